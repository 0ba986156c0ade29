/*
 * Invokes route target methods by reflection and attaches handler objects to route group nodes.
 * dispatch calls a method with the postcard's data and, after a success, remembers the receiver
 * and method under "group_name". injectObject, synchronized on the dispatcher, places an object on
 * the first unfilled group node whose class name matches, or parks it while no nodes are loaded.
 */
package app.router;

import android.util.Log;

import com.telvetia.media.core.route.Postcard;
import com.telvetia.media.lib_route.processor.RoutePool;

import java.util.concurrent.ConcurrentHashMap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public final class RouteDispatcher<T> {
    /**
     * Raw list holding RoutePool.GroupNode entries, which are cast on each read.
     */
    public final ArrayList groupNodes = new ArrayList<>();

    public final ConcurrentHashMap<String, MethodTarget> methodTargets = new ConcurrentHashMap<>();

    public final ArrayList<RouteInterceptor> interceptors = new ArrayList<>();

    /**
     * Holds PendingInjection records added while groupNodes is empty.
     */
    public final ArrayList waitingObjects = new ArrayList<>();

    public final Object dispatch(Object objectCreator, Method method, Postcard postcard) {
        ConcurrentHashMap<String, MethodTarget> methodMap = methodTargets;
        try {
            Object result;
            // The data goes in as the single argument; with no data, the null array makes the call
            // take no arguments.
            if (postcard.getData() != null) {
                result = method.invoke(objectCreator, postcard.getData());
            } else {
                result = method.invoke(objectCreator, null);
            }
            // Only the first successful call for a group and name is recorded, so a later receiver
            // never replaces it.
            if (!methodMap.containsKey(postcard.getGroup() + "_" + postcard.getName())) {
                methodMap.put(postcard.getGroup() + "_" + postcard.getName(), new MethodTarget(objectCreator, method));
            }
            return result;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        StringBuilder sb = new StringBuilder("dispatch:: error group= ");
        sb.append(postcard.getGroup());
        sb.append("  name= ");
        sb.append(postcard.getName());
        Log.i("Router :", sb.toString());
        return null;
    }

    public final synchronized <T> void injectObject(T object, String className) {
        Log.i("Router", "inject---className:" + className);
        if (groupNodes.isEmpty()) {
            waitingObjects.add(new PendingInjection<>(object, className));
        } else {
            for (int i = 0; i < groupNodes.size(); i++) {
                Log.i("Router", "inject---className:" + className + " mMapping className" + ((RoutePool.GroupNode) groupNodes.get(i)).getClassName());
                // If no node matches, or every match already holds an object, the object is
                // dropped without notice.
                if (((RoutePool.GroupNode) groupNodes.get(i)).getClassName().equals(className) && ((RoutePool.GroupNode) groupNodes.get(i)).getObject() == null) {
                    ((RoutePool.GroupNode) groupNodes.get(i)).setObject(object);
                    return;
                }
            }
        }
    }
}
