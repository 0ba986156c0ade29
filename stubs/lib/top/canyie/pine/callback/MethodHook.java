// Stand-in for Pine's MethodHook (see top.canyie.pine.Pine).
package top.canyie.pine.callback;

import java.lang.reflect.Member;

import top.canyie.pine.Pine;

public abstract class MethodHook {
    public void beforeCall(Pine.CallFrame callFrame) throws Throwable {
    }

    public void afterCall(Pine.CallFrame callFrame) throws Throwable {
    }

    /**
     * This only holds the method and callback, whereas Pine's own Unhook can also undo the hook.
     */
    public static class Unhook {
        public final Member method;
        public final MethodHook callback;

        public Unhook(Member method, MethodHook callback) {
            this.method = method;
            this.callback = callback;
        }
    }
}
