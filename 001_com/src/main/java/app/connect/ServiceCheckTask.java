package app.connect;

import android.content.Context;

import com.unicom.online.account.kernel.an;
import com.telvetia.mirror.impl.TelvetiaServiceConnect;

import io.sentry.android.core.SentryLogcatAdapter;

public final class ServiceCheckTask implements Runnable {
    public final int kind;
    public final Object target;

    public ServiceCheckTask(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;

    }

    @Override
    public void run() {
        // kind selects the work to do: 0 runs on a Context, anything else checks the service connection
        switch (kind) {
            case 0:
                an.b((Context) target);
                break;
            default:
                // Any nonzero kind casts target to TelvetiaServiceConnect, so a target of another
                // type throws ClassCastException.
                final TelvetiaServiceConnect connect = (TelvetiaServiceConnect) target;

                // Once the service is connected, or retryState passes maxRetries, the counter
                // resets to 0 and no reconnect is made. For example, with maxRetries 3 and a count
                // starting at 0, runs one to three reconnect and the fourth stops.
                connect.setRetryState(connect.getRetryState() + 1);
                connect.resetConnecting();

                if (connect.getService() != null || connect.getRetryState() > connect.getMaxRetries()) {
                    connect.setRetryState(0);

                    if (connect.getService() != null) {
                        SentryLogcatAdapter.e(connect.getTAG(), "mCheckConnTask run() service is connected");
                    }
                } else {
                    SentryLogcatAdapter.e(connect.getTAG(), "mCheckConnTask run() the service is not connected try to connect again");

                    connect.connect();
                }
        }
    }
}
