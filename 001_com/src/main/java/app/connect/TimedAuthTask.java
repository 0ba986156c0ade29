/*
 * Stores the arguments for one call to helper.b so that call can be passed to a thread or executor
 * as a Runnable.
 */
package app.connect;

import android.content.Context;

import com.unicom.online.account.kernel.f_2;
import com.unicom.online.account.kernel.i_2;

import java.util.concurrent.CountDownLatch;

public final class TimedAuthTask implements Runnable {

    public final long timeoutMillis;
    public final int mode;
    public final i_2 helper;
    public final Context context;
    public final CountDownLatch latch;
    public final f_2 callback;

    public TimedAuthTask(i_2 helper, CountDownLatch latch, long timeoutMillis, Context context,
                  int mode, f_2 callback) {
        this.helper = helper;
        this.context = context;
        this.latch = latch;
        this.timeoutMillis = timeoutMillis;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The constructor takes latch before context, but this call passes context first, so keep
        // this order when changing either signature.
        helper.b(context, latch, timeoutMillis, mode, callback);
    }
}
