// Stand-in for ByteDance Tailor (com.bytedance.tailor, not served): writes a heap dump. Tailor trims
// the dump natively; this stand-in writes the platform's full dump (android.os.Debug).
package com.bytedance.tailor;

import android.os.Debug;
import java.io.IOException;

public final class Tailor {
    private Tailor() {}

    /** Writes the heap dump to path; the trimming flag has no effect here. */
    public static void dumpHprofData(String path, boolean trim) throws IOException {
        Debug.dumpHprofData(path);
    }
}
