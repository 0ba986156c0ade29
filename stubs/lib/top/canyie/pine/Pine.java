// Stand-in for the Pine method-hook library (top.canyie.pine is not served here). The JVM under
// Robolectric cannot patch ART methods, so a hook is recorded and its callback is never called;
// the app's code around it runs unchanged.
package top.canyie.pine;

import java.lang.reflect.Member;
import java.util.LinkedHashMap;
import java.util.Map;

import top.canyie.pine.callback.MethodHook;

public final class Pine {
    private static final Map<Member, MethodHook> hooks = new LinkedHashMap<>();

    public static void ensureInitialized() {
    }

    public static synchronized MethodHook.Unhook hook(Member method, MethodHook callback) {
        hooks.put(method, callback);
        return new MethodHook.Unhook(method, callback);
    }

    public static class CallFrame {
        public final Member method;
        public Object thisObject;
        public Object[] args;
        private Object result;

        public CallFrame(Member method, Object thisObject, Object[] args) {
            this.method = method;
            this.thisObject = thisObject;
            this.args = args;
        }

        public Object getResult() {
            return result;
        }

        public void setResult(Object result) {
            this.result = result;
        }
    }
}
