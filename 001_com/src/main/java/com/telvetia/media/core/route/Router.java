/*
 * Resolves route cards to methods and invokes them by reflection. init reads JSON route tables
 * from the app's assets into the dispatcher's group list, then drains injections queued before it
 * ran; navigation searches that list by group and route name, reflects the method on the object
 * bound to the group and passes it with the card to the dispatcher. All state sits in one
 * RouteDispatcher owned by the single Router instance, so init must run before navigation, which
 * returns null while no groups are loaded.
 */
package com.telvetia.media.core.route;

import app.router.GroupNodeListType;
import app.router.MethodTarget;
import app.router.PendingInjection;
import app.router.PostcardFactory;
import app.router.RouteDispatcher;
import app.router.RouteInterceptor;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.google.gson.Gson;
import com.telvetia.media.lib_route.processor.RoutePool;

import java.util.concurrent.ConcurrentHashMap;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Description: 路由类
 *
 */
public class Router<T> {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private volatile static Router instance;

    public static final String TAG = "Router :";
    /**
     * Holds every shared list and map used here: group nodes, interceptors, the method-target map
     * and pending injections.
     */
    private RouteDispatcher routeCenter = new RouteDispatcher();


    private Router() {

    }

    public static Router getInstance() {
        if (instance == null) {
            synchronized (Router.class) {
                if (instance == null) {
                    instance = new Router();
                }
            }
        }
        return instance;
    }

    /**
     * 拦截器添加接口,预留接口
     *
     * @param interceptor
     */
    public void addInterceptor(RouteInterceptor interceptor) {
        routeCenter.interceptors.add(interceptor);
    }


    /**
     * @param path 路由路径
     * @return
     */
    public Postcard build(String path) {
        return PostcardFactory.createPostcard(null, path);
    }

    /**
     * 清除所有缓存
     */
    public void clearAllCache() {
        // Empties groups, cached targets and interceptors but leaves pending injections queued;
        // afterwards navigation returns null until init loads groups again.
        ArrayList groupNodes = routeCenter.groupNodes;
        ArrayList interceptors = routeCenter.interceptors;
        ConcurrentHashMap routeCache = routeCenter.methodTargets;
        if (!groupNodes.isEmpty()) {
            groupNodes.clear();
        }
        if (!routeCache.isEmpty()) {
            routeCache.clear();
        }
        if (!interceptors.isEmpty()) {
            interceptors.clear();
        }
    }


    /**
     * 路由中心初始化，读取assets/router/下的路由表，并完成此前挂起的注入
     *
     * @param context
     */
    public Router init(Context context) {
        synchronized (routeCenter) {
            AssetManager assets = context.getAssets();
            try {
                // Every file under assets/router/ is parsed as a JSON list of group nodes and
                // appended, so calling init twice adds each group again and navigation keeps using
                // the first match.
                String[] fileNames = assets.list("router/");
                int length = fileNames.length;
                for (int i = 0; i < length; i++) {
                    InputStream stream = assets.open("router/" + fileNames[i]);
                    // Stays empty if reading fails; Gson yields null for empty input, so that file
                    // adds nothing.
                    String json = "";
                    try {
                        byte[] buffer = new byte[stream.available()];
                        stream.read(buffer);
                        json = new String(buffer, "utf-8");
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    Type type = new GroupNodeListType().getType();
                    Collection nodes = (Collection) new Gson().fromJson(json, type);
                    if (nodes != null) {
                        routeCenter.groupNodes.addAll(nodes);
                    }
                }
                // Objects queued for injection before the tables existed are injected now and
                // removed, so each is handled once.
                Iterator iterator = routeCenter.waitingObjects.iterator();
                while (iterator.hasNext()) {
                    PendingInjection pending = (PendingInjection) iterator.next();
                    routeCenter.injectObject(pending.object, pending.className);
                    iterator.remove();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    /**
     * 路由中心注入
     *
     * @param o
     * @param <T>
     */
    public <T> void inject(T o) {
        // Keys the injection by simple class name, so an instance of a.b.PlayerView is registered
        // as "PlayerView".
        inject(o, o.getClass().getSimpleName());
    }

    /**
     * 根据Postcard中的组名和路由名跳转并传参
     *
     * @param postcard
     * @return
     */
    public Object navigation(Postcard postcard) {
        ArrayList groupNodes = routeCenter.groupNodes;
        ConcurrentHashMap routeCache = routeCenter.methodTargets;
        // With no groups loaded the method returns null at once, even for a key already present in
        // the target map.
        if (!groupNodes.isEmpty()) {
            // Target-map key is group and name joined by an underscore: group "media" and name
            // "play" give "media_play".
            if (routeCache.containsKey(postcard.getGroup() + "_" + postcard.getName())) {
                MethodTarget cached = (MethodTarget) routeCache.get(postcard.getGroup() + "_" + postcard.getName());
                return routeCenter.dispatch(cached.target, cached.method, postcard);
            }
            for (int i = 0; i < groupNodes.size(); i++) {
                RoutePool.GroupNode groupNode = (RoutePool.GroupNode) groupNodes.get(i);
                // Groups are checked in list order; if none of a matching group's routes match,
                // later groups with the same name are tried.
                if (groupNode.getGroupName().equals(postcard.getGroup())) {
                    List<RoutePool.NameNode> nameNodes = groupNode.getNameNodes();
                    if (!nameNodes.isEmpty()) {
                        for (int j = 0; j < nameNodes.size(); j++) {
                            RoutePool.NameNode nameNode = groupNode.getNameNodes().get(j);
                            if (nameNode.getName().equals(postcard.getName())) {
                                Object object = groupNode.getObject();
                                // A matched route whose group has no bound object returns null
                                // without looking further.
                                if (object != null) {
                                    Class clazz = object.getClass();
                                    try {
                                        Method method;
                                        if (postcard.getData() != null) {
                                            // getMethod finds only public methods and needs exact
                                            // parameter types: Integer data matches a method
                                            // taking Integer, not int or Number.
                                            method = clazz.getMethod(nameNode.getMethodName(), postcard.getData().getClass());
                                        } else {
                                            method = clazz.getMethod(nameNode.getMethodName(), null);
                                        }
                                        method.setAccessible(true);
                                        return routeCenter.dispatch(object, method, postcard);
                                    } catch (NoSuchMethodException e) {
                                        e.printStackTrace();
                                        // A missing method is logged with group and name and
                                        // yields null instead of an exception.
                                        Log.i(TAG, "dispatch:: error group= " + postcard.getGroup()
                                                + "  name= " + postcard.getName());
                                        return null;
                                    }
                                }
                                return null;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }


    /**
     * 运行时通过build中传入组名和路由名跳转路由,将参数封装进Postcard
     *
     * @param path
     * @param data
     * @return
     */
    public Postcard build(String path, T data) {
        // Same as build(path) but stores data in the card; since getInstance returns a raw Router,
        // data of any type is accepted.
        return PostcardFactory.createPostcard(data, path);
    }

    public <T> void inject(T o, String className) {
        routeCenter.injectObject(o, className);
    }
}
