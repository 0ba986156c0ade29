/*
 * Client-side facade a media app uses to reach a media manager service over IPC. build() creates
 * the shared MediaServiceClient and the singleton. The fluent setters record the service
 * component, action, source type, block size, group and API. init() copies these into the client
 * once and posts a bind task on the client's handler. After that, the push methods send
 * notifications and the getters request data synchronously, each addressed by a topic made of the
 * source type plus a fixed path, with replies decoded by FSTUtils.deserialize into a SyncResponse.
 */
package com.telvetia.media.mediamanager;

import app.client.MediaServiceClient;

import app.connection.ConnectionHelper;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.telvetia.ipcsdk.model.SyncResponse;
import com.telvetia.ipcsdk.utils.FSTUtils;
import com.telvetia.media.common.enums.Code;
import com.telvetia.media.common.enums.ServiceConfigure;
import com.telvetia.media.common.model.mediamanager.KaraokeParam;
import com.telvetia.media.common.model.mediamanager.LikeStatusInfo;
import com.telvetia.media.common.model.mediamanager.LoginStatus;
import com.telvetia.media.common.model.mediamanager.Lyric;
import com.telvetia.media.common.model.mediamanager.MediaInfo;
import com.telvetia.media.common.model.mediamanager.PlayQualityInfo;
import com.telvetia.media.common.model.mediamanager.RequestTarget;
import com.telvetia.media.core.route.Router;
import com.telvetia.media.mediamanager.abs.AbsMediaCommonApi;
import com.telvetia.media.mediamanager.ipc.stub.MediaClientStub;

import java.util.ArrayList;

public class TelvetiaMediaClientSDK {
    private final String TAG = getClass().getSimpleName();

    /**
     * Volatile so the double-checked lock in build() publishes a fully built object to other
     * threads.
     */
    private static volatile TelvetiaMediaClientSDK clientSDK;
    /**
     * Shared connection client that every request and notification goes through; it is assigned
     * only in build() and filled in by init().
     */
    private static MediaServiceClient instance;

    private ComponentName mComponentName;
    private String mAction;
    private String mSourceType;
    private AbsMediaCommonApi mApi;
    /**
     * Zero means unset: init() copies it only when positive, so 0 or a negative value leaves the
     * client's own maxBlockSize unchanged.
     */
    private int mBlockMaxValue = 0;
    /**
     * Set by the first init() that passes its null check; later init() calls skip setup, so
     * setters called afterwards no longer reach the client.
     */
    private boolean mHasInit = false;
    private int mGroup = 1;

    /**
     * The default target is a fixed package plus a class name built from
     * ServiceConfigure.MEDIAMANAGER: with pkgName p and serviceName S, the class is p.service.S
     * and the action is p.S. The source type starts null, so setSourceType() is needed before
     * init().
     */
    public TelvetiaMediaClientSDK() {
        ServiceConfigure msc = ServiceConfigure.MEDIAMANAGER;
        mComponentName =
                new ComponentName("com.telvetia.cockpit.media", msc.pkgName() + ".service." + msc.serviceName());
        mAction = msc.pkgName() + "." + msc.serviceName();
        mSourceType = null;
    }

    /**
     * Both the client and the singleton are created inside the lock, before the volatile write to
     * clientSDK, so a caller that sees a non-null clientSDK also finds instance set.
     */
    public static TelvetiaMediaClientSDK build() {
        if (clientSDK == null) {
            synchronized (TelvetiaMediaClientSDK.class) {
                if (clientSDK == null) {
                    instance = new MediaServiceClient();
                    clientSDK = new TelvetiaMediaClientSDK();
                }
            }
        }
        return clientSDK;
    }

    /**
     * 单端SDK输入service信息
     *
     * @param serviceName 绑定service类名
     * @param action      绑定service action
     * @return 单端SDK类
     */
    public TelvetiaMediaClientSDK setService(ComponentName serviceName, String action) {
        mComponentName = serviceName;
        mAction = action;
        return this;
    }

    /**
     * 单端SDK输入sourcetype 信息
     *
     * @param sourceType 声源类型
     * @return 单端SDK 类
     */
    public TelvetiaMediaClientSDK setSourceType(String sourceType) {
        mSourceType = sourceType;
        return this;
    }

    /**
     * 设置客户端请求能接收的最大blocksize
     */
    public TelvetiaMediaClientSDK setBlockSize(int blockSisze) {
        mBlockMaxValue = blockSisze;
        return this;
    }

