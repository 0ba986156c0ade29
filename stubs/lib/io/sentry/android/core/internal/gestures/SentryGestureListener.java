// Stand-in for io.sentry.android.core.internal.gestures.SentryGestureListener (Sentry's Android module, not served
// here): only the member the app's scope callbacks read, the UI transaction the listener has started (null when none).
package io.sentry.android.core.internal.gestures;

import io.sentry.ITransaction;

public final class SentryGestureListener {
    public volatile ITransaction activeTransaction;
}
