/*
 * Bundles a list of song entries with optional tips and a keepSession flag. Three constructors
 * cover tips plus list, list only, and list plus flag, and setters can change any field later.
 */
package com.telvetia.media.common.model.voice;

import java.util.List;

public class VoiceSearchSongInfo {
    private VoiceTips voiceTips;
    private List<VoiceSongInfo> voiceSongInfoList;
    private boolean keepSession;

    /**
     * keepSession stays false in this constructor and in the list-only one.
     */
    public VoiceSearchSongInfo(VoiceTips voiceTips, List<VoiceSongInfo> voiceSongInfoList) {
        this.voiceTips = voiceTips;
        this.voiceSongInfoList = voiceSongInfoList;
    }

    /**
     * voiceTips is left null here, so getVoiceTips returns null until setVoiceTips is called.
     */
    public VoiceSearchSongInfo(List<VoiceSongInfo> voiceSongInfoList) {
        this.voiceSongInfoList = voiceSongInfoList;
    }

    /**
     * This is the only constructor that sets keepSession; voiceTips again starts null.
     */
    public VoiceSearchSongInfo(List<VoiceSongInfo> voiceSongInfoList, boolean keepSession) {
        this.voiceSongInfoList = voiceSongInfoList;
        this.keepSession = keepSession;
    }

    public List<VoiceSongInfo> getVoiceSongInfoList() {
        return voiceSongInfoList;
    }

    public VoiceTips getVoiceTips() {
        return voiceTips;
    }

    public boolean isKeepSession() {
        return keepSession;
    }

    public void setKeepSession(boolean keepSession) {
        this.keepSession = keepSession;
    }

    public void setVoiceSongInfoList(List<VoiceSongInfo> voiceSongInfoList) {
        this.voiceSongInfoList = voiceSongInfoList;
    }

    public void setVoiceTips(VoiceTips voiceTips) {
        this.voiceTips = voiceTips;
    }

    @Override
    public String toString() {
        return "VoiceSearchSongInfo{" +
                "voiceTips=" + voiceTips +
                ", voiceSongInfoList=" + voiceSongInfoList +
                ", keepSession=" + keepSession +
                '}';
    }
}