    /**
     * 单端SDK 指定实现的接口类
     *
     * @param api 接口类
     * @return 单端SDK类
     */
    public TelvetiaMediaClientSDK appointApi(AbsMediaCommonApi api) {
        mApi = api;
        return this;
    }

    /**
     * 输入初始化类，执行初始化操作
     */
    public TelvetiaMediaClientSDK init(Context context) {
        // Both fields are required; without them init() only logs and returns, leaving mHasInit
        // false so a later call can still initialize once they are set.
        if (mSourceType == null || mApi == null) {
            Log.e(TAG, "init failed: mSourceType/mApi is null");
            return this;
        }
        if (!mHasInit) {
            Router.getInstance().init(context);
            instance.context = context;
            instance.serviceName = mComponentName;
            instance.clientId = mSourceType;
            instance.action = mAction;
            instance.clientType = mGroup;
            if (mBlockMaxValue > 0) {
                instance.maxBlockSize = mBlockMaxValue;
            }
            instance.user = android.os.Process.myUserHandle();
            instance.clientStub = MediaClientStub.get();
            // The client registers itself as the stub's response listener, so replies from the
            // service come back to this shared client.
            instance.clientStub.setOnResopnseLisenter(instance);
            instance.connectionHelper = new ConnectionHelper();
            // Binding is posted to the client's handler as a BindTask rather than done here, so
            // init() returns before the service is connected.
            instance.handler.post(instance.new BindTask());
        }
        mHasInit = true;
        // Returns the singleton rather than this, so chained calls continue on the instance from
        // build().
        return clientSDK;
    }

    /**
     * 手动检查service绑定情况，如果未绑定则2s后重新绑定
     */
    public void checkBindService() {
        Handler handler = instance.handler;
        if (handler == null) {
            Log.i("aaccdd1", "checkBindService: sdkHandler is null");
            return;
        }
        // Rebinding is scheduled only when the client reports it is not bound; a bound client is
        // left alone.
        if (!instance.bound) {
            Log.i("aaccdd1", "checkBindService: isServiceBound = false");
            // Clears every pending callback and message on the shared handler, not only earlier
            // bind tasks, so repeated checks do not stack up bind attempts.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(instance.new BindTask(), 2000L);
        }
    }

    public TelvetiaMediaClientSDK setGroup(int mGroup) {
        this.mGroup = mGroup;
        return clientSDK;
    }

    /**
     * 客户端端请求接口 -上报预沉浸式参数到Mc端
     */
    public void setKaraokeParam(KaraokeParam param) {
        // Topics are the source type followed by a fixed path; for example, source type music
        // gives music/mediabridgesm/setkaraokeparam, and with no source type set, string
        // concatenation yields the prefix null.
        instance.sendNotification(param, mSourceType + "/mediabridgesm/setkaraokeparam");
    }

    ///////////////////////////////////公用接口（App 及多屏功能）////////////////////////////////////

    /**
     * 获取当前用户登录用户状态
     */
    public String getAllUserState() {
        // The reply payload is returned only when the bytes are present, decode to a non-null
        // SyncResponse, and carry the Code.SUCESS code; every other case gives null.
        byte[] bytes =
                instance.requestSyncData(mSourceType + "/clientrequestsm/getalluserstate");
        if (bytes == null) {
            return null;
        }

        SyncResponse deserialize = (SyncResponse) FSTUtils.deserialize(bytes);
        if (deserialize != null && deserialize.getCode() == Code.SUCESS.code()) {
            return (String) deserialize.getData();
        }
        return null;
    }

    ///////////////////////////////////公用接口（App 及多屏功能）////////////////////////////////////





    ///////////////////////////////////音视频功能接口//////////////////////////////////////////////////

    public int getCurrentDolbyState() {
        // Follows the same pattern as getAllUserState(), but every failure path returns 1, so a
        // result of 1 may also mean the request failed; a successful payload is unboxed as an int.
        byte[] bytes =
                instance.requestSyncData(mSourceType + "/clientrequestsm/getdolbyenable");
        if (bytes == null) {
            return 1;
        }

        SyncResponse deserialize = (SyncResponse) FSTUtils.deserialize(bytes);
        if (deserialize != null && deserialize.getCode() == Code.SUCESS.code()) {
            return (int) deserialize.getData();
        }
        return 1;
    }
    ///////////////////////////////////音视频功能接口//////////////////////////////////////////////////


    ///////////////////////////////////客户端主动推送接口//////////////////////////////////////////////////

