package app.connection;

import android.content.ServiceConnection;
import android.os.IBinder;

import aaddee1.ServiceListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks the media client's current connection to the media service: the ServiceConnection that
 * holds it, its binder, and the listeners told when it comes up or goes away.
 */
public final class ConnectionHelper {
    /** Told when the media service connection comes up (true) or goes away (false). */
    public interface Listener extends ServiceListener {
        void onConnectionChanged(boolean connected);
    }

    public ServiceConnection connection;
    public IBinder binder;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public boolean isConnected() {
        return binder != null;
    }

    public void onConnected(IBinder binder) {
        this.binder = binder;
        for (Listener listener : listeners) {
            listener.onConnectionChanged(true);
        }
    }

    public void onDisconnected() {
        binder = null;
        connection = null;
        for (Listener listener : listeners) {
            listener.onConnectionChanged(false);
        }
    }
}
