/*
 * Supplies a fallback for every hook of AbsMediaCommonApi, so a subclass overrides only the
 * features it supports. Each hook that returns a SyncResponse answers Code.NO_ATTRIBUTE. Each hook
 * that receives a Request sends NO_ATTRIBUTE through that request. The remaining void notification
 * hooks do nothing. The class stays abstract, so only a concrete subclass can be built, and
 * building one runs the base constructor that injects it into the Router.
 */
package com.telvetia.media.mediamanager.impl;

import com.telvetia.ipcsdk.model.Request;
import com.telvetia.ipcsdk.model.SyncResponse;
import com.telvetia.media.common.enums.Code;
import com.telvetia.media.common.model.mediamanager.KaraokeParam;
import com.telvetia.media.common.model.mediamanager.MediaInfo;
import com.telvetia.media.common.model.mediamanager.PlayQualityInfo;
import com.telvetia.media.common.model.mediamanager.PlaySong;
import com.telvetia.media.common.model.mediamanager.RequestTarget;
import com.telvetia.media.mediamanager.abs.AbsMediaCommonApi;

import java.util.List;

public abstract class DefaultMediaCommonApi extends AbsMediaCommonApi {
    @Override
    public SyncResponse<Integer> getAudioFocusState() {
        // Answers NO_ATTRIBUTE, which reports the feature as unsupported until a subclass
        // overrides this method.
        return createNoAttributeResponse();
    }

    @Override
    public SyncResponse<Integer> getVideoActiveState() {
        return createNoAttributeResponse();
    }

    @Override
    public void getLyric(Request req) {
        // Hooks that take the Request reply through it rather than through a return value, so the
        // default still sends NO_ATTRIBUTE over the request itself.
        sendNoAttributeResponse(req);
    }

    @Override
    public SyncResponse<MediaInfo> getMediaInfo() {
        return createNoAttributeResponse();
    }

    @Override
    public SyncResponse setPlaymode(int playMode) {
        return createNoAttributeResponse();
    }

    @Override
    public SyncResponse playSong(PlaySong playSong) {
        return createNoAttributeResponse();
    }

    @Override
    public SyncResponse<Integer> getPlaymode() {
        return createNoAttributeResponse();
    }

    @Override
    public SyncResponse setPlayQuality(int playQuality) {
        return createNoAttributeResponse();
    }

    @Override
    public SyncResponse<List<PlayQualityInfo>> getPlayQuality() {
        return createNoAttributeResponse();
    }

    @Override
    public SyncResponse<Integer> getPlayState() {
        return createNoAttributeResponse();
    }

    @Override
    public SyncResponse subscribe(String mediaId) {
        return createNoAttributeResponse();
    }

    @Override
    public SyncResponse unSubscribe(String mediaId) {
        return createNoAttributeResponse();
    }

    @Override
    public void getSubscribe(Request req, String mediaId) {
        sendNoAttributeResponse(req);
    }

    @Override
    public void getPlayList(Request req) {
        sendNoAttributeResponse(req);
    }

    @Override
    public SyncResponse<Long> getDuration() {
        return createNoAttributeResponse();
    }

    @Override
    public SyncResponse<Long> getProgress() {
        return createNoAttributeResponse();
    }

    @Override
    public SyncResponse seekTo(long progress) {
        // This is the end of the default seek path: seekToNotifyImpl calls this method, so a seek
        // answers NO_ATTRIBUTE unless one of the two methods is overridden.
        return createNoAttributeResponse();
    }

    @Override
    public SyncResponse rewind() {
        return createNoAttributeResponse();
    }

    @Override
    public SyncResponse<Boolean> getSeekEnable() {
        return createNoAttributeResponse();
    }

    @Override
    public SyncResponse cleanPlayList() {
        return createNoAttributeResponse();
    }

    @Override
    public SyncResponse deletePlayList(List<Integer> playList) {
        return createNoAttributeResponse();
    }

    @Override
    public SyncResponse prev() {
        return createNoAttributeResponse();
    }

    @Override
    public SyncResponse next() {
        return createNoAttributeResponse();
    }

    @Override
    public SyncResponse pause() {
        return createNoAttributeResponse();
    }

    @Override
    public SyncResponse play() {
        return createNoAttributeResponse();
    }

    @Override
    public SyncResponse playOrPause() {
        return createNoAttributeResponse();
    }

    @Override
    public SyncResponse forward() {
        return createNoAttributeResponse();
    }

    @Override
    public SyncResponse setSpeed(float speed) {
        return createNoAttributeResponse();
    }

    @Override
    public SyncResponse<Float> getSpeed() {
        return createNoAttributeResponse();
    }

    /**
     * Notification hooks have no reply channel, so by default the value is simply dropped.
     */
    @Override
    public void displayIdChange(int displayId) {
    }

    @Override
    public void onKaraokeParamChange(KaraokeParam encoded) {

    }

    @Override
    public void onExtendMessageCallback(String message) {

    }

    @Override
    public void sourceChange(String reqSource) {

    }

    @Override
    public void recoverSource() {

    }

    @Override
    public SyncResponse requestOtherResult(RequestTarget requestTarget) {
        // The base wrapper discards this response, so the value only matters to code that calls
        // the hook directly.
        return createNoAttributeResponse();
    }

    @Override
    public SyncResponse<RequestTarget> receiveOtherUserRequest(RequestTarget requestTarget) {
        // This is reached after the base wrapper has already swapped the user ids. The default
        // answers NO_ATTRIBUTE and sends no RequestTarget back.
        return createNoAttributeResponse();
    }

    @Override
    public void onDolbyStateChange(int state) {
    }

    @Override
    public SyncResponse onEnterStr() {
        return createNoAttributeResponse();
    }

    @Override
    public SyncResponse onExitStr() {
        return createNoAttributeResponse();
    }

    @Override
    public void getUserVip(Request req) {
        sendNoAttributeResponse(req);
    }

    @Override
    public SyncResponse<Integer> getSessionId() {
        return createNoAttributeResponse();
    }

    @Override
    public SyncResponse switchSource() {
        return createNoAttributeResponse();
    }

    /**
     * The method is generic in T, so one helper can serve every typed return and every raw
     * SyncResponse return. No payload is attached, only the code and message of NO_ATTRIBUTE.
     */
    private <T> SyncResponse<T> createNoAttributeResponse() {
        Code code = Code.NO_ATTRIBUTE;
        return SyncResponse.creat(code.code(), code.msg());
    }

    /**
     * This is the counterpart for hooks that receive the Request: the reply goes out through
     * req.sendResponse and nothing is returned.
     */
    private void sendNoAttributeResponse(Request req) {
        Code code = Code.NO_ATTRIBUTE;
        req.sendResponse(code.code(), code.msg());
    }

}
