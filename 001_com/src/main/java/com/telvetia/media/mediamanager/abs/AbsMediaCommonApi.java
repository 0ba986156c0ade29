/*
 * Turns incoming IPC requests for media control into calls on plain Java hooks that a subclass
 * implements. Each public final method takes a Request, and where the operation needs a parameter
 * it decodes that parameter with FSTUtils and passes the typed value to an abstract hook. Most
 * methods return the hook's SyncResponse directly. Methods declared void either pass the Request
 * itself so the hook can reply through it, or pass a decoded value to a hook that returns nothing.
 * The constructor hands each new instance to the Router.
 */
package com.telvetia.media.mediamanager.abs;

import com.telvetia.ipcsdk.model.Request;
import com.telvetia.ipcsdk.model.SyncResponse;
import com.telvetia.ipcsdk.utils.FSTUtils;
import com.telvetia.media.common.enums.Code;
import com.telvetia.media.common.model.mediamanager.KaraokeParam;
import com.telvetia.media.common.model.mediamanager.MediaInfo;
import com.telvetia.media.common.model.mediamanager.PlayQualityInfo;
import com.telvetia.media.common.model.mediamanager.PlaySong;
import com.telvetia.media.common.model.mediamanager.ProgressInfo;
import com.telvetia.media.common.model.mediamanager.RequestTarget;
import com.telvetia.media.core.route.Router;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsMediaCommonApi {

    public AbsMediaCommonApi() {
        // The name is fixed to "AbsMediaCommonApi" rather than the subclass's own name, so every
        // concrete subclass is registered under the same base-class name. This runs before the
        // subclass constructor body, so subclass fields are not yet initialised when the instance
        // is injected.
        Router.getInstance().inject(this,AbsMediaCommonApi.class.getSimpleName());
    }

    public final SyncResponse<Integer> getAudioFocus(Request req) {
        return getAudioFocusState();
    }

    public final SyncResponse<Integer> getVideoActive(Request req){
        return getVideoActiveState();
    }


    /**
     * This passes the Request on instead of returning a SyncResponse, so the hook answers later
     * through the request, as the default implementation does with sendResponse.
     */
    public final void getMediaLyric(Request req) {
        getLyric(req);
    }

    public final SyncResponse<MediaInfo> getMediaInfo(Request req) {
        return getMediaInfo();
    }

    public final SyncResponse setPlaymode(Request req) {
        // The payload is unboxed into an int, so the sender must serialise a non-null Integer; a
        // null payload throws NullPointerException here before the hook runs.
        int playMode = FSTUtils.deserialize(req.getParam());
        return setPlaymode(playMode);
    }

    public final SyncResponse playSong(Request req) {
        PlaySong playSong = FSTUtils.deserialize(req.getParam());
        return playSong(playSong);
    }

    public final SyncResponse<Integer> getPlaymode(Request req) {
        return getPlaymode();
    }

    public final SyncResponse setPlayQuality(Request req) {
        int playQuality = FSTUtils.deserialize(req.getParam());
        return setPlayQuality(playQuality);
    }

    public final SyncResponse<List<PlayQualityInfo>> getPlayQuality(Request req) {
        return getPlayQuality();
    }

    public final SyncResponse<Integer> getPlayState(Request req) {
        return getPlayState();
    }

    public final SyncResponse subscribeMedia(Request req) {
        // No null check is made here, so a missing id reaches subscribe as null and the hook
        // decides how to answer it.
        String mediaId = FSTUtils.deserialize(req.getParam());
        return subscribe(mediaId);
    }

    public final SyncResponse unSubscribeMedia(Request req) {
        String mediaId = FSTUtils.deserialize(req.getParam());
        return unSubscribe(mediaId);
    }

    public final void getMediaSubscribe(Request req) {
        String mediaId = FSTUtils.deserialize(req.getParam());
        getSubscribe(req, mediaId);
    }

    public final void getMediaPlayList(Request req) {
        getPlayList(req);
    }

    public final SyncResponse<Long> getDuration(Request req) {
        return getDuration();
    }

    public final SyncResponse<Long> getProgress(Request req) {
        return getProgress();
    }

    public final SyncResponse seekTo(Request req) {
        ProgressInfo progress = FSTUtils.deserialize(req.getParam());
        // A missing ProgressInfo is answered with PARAM_ERROR, and in that case neither
        // seekToNotifyImpl nor seekTo is called.
        if (progress == null) {
            Code code = Code.PARAM_ERROR;
            return SyncResponse.creat(code.code(), code.msg());
        }
        // The call goes through the overridable seekToNotifyImpl rather than straight to seekTo,
        // so a subclass can act on the notify flag.
        return seekToNotifyImpl(progress.getProgress(), progress.isNotify());
    }

    /**
     * By default isNotify is ignored and only the position is forwarded: a ProgressInfo with
     * progress 30000 and notify true ends up as seekTo(30000). This method is not final, so a
     * subclass may override it to use the flag.
     */
    public SyncResponse seekToNotifyImpl(long progress, boolean isNotify){
        return seekTo(progress);
    }

    public final SyncResponse rewind(Request req) {
        return rewind();
    }

    public final SyncResponse<Boolean> getSeekEnable(Request req) {
        return getSeekEnable();
    }

    public final SyncResponse cleanPlayList(Request req) {
        return cleanPlayList();
    }

    public final SyncResponse deletePlayList(Request req) {
        ArrayList<Integer> list = FSTUtils.deserialize(req.getParam());
        return deletePlayList(list);
    }

    public final SyncResponse prev(Request req) {
        return prev();
    }

    public final SyncResponse next(Request req) {
        return next();
    }

    public final SyncResponse pause(Request req) {
        return pause();
    }

    public final SyncResponse play(Request req) {
        return play();
    }

    public final SyncResponse playOrPause(Request req) {
        return playOrPause();
    }

    public final SyncResponse forward(Request req) {
        return forward();
    }


    public final SyncResponse setSpeed(Request req) {
        // The value is unboxed to a float, so a null payload fails here in the same way as the
        // other primitive parameters.
        float speed = FSTUtils.deserialize(req.getParam());
        return setSpeed(speed);
    }

    public final SyncResponse<Float> getSpeed(Request req) {
        return getSpeed();
    }

    public final void displayIdChange(Request req) {
        int displayId = FSTUtils.deserialize(req.getParam());
        displayIdChange(displayId);
    }

    public final void onKaraokeParamChange(Request req) {
        KaraokeParam encoded = FSTUtils.deserialize(req.getParam());
        onKaraokeParamChange(encoded);
    }

    public final void mediaSourceChange(Request req) {
        String reqSource = FSTUtils.deserialize(req.getParam());
        sourceChange(reqSource);
    }

    public final void recoverSource(Request req) {
        recoverSource();
    }

    public final void requestOtherResult(Request req) {
        RequestTarget requestTarget = FSTUtils.deserialize(req.getParam());
        // The hook returns a SyncResponse, but this wrapper is void and discards it, so the caller
        // gets no result back from this path.
        requestOtherResult(requestTarget);
    }

    public final SyncResponse<RequestTarget> receiveOtherUserRequest(Request req) {
        RequestTarget requestTarget = FSTUtils.deserialize(req.getParam());
        if (requestTarget == null) {
            Code code = Code.PARAM_ERROR;
            return SyncResponse.creat(code.code(), code.msg());
        }
        // The sender's id is read before either field is overwritten; reading it after
        // setFromUserId would lose the original value.
        int targetId = requestTarget.getFromUserId();

        // swap direction: the reply goes back to the requesting user
        requestTarget.setFromUserId(android.os.Process.myUserHandle().hashCode());
        // For example, if fromUserId arrives as 10, targetUserId becomes 10 and fromUserId becomes
        // this process's user handle hash. The same object is changed in place and then handed to
        // the hook.
        requestTarget.setTargetUserId(targetId);
        return receiveOtherUserRequest(requestTarget);
    }

    public final void onDolbyStateChange(Request req) {
        int state = FSTUtils.deserialize(req.getParam());
        onDolbyStateChange(state);
    }

    public final SyncResponse onEnterStr(Request req) {
        return onEnterStr();
    }

    public final SyncResponse onExitStr(Request req) {
        return onExitStr();
    }

    public final void onExtendMessageCallback(Request req) {
        String message = FSTUtils.deserialize(req.getParam());
        onExtendMessageCallback(message);
    }

    public final void getUserIsVip(Request req) {
        getUserVip(req);
    }

    public final SyncResponse<Integer> getSessionId(Request req) {
        return getSessionId();
    }

    public final SyncResponse switchSource(Request req) {
        return switchSource();
    }


    /**
     * These are the hooks the wrappers above call. The wrappers do all the parameter decoding, so
     * these receive typed values or, for the reply-later cases, the original Request.
     */
    public abstract SyncResponse<Integer> getAudioFocusState();
    public abstract SyncResponse<Integer> getVideoActiveState();
    public abstract void getLyric(Request req);
    public abstract SyncResponse<MediaInfo> getMediaInfo();
    public abstract SyncResponse setPlaymode(int playMode);
    public abstract SyncResponse playSong(PlaySong playSong);
    public abstract SyncResponse<Integer> getPlaymode();
    public abstract SyncResponse setPlayQuality(int playQuality);
    public abstract SyncResponse<List<PlayQualityInfo>> getPlayQuality();
    public abstract SyncResponse<Integer> getPlayState();
    public abstract SyncResponse subscribe(String mediaId);
    public abstract SyncResponse unSubscribe(String mediaId);
    public abstract void getSubscribe(Request req, String mediaId);
    public abstract void getPlayList(Request req);
    public abstract SyncResponse<Long> getDuration();
    public abstract SyncResponse<Long> getProgress();
    /**
     * The wrapper reaches this through seekToNotifyImpl, so whether this hook runs depends on how
     * a subclass overrides that method.
     */
    public abstract SyncResponse seekTo(long progress);
    public abstract SyncResponse rewind();
    public abstract SyncResponse<Boolean> getSeekEnable();
    public abstract SyncResponse cleanPlayList();
    public abstract SyncResponse deletePlayList(List<Integer> playList);
    public abstract SyncResponse prev();
    public abstract SyncResponse next();
    public abstract SyncResponse pause();
    public abstract SyncResponse play();
    public abstract SyncResponse playOrPause();
    public abstract SyncResponse forward();
    public abstract SyncResponse setSpeed(float speed);
    public abstract SyncResponse<Float> getSpeed();
    public abstract void displayIdChange(int displayId);
    public abstract void onKaraokeParamChange(KaraokeParam encoded);
    public abstract void onExtendMessageCallback(String message);
    public abstract void sourceChange(String reqSource);
    public abstract void recoverSource();
    public abstract SyncResponse requestOtherResult(RequestTarget requestTarget);
    public abstract SyncResponse<RequestTarget> receiveOtherUserRequest(RequestTarget requestTarget);
    public abstract void onDolbyStateChange(int state);
    public abstract SyncResponse onEnterStr();
    public abstract SyncResponse onExitStr();
    public abstract void getUserVip(Request req);
    public abstract SyncResponse<Integer> getSessionId();
    public abstract SyncResponse switchSource();
}
