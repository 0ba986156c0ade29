// Stand-ins for the car head unit's services (host programs of the car, not served): the media
// center, the voice assistant, the cockpit (display areas, play limit while driving) and the
// screen-mirroring service. install() makes Robolectric hand each binder to the app's bindService
// calls, exactly for the intents the app's SDKs bind with; each one answers the calls the SDK
// makes and keeps what it was told, and the host side (the run's command loop or a test) drives
// them through the methods below. brand() is the car brand the setting -Dcar.brand names.
package car;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.telvetia.ai.sdk.AssistantBinderConnector;
import com.telvetia.cockpit.cpspsdk.CpspSdkManager;
import com.telvetia.cockpit.midservice.ICpspSdk;
import com.telvetia.cockpit.midservice.ICpspSdkCallBack;
import com.telvetia.ipcsdk.utils.FSTUtils;
import com.telvetia.media.common.enums.ServiceConfigure;
import com.telvetia.media.mediamanager.IMediaClient;
import com.telvetia.media.mediamanager.ipc.intf.MediaManagerObserver;
import com.telvetia.media.mediamanager.ipc.stub.MediaManagerStub;
import com.telvetia.mirror.MirrorServiceManager;

import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CarServices {
    /** The media center's component, as TelvetiaMediaClientSDK names it. */
    public static final ComponentName MEDIA = new ComponentName("com.telvetia.cockpit.media",
            ServiceConfigure.MEDIAMANAGER.pkgName() + ".service." + ServiceConfigure.MEDIAMANAGER.serviceName());

    public static final Media media = new Media();
    public static final Voice voice = new Voice();
    public static final Cockpit cockpit = new Cockpit();
    public static final Mirror mirror = new Mirror();

    private CarServices() {
    }

    /** The car brand the setting names ("lantu", "toyota", ...), or null on a phone. */
    public static String brand() {
        String brand = System.getProperty("car.brand");
        return brand == null || brand.isEmpty() ? null : brand;
    }

    /**
     * The car's side in the start's device: voice TEXT (a spoken view command), speed KMH,
     * drive on|off (play limit), power displayoff|full, mirror (the mirror service's calls),
     * media (what the app sent the media center), limits (the app's play-limit state). False for any other command.
     */
    public static boolean command(Application app, String name, String arg) throws Exception {
        switch (name) {
            case "voice": voice.command(arg, voice.results.size() + 1); break;
            case "speed": ((android.car.hardware.property.CarPropertyManager) android.car.Car.createCar(app)
                    .getCarManager(android.car.Car.PROPERTY_SERVICE)).setProperty(Float.class, 559940103, 0, Float.parseFloat(arg)); break;
            case "drive": cockpit.setPlayLimited(arg.equals("on")); break;
            case "power": gxa.car.power.manager.CarPowerManager.current().dispatchWorkMode(arg.equals("displayoff")
                    ? gxa.car.power.data.CarPowerWorkModeStatus.CarPowerWorkModeStatusEnum.CAR_POWER_WORKMODE_REQUEST_ON_DISPLAY_OFF
                    : gxa.car.power.data.CarPowerWorkModeStatus.CarPowerWorkModeStatusEnum.CAR_POWER_WORKMODE_REQUEST_ON_FULL); break;
            case "mirror": System.out.println("mirror calls: " + mirror.calls); break;
            case "limits": System.out.println("play limit: " + com.netease.briritec.utils.CarUtils.INSTANCE.getLimitedLiveData().getValue()
                    + ", pending: " + com.netease.briritec.utils.CarUtils.INSTANCE.getPendingLimitedLiveData().getValue()); break;
            case "media":
                synchronized (media.notifications) {
                    for (Object[] n : media.notifications) System.out.println("media: " + java.util.Arrays.deepToString(n));
                }
                break;
            default: return false;
        }
        if (name.equals("voice")) System.out.println("voice results: " + voice.results);
        return true;
    }

    public static void install(Application app) {
        ShadowApplication shadow = shadowOf(app);
        shadow.setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ServiceConfigure.MEDIAMANAGER.pkgName() + "." + ServiceConfigure.MEDIAMANAGER.serviceName())
                        .setType("serviceMediaSDK").setComponent(MEDIA),
                MEDIA, media.stub);
        shadow.setComponentNameAndServiceForBindServiceForIntent(
                new Intent(AssistantBinderConnector.ACTION_BIND).setComponent(AssistantBinderConnector.SERVICE),
                AssistantBinderConnector.SERVICE, voice.messenger.getBinder());
        shadow.setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.telvetia.cockpit.midservice.CPSP_SDK").setComponent(CpspSdkManager.SERVICE),
                CpspSdkManager.SERVICE, cockpit);
        Intent mirrorIntent = new Intent();
        mirrorIntent.setPackage(MirrorServiceManager.SERVICE_PACKAGE);
        mirrorIntent.setAction(MirrorServiceManager.SERVICE_ACTION);
        shadow.setComponentNameAndServiceForBindServiceForIntent(mirrorIntent,
                new ComponentName(MirrorServiceManager.SERVICE_PACKAGE, "MirrorService"), mirror);
        PackageInfo mirrorPackage = new PackageInfo();
        mirrorPackage.packageName = MirrorServiceManager.SERVICE_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(mirrorPackage);
    }

    /** The media center: the project's own MediaManagerStub, observed here. */
    public static final class Media implements MediaManagerObserver {
        public final MediaManagerStub stub = MediaManagerStub.get();
        /** Registered clients by client host (the app's package name). */
        public final Map<String, IMediaClient> clients = Collections.synchronizedMap(new LinkedHashMap<>());
        /** Every notification: url and the decoded payload, oldest first. */
        public final List<Object[]> notifications = Collections.synchronizedList(new ArrayList<>());

        Media() {
            stub.observer(this);
        }

        /** The last payload sent to a url ending in the given path, or null. */
        public Object last(String path) {
            synchronized (notifications) {
                for (int i = notifications.size() - 1; i >= 0; i--) {
                    if (((String) notifications.get(i)[0]).endsWith(path)) {
                        return notifications.get(i)[1];
                    }
                }
            }
            return null;
        }

        /** Asks a registered client something, as the media center does (e.g. "pkg/clientrequestsm/getmediainfo"). */
        public Object ask(String clientHost, String path) throws RemoteException {
            IMediaClient client = clients.get(clientHost);
            return client == null ? null : FSTUtils.deserialize(client.requestSync(path, clientHost, "mediamanager", null));
        }

        @Override
        public void notify(String key, byte[] value) {
            notifications.add(new Object[]{key, FSTUtils.deserialize(value)});
        }

        @Override
        public void registerMediaClient(String clientHost, int displayId, int pid, IMediaClient mediaClient) {
            clients.put(clientHost, mediaClient);
        }

        @Override
        public byte[] requestSync(String requestKey, String clientHost, String displayId, int pid, byte[] value) {
            return null;
        }

        @Override
        public void response(String key, String sourceHost, int displayId, String clientHost, byte[] value) {
            notifications.add(new Object[]{key, FSTUtils.deserialize(value)});
        }
    }

    /** The voice assistant: talks to AssistantBinderConnector through Messengers. */
    public static final class Voice {
        private Messenger client;
        /** Results of view commands: 1 handled, 0 not, in order. */
        public final List<Integer> results = Collections.synchronizedList(new ArrayList<>());
        final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == AssistantBinderConnector.MSG_REGISTER) {
                client = msg.replyTo;
            } else if (msg.what == AssistantBinderConnector.MSG_RESULT) {
                results.add(msg.arg2);
            }
            return true;
        }));

        public boolean connected() {
            return client != null;
        }

        public void state(String state) throws RemoteException {
            send(new Intent(AssistantBinderConnector.ACTION_VA_STATE).putExtra("state", state), 0);
        }

        /** A spoken command for the current screen ("下一页", "第2个", a label). */
        public void command(String text, int requestId) throws RemoteException {
            send(new Intent(AssistantBinderConnector.ACTION_VIEW_CMD).putExtra("text", text), requestId);
        }

        private void send(Intent intent, int arg) throws RemoteException {
            Message message = Message.obtain(null, AssistantBinderConnector.MSG_INTENT, arg, 0);
            Bundle data = new Bundle();
            data.putParcelable("intent", intent);
            message.setData(data);
            client.send(message);
        }
    }

    /** The cockpit service: display area, max volume, volume and the play limit while driving. */
    public static final class Cockpit extends ICpspSdk.Stub {
        public volatile boolean playLimited;
        public volatile int volume = -1;
        public volatile int maxVolume = 30;
        private ICpspSdkCallBack callback;

        /** The car starts or stops moving: tells the app that the play-limit state changed. */
        public void setPlayLimited(boolean limited) throws RemoteException {
            playLimited = limited;
            if (callback != null) callback.onUpdated();
        }

        /** A parking app opens (true) or closes. */
        public void setParkingApp(boolean running) throws RemoteException {
            if (callback != null) callback.onStatusChanged(running);
        }

        @Override public int getCeilingState(int ceiling) { return maxVolume; }
        @Override public int isMultiScreenVersion() { return 0; }
        @Override public void registerCallBack(ICpspSdkCallBack cpspSdkCallBack) { callback = cpspSdkCallBack; }
        @Override public boolean isFeatureEnabled(int feature) { return playLimited; }
        @Override public int getDisplayAreaValue(int display, int area) { volume = area; return area; }
        @Override public int getTaskDisplayArea(String packageName) { return 0; }
        @Override public int getDisplayAreaIndex(int area) { return 0; }
        @Override public int getDisplayAreaState(int area) { return 0; }
        // The cockpit's other state reads: this car reports nothing beyond the defaults.
        @Override public String getStatusString() { return ""; }
        @Override public int getServiceState() { return 0; }
        @Override public void unregisterCallBack() { }
        @Override public boolean isGearActive() { return false; }
        @Override public boolean isMultiScreenEnabled() { return false; }
        @Override public void reset() { }
        @Override public void release() { }
        @Override public void clearState() { }
        @Override public int getConnectedState() { return 0; }
        @Override public int getSdkState() { return 0; }
        @Override public String getSdkVersion() { return ""; }
        @Override public int getCeilingScreenState() { return 0; }
        @Override public boolean isScreenOn() { return false; }
        @Override public boolean isCeilingScreenOn() { return false; }
        @Override public int getStrState() { return 0; }
        @Override public int getDriveMode() { return 0; }
        @Override public boolean isDriveModeActive() { return false; }
        @Override public String getDisplayAreaName() { return ""; }
        @Override public int getDisplayAreaCount() { return 0; }
        @Override public void setDisplayArea(int area) { }
        @Override public int getDisplayAreaMode() { return 0; }
        @Override public int getScreenState() { return 0; }
        @Override public void requestDisplayArea() { }
        @Override public int getScreenOnOffState() { return 0; }
    }

    /** The screen-mirroring service: records every call it gets. */
    public static final class Mirror extends ralverel.BrightnessScreen.Stub {
        public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
        private volatile boolean mirroring;
        private volatile String deviceName = "car";

        private void record(String name, Object... args) {
            StringBuilder sb = new StringBuilder(name).append('(');
            for (int i = 0; i < args.length; i++) sb.append(i == 0 ? "" : ",").append(args[i]);
            calls.add(sb.append(')').toString());
        }

        @Override public void adjustBrightness(java.lang.String path) { record("adjustBrightness", path); }
        @Override public void pauseMirror() { record("pauseMirror"); }
        @Override public void pausePlayback() { record("pausePlayback"); }
        @Override public void stopMirroring() { record("stopMirroring"); mirroring = false; }
        @Override public void startMirror() { record("startMirror"); mirroring = true; }
        @Override public void setDeviceName(java.lang.String deviceName) { record("setDeviceName", deviceName); this.deviceName = deviceName; }
        @Override public void setDisplayMode(int mode) { record("setDisplayMode", mode); }
        @Override public void connectDevice(java.lang.String deviceUrl) { record("connectDevice", deviceUrl); }
        @Override public boolean isConnected() { record("isConnected"); return mirroring; }
        @Override public boolean isSharing() { record("isSharing"); return false; }
        @Override public void registerVideoDataCallBack() { record("registerVideoDataCallBack"); }
        @Override public void unregisterVideoDataCallBack() { record("unregisterVideoDataCallBack"); }
        @Override public void registerLifeCycleCallBack() { record("registerLifeCycleCallBack"); }
        @Override public void unregisterLifeCycleCallBack() { record("unregisterLifeCycleCallBack"); }
        @Override public void registerShowScreenShareCallBack() { record("registerShowScreenShareCallBack"); }
        @Override public void registerHideScreenShareCallBack() { record("registerHideScreenShareCallBack"); }
        @Override public void unregisterShowScreenShareCallBack() { record("unregisterShowScreenShareCallBack"); }
        @Override public void unregisterHideScreenShareCallBack() { record("unregisterHideScreenShareCallBack"); }
        @Override public void startShareScreen() { record("startShareScreen"); }
        @Override public void cancelShareScreen() { record("cancelShareScreen"); }
        @Override public void stopShareScreen() { record("stopShareScreen"); }
        @Override public void unregisterCloseShareScreenCallBack() { record("unregisterCloseShareScreenCallBack"); }
        @Override public void registerCloseShareScreenCallBack() { record("registerCloseShareScreenCallBack"); }
        @Override public int getState() { record("getState"); return 0; }
        @Override public boolean isPlaying() { record("isPlaying"); return mirroring; }
        @Override public int getBrightnessLevel() { record("getBrightnessLevel"); return 0; }
        @Override public int[] getSupportedResolutions() { record("getSupportedResolutions"); return new int[0]; }
        @Override public java.lang.String getCurrentDeviceName() { record("getCurrentDeviceName"); return deviceName; }
        @Override public void registerMirrorStateCallBack() { record("registerMirrorStateCallBack"); }
        @Override public void unregisterMirrorStateCallBack() { record("unregisterMirrorStateCallBack"); }
        @Override public boolean isMirroring() { record("isMirroring"); return mirroring; }
        @Override public void resetScreen() { record("resetScreen"); }
        @Override public void resumePlayback() { record("resumePlayback"); }
        @Override public void registerVirtualScreenListener() { record("registerVirtualScreenListener"); }
        @Override public void unregisterVirtualScreenListener() { record("unregisterVirtualScreenListener"); }
        @Override public void releaseScreen() { record("releaseScreen"); }
        @Override public void unregisterShareScreenCallBack() { record("unregisterShareScreenCallBack"); }
        @Override public void restartShareScreen() { record("restartShareScreen"); }
        @Override public void sendCommand(int command, java.lang.String param) { record("sendCommand", command, param); }
        @Override public void registerPlayWindowControlListener() { record("registerPlayWindowControlListener"); }
        @Override public void unregisterPlayWindowControlListener() { record("unregisterPlayWindowControlListener"); }
        @Override public void openFile(java.lang.String path) { record("openFile", path); }
        @Override public void disconnectDevice(java.lang.String deviceUrl) { record("disconnectDevice", deviceUrl); }
    }
}
