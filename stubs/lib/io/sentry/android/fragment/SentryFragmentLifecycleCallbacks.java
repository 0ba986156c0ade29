// Stand-in for io.sentry.android.fragment.SentryFragmentLifecycleCallbacks (Sentry's fragment module, not
// served here): the fragment lifecycle callbacks that the app's scope glue names when it records a
// fragment's screen; none of its own members are called.
package io.sentry.android.fragment;

import androidx.fragment.app.FragmentManager;

public class SentryFragmentLifecycleCallbacks extends FragmentManager.FragmentLifecycleCallbacks {
}