    public void onAudioFocusStateChanged(int type){
        // This and the following push methods differ only in payload and topic path: most use
        // mediabridgesm, login and user requests use multiscreenloginsm, chorus mode uses
        // multichorussm, and Bluetooth and USB use their own paths.
        instance.sendNotification(type, mSourceType + "/mediabridgesm/onAudioFocusChanged");
    }

    /**
     * 客户端端请求接口 -通知Mc端焦点获取情况
     */
    public void onAudioResult(boolean state){
        // Reports as a boolean whether audio focus was obtained, separately from the int focus
        // state sent by onAudioFocusStateChanged().
        instance.sendNotification(state, mSourceType + "/mediabridgesm/audioSuccess");
    }


    /**
     *  客户端端推送接口 -通知Mc端当前播放音质
     */
    public void onQualityChanged(PlayQualityInfo playExtra) {
        instance.sendNotification(playExtra, mSourceType + "/mediabridgesm/onplayquality");
    }

    /**
     *  客户端端推送接口 -通知Mc端当前播放比例状态
     */
    public void onSpeedChanged(final float speed) {
        instance.sendNotification(speed, mSourceType + "/mediabridgesm/onspeedchanged");
    }

    /**
     * 客户端端推送接口 -通知Mc端当前播放状态
     */
    public void onPlayStateChanged(final int state) {
        instance.sendNotification(state, mSourceType + "/mediabridgesm/onplaystatechanged");
    }

    /**
     * 客户端端推送接口 -通知Mc端当前播放进度
     */
    public void onProgressChanged(final long progress) {
        instance.sendNotification(progress, mSourceType + "/mediabridgesm/onprogresschanged");
    }

    /**
     * 客户端端推送接口 -通知Mc端当前播放模式
     */
    public void onPlayModeChanged(final int playMode) {
        instance.sendNotification(playMode, mSourceType + "/mediabridgesm/onplaymodechanged");
    }

    /**
     * 客户端端推送接口 -通知视频区域状态改变
     */
    public void onVideoActiveStateChanged(int currentState) {
        instance.sendNotification(currentState, mSourceType + "/mediabridgesm/videoActiveChanged");
    }

    /**
     * 客户端端推送接口 -通知Mc端歌词播放情况
     */
    public void onLyricChanged(final ArrayList<Lyric> lyricDelegate) {
        instance.sendNotification(lyricDelegate, mSourceType + "/mediabridgesm/onlyricchanged");
    }

    /**
     * 客户端端推送接口 -通知Mc端资源变动情况
     */
    public void onPlayListChanged(final ArrayList<MediaInfo> playlist) {
        instance.sendNotification(playlist, mSourceType + "/mediabridgesm/onplaylistchanged");
    }

    /**
     * 客户端端推送接口 -通知Mc端播放资源变化情况
     */
    public void onMediaInfoChanged(final MediaInfo mediaInfoDelegate) {
        instance.sendNotification(mediaInfoDelegate, mSourceType + "/mediabridgesm/onmediainfochanged");
    }

    /**
     *客户端推送接口  -通知Mc端登录情况
     */
    public void onLoginStatusChanged(LoginStatus status) {
        instance.sendNotification(status, mSourceType + "/multiscreenloginsm/onloginstatuschange");
    }

    /**
     * 客户端推送接口  -给MC下发请求其他声源登录的状态
     */
    public void requestOtherUser(RequestTarget target) {
        instance.sendNotification(target, mSourceType + "/multiscreenloginsm/requestotheruser");
    }

    /**
     * 客户端推送接口  -给MC下发是否处于合唱模式
     */
    public void onChorusModeChanged(Boolean isChorus) {
        instance.sendNotification(isChorus, mSourceType + "/multichorussm/chorusmodechange");
    }

    /**
     *客户端推送接口  -推送当前收藏情况给MC
     */
    public void onLikeChanged(LikeStatusInfo status) {
        instance.sendNotification(status, mSourceType + "/mediabridgesm/onlikechanged");
    }


    /**
     * 客户端端上报接口 -通知Mc端当前蓝牙连接情况
     */
    public void onBtConnectChanged(int connect) {
        instance.sendNotification(connect, mSourceType + "/btmusicsm/onbtconnectchange");
    }

    /**
     * 客户端端上报接口 -通知Mc端当前USB连接情况
     */
    public void onUsbConnectChange(int connect) {
        instance.sendNotification(connect, mSourceType + "/usbmusiscsm/usbdevicestatus");
    }
    //////////////////////////////////客户端主动推送接口//////////////////////////////////////////////////
}
