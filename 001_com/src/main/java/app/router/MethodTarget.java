/*
 * Pairs a receiver object with the reflective Method invoked on it for a route.
 */
package app.router;

import java.lang.reflect.Method;

public final class MethodTarget {
    public final Object target;
    public final Method method;

    public MethodTarget(Object target, Method method) {
        this.target = target;
        this.method = method;
    }
}
