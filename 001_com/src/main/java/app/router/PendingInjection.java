/*
 * Holds an object together with the class name it should be attached to until route group nodes
 * exist, and renders both for logging.
 */
package app.router;

import com.telvetia.ipcsdk.model.ToStringHelper;

public final class PendingInjection<T> {
    public final T object;
    public final String className;

    public PendingInjection(T obj, String className) {
        this.object = obj;
        this.className = className;
    }

    @Override
    public final String toString() {
        // The text starts with WaitObject and the object, and the helper then adds the quoted
        // class name and closing brace.
        StringBuilder sb = new StringBuilder("WaitObject{obj=");
        sb.append(object);
        sb.append(", className='");
        return ToStringHelper.appendAndBuild(sb, className, "'}");
    }
}
