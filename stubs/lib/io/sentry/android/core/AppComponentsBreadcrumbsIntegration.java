// Stand-in for io.sentry.android.core.AppComponentsBreadcrumbsIntegration (Sentry's Android module, not served
// here): the app context and the scopes it was registered with, which the app's breadcrumb task reads to
// record device-orientation changes (no breadcrumb is added before registration).
package io.sentry.android.core;

import android.content.Context;
import io.sentry.IScopes;
import io.sentry.Integration;
import io.sentry.SentryOptions;

public final class AppComponentsBreadcrumbsIntegration implements Integration {
    private final Context context;
    private IScopes scopes;

    public AppComponentsBreadcrumbsIntegration(Context context) {
        this.context = context;
    }

    @Override
    public void register(IScopes scopes, SentryOptions options) {
        this.scopes = scopes;
    }

    public Context getContext() { return context; }

    public IScopes getScopes() { return scopes; }
}
