// Stand-in for the China Unicom account SDK's start-up entry (the SDK is not served; only its
// obfuscated class name is known from the call in app.connect.ServiceCheckTask). The carrier
// service it would warm up is not here, so the call does nothing.
package com.unicom.online.account.kernel;

import android.content.Context;

public final class an {
    public static void b(Context context) {
    }
}
