/*
 * A singleton that must be started with connect, which stores the application context that every
 * later bind and unbind uses. Binding and reconnecting are posted to the main looper, and incoming
 * messages are handled there too, so the connection state is changed on the main thread. The
 * service field is the shared state: it is set when a binder arrives and cleared on disconnect,
 * and send and isConnected both read it.
 */
package com.telvetia.ai.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.telvetia.ai.sdk.manager.DialogueManager;
import com.telvetia.ai.sdk.manager.SettingManager;
import com.telvetia.viewcmd.VoiceViewCmdManager;

/**
 * The connection to the car's voice assistant service. Both sides talk through Messengers: the
 * client registers its own Messenger (MSG_REGISTER, replyTo), the service sends MSG_INTENT messages
 * whose data holds an Intent under "intent": ACTION_VA_STATE (extra "state"), ACTION_VIEW_CMD
 * (extra "text", a spoken command for the current screen) or ACTION_SETTING ("key", "value").
 * A lost or empty connection is bound again after 2 s.
 */
public class AssistantBinderConnector implements ServiceConnection {
    private static final String TAG = "AssistantBinderConnector";
    public static final ComponentName SERVICE =
            new ComponentName("com.telvetia.ai", "com.telvetia.ai.service.AssistantService");
    public static final String ACTION_BIND = "com.telvetia.ai.sdk.action.ASSISTANT";
    public static final String ACTION_VA_STATE = "com.telvetia.ai.sdk.action.VA_STATE";
    public static final String ACTION_VIEW_CMD = "com.telvetia.ai.sdk.action.VIEW_CMD";
    public static final String ACTION_SETTING = "com.telvetia.ai.sdk.action.SETTING";
    public static final int MSG_REGISTER = 1;
    public static final int MSG_INTENT = 2;
    public static final int MSG_RESULT = 3;

    private static final AssistantBinderConnector INSTANCE = new AssistantBinderConnector();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Only MSG_INTENT is acted on, and every message is reported as handled; arg1 carries the
     * request id that a view command's result echoes back.
     */
    private final Messenger client = new Messenger(new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == MSG_INTENT) {
            Bundle data = msg.getData();
            // The bundle needs a class loader that knows Intent before getParcelable can rebuild
            // it.
            data.setClassLoader(Intent.class.getClassLoader());
            Intent intent = data.getParcelable("intent");
            // If the bundle holds no intent, the null is passed on and handleIntent ignores it.
            handleIntent(INSTANCE, intent, msg.arg1);
        }
        return true;
    }));
    private Context context;
    private Messenger service;
    private Runnable onConnected;

    public static AssistantBinderConnector getInstance() {
        return INSTANCE;
    }

    public Messenger getService() {
        return service;
    }

    public boolean isConnected() {
        return service != null;
    }

    public void connect(Context ctx, Runnable connected) {
        // Only the application context is kept; bindService and onServiceDisconnected use it
        // later.
        context = ctx.getApplicationContext();
        onConnected = connected;
        Intent intent = new Intent(ACTION_BIND).setComponent(SERVICE);
        // Posted rather than run inline, so connect returns before bindService is called.
        handler.post(() -> bindService(this, intent));
    }

    /** Binds the service with the intent. */
    public static void bindService(AssistantBinderConnector connector, Intent intent) {
        // BIND_AUTO_CREATE starts the service if needed; the result only says whether binding was
        // accepted, and onServiceConnected follows later.
        boolean bound = connector.context.bindService(intent, connector, Context.BIND_AUTO_CREATE);
        Log.i(TAG, "bindService " + bound);
    }

    /** One intent from the service; requestId comes back with a view command's result. */
    public static void handleIntent(AssistantBinderConnector connector, Intent intent, int requestId) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case ACTION_VA_STATE:
                DialogueManager.dispatchState(intent.getStringExtra("state"));
                break;
            case ACTION_VIEW_CMD:
                boolean handled = VoiceViewCmdManager.getInstance().handleCommand(intent.getStringExtra("text"));
                // Answers with the same request id, for example request 7 handled gives what 3,
                // arg1 7, arg2 1; nothing is sent while disconnected.
                connector.send(MSG_RESULT, requestId, handled ? 1 : 0);
                break;
            case ACTION_SETTING:
                // A null value removes the key in SettingManager.
                SettingManager.getInstance().onSettingChanged(intent.getStringExtra("key"), intent.getStringExtra("value"));
                break;
            default:
                Log.w(TAG, "unknown intent " + intent.getAction());
        }
    }

    private void send(int what, int arg1, int arg2) {
        // Copied to a local, so the null check and the send use the same reference; with no
        // connection the message is dropped.
        Messenger target = service;
        if (target == null) {
            return;
        }
        Message message = Message.obtain(null, what, arg1, arg2);
        // Gives the service this client's Messenger to reply to; MSG_REGISTER carries nothing
        // else.
        message.replyTo = client;
        try {
            target.send(message);
        } catch (RemoteException e) {
            Log.e(TAG, "send " + what + ": " + e.getMessage());
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (binder == null) {
            // The service is not there (yet): try again later, as after a disconnect.
            onServiceDisconnected(name);
            return;
        }
        service = new Messenger(binder);
        // Registers before running onConnected, so ready listeners are told only after the
        // register message is sent.
        send(MSG_REGISTER, 0, 0);
        if (onConnected != null) {
            onConnected.run();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // From here isConnected is false and send does nothing until the next connection.
        service = null;
        // Releases the old binding before a new one is requested 2000 ms later; this path also
        // runs for a null binder.
        context.unbindService(this);
        Intent intent = new Intent(ACTION_BIND).setComponent(SERVICE);
        handler.postDelayed(() -> bindService(this, intent), 2000L);
    }
}
