/*
 * Bundles a list of song entries with optional tips and a keepSession flag. The three constructors
 * fill different fields: only the first sets voiceTips and only the third sets keepSession, so the
 * other fields keep their defaults of null and false until the setters change them.
 */
package com.telvetia.media.common.model.model.voice;

import com.telvetia.media.common.model.voice.VoiceSongInfo;
import com.telvetia.media.common.model.voice.VoiceTips;

import java.util.List;

public class VoiceSearchSongInfo {
    private VoiceTips voiceTips;
    private List<VoiceSongInfo> voiceSongInfoList;
    private boolean keepSession;

    public VoiceSearchSongInfo(VoiceTips voiceTips, List<VoiceSongInfo> voiceSongInfoList) {
        this.voiceTips = voiceTips;
        this.voiceSongInfoList = voiceSongInfoList;
    }

    public VoiceSearchSongInfo(List<VoiceSongInfo> voiceSongInfoList) {
        this.voiceSongInfoList = voiceSongInfoList;
    }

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
