/*
 * Bridges annotated interface methods to remote media clients over Binder and routes incoming
 * traffic back to RxJava subscribers. Each outgoing call builds its URL from the @Request or
 * @Notify value by substituting @Path arguments, takes its payload from a @Param argument and its
 * user from a @User argument. It then picks the registered IMediaClient whose sender equals the
 * URL's first segment and whose user matches. Asynchronous requests park a TargetInfo in the
 * PendingRequests singleton under url plus a random token until response() completes it, while
 * notify subscriptions stay in a per-url list that notify() filters by calling user.
 * registerMediaClient fills the registry used for that lookup and then triggers onLive, which
 * forwards to the lifecycle observer or queues the event until one is set.
 */
package app.client;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.os.UserHandle;
import android.util.Log;

import androidx.core.app.a_2;

import com.netease.briritec.scrape.ScrapeCallbackRunnable;
import com.sigpwned.chardet4j.c_2;
import com.telvetia.ipcsdk.annotation.Notify;
import com.telvetia.ipcsdk.annotation.Param;
import com.telvetia.ipcsdk.annotation.Path;
import com.telvetia.ipcsdk.annotation.Request;
import com.telvetia.ipcsdk.annotation.User;
import com.telvetia.ipcsdk.model.SyncResponse;
import com.telvetia.ipcsdk.model.TargetInfo;
import com.telvetia.ipcsdk.utils.CRC8Util;
import com.telvetia.ipcsdk.utils.FSTUtils;
import com.telvetia.media.core.route.Router;
import com.telvetia.media.mediamanager.IMediaClient;
import com.telvetia.media.mediamanager.ipc.intf.ClientLifecycleObserver;
import com.telvetia.media.mediamanager.ipc.intf.MediaManagerObserver;

import app.cache.AsyncExecutor;
import app.error.RequestException;
import app.ipc.registry.PendingRequests;
import app.remote.ClientRecord;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;

import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * MediaManager 的 IPC 宿主端实现：发起请求/订阅，并接收服务端的通知、响应、同步请求和客户端注册。
 *
 * <ul>
 *   <li>{@link #notify} / {@link #onDied} / {@link #onLive} — 通知派发与客户端存活/死亡播报
 *   <li>{@link #response} — 异步响应派发（按 url+token 找回 TargetInfo）
 *   <li>{@link #requestSync} / {@link #registerMediaClient} / {@link #createNotifyObservable} /
 *       {@link #createRequestObservable} — 同步请求路由、客户端注册与发起请求/订阅
 * </ul>
 */
public final class ClientHost implements MediaManagerObserver, ClientLifecycleObserver {

    /**
     * Log tag used by most log calls in this class; registerMediaClient logs its failure under a
     * separate literal tag.
     */
    private static final String tag = "aaddee1";

    /**
     * Matches {@code {name}} placeholders in request and notify paths.
     */
    public static final Pattern PLACEHOLDER_PATTERN =
            Pattern.compile("\\{([a-zA-Z][a-zA-Z0-9_-]*)\\}");

    // --- lifecycle / liveness ---
    public String clientHost;
    /**
     * Stays null until a caller assigns it; while it is null, onLive queues events in pendingTasks
     * and onDied reports are dropped.
     */
    public ClientLifecycleObserver lifecycleObserver = null;
    /**
     * Holds clientsByKey, the sender-to-records map that dispatchSync and dispatchRequest search,
     * and host, the instance that registerMediaClient notifies.
     */
    public final ClientDeathObserver registry;
    /**
     * Latest clientCode per sender, overwritten on every onLive call whether or not an observer is
     * set.
     */
    public final ConcurrentHashMap<String, Integer> liveStates = new ConcurrentHashMap<>();

    // --- main-thread dispatch ---
    public final LinkedBlockingQueue<Runnable> pendingTasks = new LinkedBlockingQueue<>();
    /**
     * Bound to the looper of the constructing thread, so tasks drained from pendingTasks run on
     * that thread.
     */
    public final Handler mainHandler;

    public ClientHost() {
        // Looper.myLooper() returns null on a thread without a looper, so requireNonNull makes
        // construction fail with NullPointerException there.
        Looper mainLooper = Looper.myLooper();
        java.util.Objects.requireNonNull(mainLooper);
        this.mainHandler = new Handler(mainLooper);
        // The registry keeps a reference back to this host, which registerMediaClient later reads
        // as registry.host.
        this.registry = new ClientDeathObserver(this);
    }

    /**
     * 处理通知观察
     * 解析方法注解和参数（路径占位符、用户），把目标信息登记到该 url 的订阅列表中。
     *
     * @param notify     通知注解，包含通知的 url
     * @param method     反射方法，用于获取注解信息
     * @param args       方法参数，用于填充路径占位符和用户
     * @param targetInfo 目标信息对象，封装事件的具体属性和回调信息
     * @param emitter    可观察对象的事件发射器，用于将事件发射给订阅者
     */
    public static void createNotifyObservable(ClientHost host, Notify notify, Method method, Object[] args, TargetInfo targetInfo, ObservableEmitter<Object> emitter) {
        try {

            // The URL starts as the raw annotation value and only changes through @Path
            // substitution below; the final string is the key notify() must be called with.
            String url = notify.value();
            // The return type must be parameterized, such as Observable<Foo>; a raw return type
            // throws ClassCastException here, which the catch below sends to emitter.onError.
            ParameterizedType type = (ParameterizedType) method.getGenericReturnType();
            Type[] typeArguments = type.getActualTypeArguments();
            if (typeArguments.length <= 0) {
                throw new IllegalArgumentException("Index 0 not in range [0," + typeArguments.length + ") for " + type);
            }
            Type returnType = typeArguments[0];
            // For Observable<? extends Foo> the first upper bound Foo becomes the element type
            // used to decode payloads.
            if (returnType instanceof WildcardType) {
                WildcardType wt = (WildcardType) returnType;
                returnType = wt.getUpperBounds()[0];
            }
            Parameter[] parameters = method.getParameters();
            // Default user is the current process's UserHandle hash code, the same form
            // UserIdPredicate compares against in notify().
            int userId = Process.myUserHandle().hashCode();
            // Arguments are read by parameter position, so the loop runs only when both arrays are
            // non-empty and assumes args is at least as long as parameters.
            if (parameters != null && parameters.length > 0 && args != null && args.length > 0) {
                for (int i = 0; i < parameters.length; i++) {
                    Parameter parameter = parameters[i];
                    Path pathAnnotation = parameter.getAnnotation(Path.class);
                    if (pathAnnotation != null) {
                        Object arg = args[i];
                        if (arg instanceof String) {
                            String pathValue = (String) arg;
                            // 提取所有占位符 {xxx}
                            Matcher matcher = PLACEHOLDER_PATTERN.matcher(url);
                            Set<String> placeholders = new LinkedHashSet<>();
                            while (matcher.find()) {
                                placeholders.add(matcher.group(1));
                            }
                            // 只有占位符名称匹配时才替换
                            String placeholderName = pathAnnotation.value();
                            // With url "media/{id}/info" and @Path("id") "42", every "{id}"
                            // becomes "42", giving "media/42/info"; an unknown name or a
                            // non-String argument leaves the URL unchanged.
                            if (placeholders.contains(placeholderName)) {
                                String placeholderToReplace = "{" + placeholderName + "}";
                                url = url.replace(placeholderToReplace, pathValue);
                            }
                        }
                    }
                    User user = parameter.getAnnotation(User.class);
                    if (user != null) {
                        Object arg = args[i];
                        if (arg instanceof UserHandle) {
                            // When several parameters carry @User, the last UserHandle argument
                            // wins.
                            UserHandle uh = (UserHandle) arg;
                            userId = uh.hashCode();
                        }
                    }
                }
            }

            PendingRequests manager = PendingRequests.getInstance();
            CopyOnWriteArrayList<TargetInfo> targets;
            // Locking the singleton makes get-or-create atomic, so concurrent subscribers on one
            // URL share one list; notify() takes the same lock.
            synchronized (manager) {
                targets = manager.targetLists.get(url);
                if (targets == null) {
                    targets = new CopyOnWriteArrayList<>();
                    manager.targetLists.put(url, targets);
                }
            }
            targetInfo.setReturnType(returnType);
            targetInfo.setEmitter(emitter);
            targetInfo.setUserId(userId);
            // The subscription is added after all fields are set, so notify() never sees a
            // TargetInfo without an emitter or user.
            targets.add(targetInfo);
        } catch (Exception e) {
            // Any failure, including bad return types, reports to the subscriber through onError
            // and registers nothing.
            Log.e(tag, "ipc:: createNotifyObservable error:: " + e.getMessage());
            emitter.onError(e);
        }
    }

    /**
     * 创建一个请求的可观察对象，并将其添加到待处理请求中
     * 解析方法参数，构造请求数据，并将请求信息按 url+token 存储在 {@link PendingRequests} 中。
     * 同时，将请求信息传递给指定的远程服务。
     *
     * @param request     请求注解，包含请求的相关信息
     * @param method      当前反射方法，解析其参数和返回类型
     * @param args        方法的实参列表，用于提取请求的参数数据
     * @param needCache   是否需要缓存数据
     * @param observableEmitter 可观察对象的事件发射器，用于发射事件到订阅者
     */
    public static void createRequestObservable(ClientHost host, Request request, Method method, Object[] args, boolean needCache, ObservableEmitter<Object> observableEmitter) {
        try {
            String url = request.value();

            ParameterizedType type = (ParameterizedType) method.getGenericReturnType();
            Type[] typeArguments = type.getActualTypeArguments();
            if (typeArguments.length <= 0) {
                throw new IllegalArgumentException("Index 0 not in range [0," + typeArguments.length + ") for " + type);
            }
            Type returnType = typeArguments[0];
            if (returnType instanceof WildcardType) {
                WildcardType wt = (WildcardType) returnType;
                returnType = wt.getUpperBounds()[0];
            }
            // Kept only so dispatchRequest can log the original object; the remote side receives
            // parameterBytes.
            Object parameterValue = null;
            byte[] parameterBytes = new byte[0];
            int userId = Process.myUserHandle().hashCode();
            Parameter[] parameters = method.getParameters();
            if (parameters != null && parameters.length > 0 && args != null && args.length > 0) {
                for (int i = 0; i < parameters.length; i++) {
                    Parameter parameter = parameters[i];
                    // A byte[] argument is sent as is and any other non-null value goes through
                    // FSTUtils; with several @Param parameters the last non-null one wins, and
                    // with none the payload stays an empty array.
                    Param paramAnnotation = parameter.getAnnotation(Param.class);
                    if (paramAnnotation != null) {
                        Object arg = args[i];
                        if (arg != null) {
                            byte[] bytes;
                            if (arg instanceof byte[]) {
                                bytes = (byte[]) arg;
                            } else {
                                bytes = FSTUtils.serialize(arg);
                            }
                            parameterBytes = bytes;
                            parameterValue = args[i];
                        }
                    }
                    Path pathAnnotation = parameter.getAnnotation(Path.class);
                    if (pathAnnotation != null) {
                        Object arg = args[i];
                        if (arg instanceof String) {
                            String pathValue = (String) arg;
                            // 正则提取所有占位符 {xxx}
                            Matcher matcher = PLACEHOLDER_PATTERN.matcher(url);
                            Set<String> placeholders = new LinkedHashSet<>();
                            while (matcher.find()) {
                                placeholders.add(matcher.group(1));
                            }
                            // 只有占位符存在时才替换
                            String placeholderName = pathAnnotation.value();
                            if (placeholders.contains(placeholderName)) {
                                String placeholderToReplace = "{" + placeholderName + "}";
                                url = url.replace(placeholderToReplace, pathValue);
                            }
                        }
                    }
                    User user = parameter.getAnnotation(User.class);
                    if (user != null) {
                        Object arg = args[i];
                        if (arg instanceof UserHandle) {
                            UserHandle uh = (UserHandle) arg;
                            userId = uh.hashCode();
                        }
                    }
                }
            }

            TargetInfo targetInfo = new TargetInfo();
            targetInfo.setReturnType(returnType);
            targetInfo.setEmitter(observableEmitter);
            targetInfo.setCreatTime(System.currentTimeMillis());
            targetInfo.setNeedCache(needCache);

            if (needCache) {
                // An empty payload gives 0; otherwise the CRC8 of the payload is added to the
                // userId, so the key for url "media/list" without a payload is "medialist0".
                long crcCode = parameterBytes == null || parameterBytes.length <= 0 ? 0L : CRC8Util.calculateCRC8(parameterBytes) + userId;
                String cacheKey = url.replace("/", "") + crcCode;
                targetInfo.setCacheKey(cacheKey);
            }

            // A fresh random token makes each call's key unique, so concurrent requests to the
            // same URL get separate TargetInfo entries that response() can match individually.
            String token = UUID.randomUUID().toString();
            PendingRequests manager = PendingRequests.getInstance();
            // Stored before dispatching, so a response that arrives during the remote call already
            // finds its TargetInfo.
            manager.targets.put(url + token, targetInfo);
            host.dispatchRequest(url, token, host.clientHost, parameterBytes, parameterValue, userId);
        } catch (Exception e) {
            // Errors before dispatch reach the subscriber via onError; nothing is stored in that
            // case.
            Log.e(tag, "ipc:: createRequestObservable error:: " + e.getMessage());
            observableEmitter.onError(e);
        }
    }

    /**
     * 执行同步请求，通过解析注解和参数，构造请求数据，并将请求传递给远程服务
     * 方法会根据提供的注解、参数、路径等信息，生成请求所需的参数并发送到目标服务。
     * 如果发生异常，则捕获并记录错误信息。
     *
     * @param method 当前反射方法，包含方法的注解和参数信息
     * @param args   方法的实参，用于提取请求数据
     * @return 同步请求的响应结果，如果执行过程中出现异常，则返回 null
     */
    public static Object executeSyncRequest(ClientHost host, Method method, Object[] args) {
        try {
            Request request = method.getAnnotation(Request.class);
            // A method without @Request returns null without contacting any client.
            if (request == null || request.value() == null) {
                return null;
            }
            byte[] parameterBytes = new byte[0];
            Object parameterValue = null;
            int userId = Process.myUserHandle().hashCode();
            String url = request.value();
            Parameter[] parameters = method.getParameters();
            if (parameters != null && parameters.length > 0 && args != null && args.length > 0) {
                for (int i = 0; i < parameters.length; i++) {
                    Parameter parameter = parameters[i];
                    Param paramAnnotation = parameter.getAnnotation(Param.class);
                    if (paramAnnotation != null) {
                        Object arg = args[i];
                        if (arg != null) {
                            byte[] bytes;
                            if (arg instanceof byte[]) {
                                bytes = (byte[]) arg;
                            } else {
                                bytes = FSTUtils.serialize(arg);
                            }
                            parameterBytes = bytes;
                            parameterValue = args[i];
                        }
                    }
                    Path pathAnnotation = parameter.getAnnotation(Path.class);
                    if (pathAnnotation != null) {
                        Object arg = args[i];
                        if (arg instanceof String) {
                            String pathValue = (String) arg;
                            // 提取所有占位符 {xxx}
                            Matcher matcher = PLACEHOLDER_PATTERN.matcher(url);
                            Set<String> placeholders = new LinkedHashSet<>();
                            while (matcher.find()) {
                                placeholders.add(matcher.group(1));
                            }
                            // 只有占位符名称匹配时才替换
                            String placeholderName = pathAnnotation.value();
                            if (placeholders.contains(placeholderName)) {
                                String placeholderToReplace = "{" + placeholderName + "}";
                                url = url.replace(placeholderToReplace, pathValue);
                            }
                        }
                    }
                    User user = parameter.getAnnotation(User.class);
                    if (user != null) {
                        Object arg = args[i];
                        if (arg instanceof UserHandle) {
                            UserHandle uh = (UserHandle) arg;
                            userId = uh.hashCode();
                        }
                    }
                }
            }
            // Unlike the observable paths, the full generic return type is passed, because the
            // synchronous result is returned directly rather than wrapped in an Observable.
            return host.dispatchSync(url, UUID.randomUUID().toString(), host.clientHost, parameterBytes, parameterValue, method.getGenericReturnType(), userId);
        } catch (Exception e) {
            // Exceptions are logged and turned into null, the same value returned when the remote
            // side sends nothing.
            Log.e(tag, "ipc:: executeSyncRequest error:: " + e.getMessage());
            return null;
        }
    }

    /**
     * 执行同步请求。
     * 根据传入的 URL、参数等信息，动态获取远程服务的客户端，并通过其 requestSync 方法执行同步请求。
     * 若服务不存在、发生异常或请求失败，则返回 null。同步请求的响应可能会被反序列化，或直接返回字节数组。
     *
     * @param url         请求的 URL
     * @param token       请求的唯一标识
     * @param clientHost  客户端主机标识
     * @param params      请求的参数（字节数组）
     * @param param       请求的原始对象
     * @param returnType  返回值的类型（通过 Type 进行描述）
     * @param userId      请求用户的 ID
     * @param <T>         返回值的泛型类型
     * @return 在完成同步请求后返回的结果，类型为提供的 {@code returnType}，如果请求失败或服务不可用，则返回 null
     */
    @SuppressWarnings("unchecked")
    public final <T> T dispatchSync(String url, String token, String clientHost, byte[] params, Object param, Type returnType, int userId) {
        // The service key is the first URL segment, or the second when the URL starts with "/":
        // "player/play" and "/player/play" both give "player". A URL with no inner "/" splits into
        // one part, and the method returns null without a call.
        String[] split = url.split("/");
        if (split != null && split.length >= 2) {
            // 动态获取远程服务
            IMediaClient remoteService = null;
            // The key is looked up in clientsByKey, which registerMediaClient fills by sender, so
            // a request reaches a client only when its first segment equals that client's sender
            // string.
            String serviceKey = (split[0] != null && !split[0].isEmpty()) ? split[0] : split[1];
            List<ClientRecord> records = registry.clientsByKey.get(serviceKey);
            if(records != null && !records.isEmpty()){
                for (ClientRecord record : records) {
                    // Among records for the key, the first one registered for the requesting user
                    // is used; other users' clients are never chosen.
                    if (userId == record.userId) {
                        remoteService = record.client;
                        break;
                    }
                }
            }

            // 执行请求
            try {
                if (remoteService != null) {
                    Log.d(tag, "ipc:: requestSync url = " + url + " token =" + token + " clientHost =" + clientHost + " param =" + params);
                    // Blocking Binder call to the remote client; the reply bytes are decoded
                    // below.
                    byte[] response = remoteService.requestSync(url, token, clientHost, params);
                    Log.d(tag, "ipc:: ResponseSync url = " + url + " token =" + token + " clientHost =" + clientHost + " param =" + (param == null ? " " : param.toString()));
                    // A null or empty reply falls through to the final return null.
                    if (response != null && response.length > 0) {
                        // Both byte[] forms, a plain Class and a generic array of byte, return the
                        // raw reply; every other return type is decoded with FSTUtils.
                        if (returnType instanceof Class) {
                            Class<?> clazz = (Class<?>) returnType;
                            if (clazz == byte[].class) {
                                // 返回类型为 byte[] 时，直接返回字节数组
                                return (T) response;
                            }
                        } else if (returnType instanceof GenericArrayType) {
                            GenericArrayType gat = (GenericArrayType) returnType;
                            Type componentType = gat.getGenericComponentType();
                            if (componentType instanceof Class) {
                                Class<?> clazz = (Class<?>) componentType;
                                if (clazz == byte.class) {
                                    return (T) response;
                                }
                            }
                        }
                        return (T) FSTUtils.deserialize(response);
                    }
                } else {
                    Log.i(tag, "ipc:: remote service is null requestSync url = " + url + " token =" + token + " clientHost =" + clientHost + " param =" + params);
                }
            } catch (Exception e) {
                Log.e(tag, "ipc:: requestSync error:: " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * 根据请求 URL，动态获取对应的远程服务客户端，并执行请求操作
     * 此方法根据 URL 中的服务标识和用户 ID 找到对应的远程服务接口，并调用其 `request` 方法，传递 URL、令牌、客户端主机及参数；
     * 如果请求过程中发生异常，则记录相关错误信息；若远程服务为空，即没有有效连接，则记录相应的信息。
     *
     * @param url        请求的 URL 地址，需包含服务标识信息。
     * @param token      请求的唯一标识令牌，用于标识此次请求的唯一性。
     * @param clientHost 客户端宿主，用于标识请求的来源客户端。
     * @param params     请求的参数数据，以字节数组的形式传递。
     * @param param      请求附带的 Object 型对象信息，方便日志记录时具体化查看。
     * @param userId     请求用户的 ID
     */
    public final void dispatchRequest(String url, String token, String clientHost, byte[] params, Object param, int userId) {
        String[] split = url.split("/");
        if (split != null && split.length >= 2) {
            IMediaClient remoteService = null;
            // Same key rule as dispatchSync: "/player/play" and "player/play" both select clients
            // registered under "player".
            String serviceKey = (split[0] != null && !split[0].isEmpty()) ? split[0] : split[1];
            List<ClientRecord> records = registry.clientsByKey.get(serviceKey);
            if(records != null && !records.isEmpty()){
                for (ClientRecord record : records) {
                    if (userId == record.userId) {
                        remoteService = record.client;
                        break;
                    }
                }
            }

            try {
                // Without a client for this key and user, the request is only logged and never
                // sent.
                if (remoteService != null) {
                    Log.d(tag, "ipc:: request url = " + url + " token =" + token + " clientHost =" + clientHost + " param =" + (param != null ? param.toString() : " "));
                    // 调用远程服务接口执行请求
                    remoteService.request(url, token, clientHost, params);
                } else {
                    Log.i(tag, "ipc:: remote service is null request url = " + url + " token =" + token + " clientHost =" + clientHost + " param =" + (param != null ? param.toString() : " "));
                }
            } catch (Exception e) {
                Log.e(tag, "ipc:: request error:: " + e.getMessage());
            }
        }
    }

    /**
     * 接收服务端对某个 url 的通知。
     *
     * <p>按 url 取订阅列表，只保留与调用方用户相同的订阅者，把 payload 反序列化后通过 RxJava emitter 派发；
     * payload 为空时向订阅者发送 null。
     */
    @Override
    public void notify(String url, byte[] bytes) {
        try {
            PendingRequests manager = PendingRequests.getInstance();
            CopyOnWriteArrayList<TargetInfo> targets;
            // Get-or-create under the same lock as createNotifyObservable; a notification for a
            // URL nobody subscribed to leaves an empty list behind.
            synchronized (manager) {
                targets = manager.targetLists.get(url);
                if (targets == null) {
                    targets = new CopyOnWriteArrayList<>();
                    manager.targetLists.put(url, targets);
                }
            }
            // Binder.getCallingUserHandle() identifies the user of the sending process, so only
            // subscriptions registered with that userId receive this event.
            UserIdPredicate filter = new UserIdPredicate(Binder.getCallingUserHandle());
            // The filtered copy is iterated, so subscriptions added during delivery do not receive
            // this event.
            CopyOnWriteArrayList<TargetInfo> filteredTargets = new CopyOnWriteArrayList<>((Collection<TargetInfo>) targets.stream().filter(filter).collect(Collectors.toList()));
            if (!filteredTargets.isEmpty()) {
                Log.d(tag, "ipc:: url = " + url);
            }
            for (TargetInfo targetInfo : filteredTargets) {
                ObservableEmitter<Object> emitter = targetInfo.getEmitter();
                Type returnType = targetInfo.getReturnType();
                // A non-empty payload is passed raw to byte[] subscribers and decoded separately
                // for each other subscriber.
                if (bytes != null && bytes.length != 0) {
                    if (returnType instanceof Class) {
                        Class<?> clazz = (Class<?>) returnType;
                        if (clazz == byte[].class) {
                            emitter.onNext(bytes);
                            continue;
                        }
                    } else if (returnType instanceof GenericArrayType) {
                        GenericArrayType gat = (GenericArrayType) returnType;
                        Type componentType = gat.getGenericComponentType();
                        if (componentType instanceof Class) {
                            Class<?> clazz = (Class<?>) componentType;
                            if (clazz == byte.class) {
                                emitter.onNext(bytes);
                                continue;
                            }
                        }
                    }
                    Object deserialize = FSTUtils.deserialize(bytes);
                    emitter.onNext(deserialize);
                    continue;
                }
                // For a null or empty payload the emitter's private observer field is read by
                // reflection so onNext(null) reaches the downstream observer directly, since
                // RxJava emitters do not pass null values through onNext.
                Field field = emitter.getClass().getDeclaredField("observer");
                field.setAccessible(true);
                Observer<?> o = (Observer<?>) field.get(emitter);
                o.onNext(null);
            }
        } catch (Exception e) {
            // The try wraps the whole loop, so a failure for one subscriber, such as a decoding
            // error, stops delivery to the subscribers after it; subscriptions are never removed
            // here.
            Log.i(tag, "ipc:: notify error:: " + e.getMessage());
        }
    }

    /** 进程死亡播报，转交已设置的 {@link ClientLifecycleObserver}。 */
    @Override
    public void onDied(ClientRecord record) {
        // Death reports are forwarded only when an observer is set; unlike onLive they are not
        // queued.
        if (lifecycleObserver != null) {
            lifecycleObserver.onDied(record);
        }
    }

    /**
     * 客户端上线回调。记录其状态后转发给已设置的 {@link ClientLifecycleObserver}，
     * 并把 {@link #pendingTasks} 中暂存的任务通过 {@link #mainHandler} 投递回主线程；
     * 尚未设置监听器时，把该上线事件作为任务暂存到 {@link #pendingTasks}。
     */
    @Override
    public void onLive(String sender, int userId, int clientCode) {
        // The state is recorded first, so liveStates reflects clients that came up before any
        // observer existed.
        liveStates.put(sender, clientCode);
        if (this.lifecycleObserver != null) {
            // The current event goes to the observer at once, and queued tasks are then posted to
            // mainHandler, so they run later on the handler's thread.
            this.lifecycleObserver.onLive(sender, userId, clientCode);
            while (true) {
                Runnable poll = pendingTasks.poll();
                if (poll == null) {
                    break;
                }
                Log.i(tag, "handleTask poll task form task queue");
                mainHandler.post(poll);
            }
        } else {
            // Without an observer, a runnable holding this host and the event's sender, userId and
            // clientCode is queued for the next onLive call that finds an observer.
            pendingTasks.add(new ScrapeCallbackRunnable(this, sender, userId, clientCode, 1));
        }
    }

    /**
     * 注册 {@link IMediaClient}。
     *
     * <p>为其 binder 登记死亡监听，按 sender 归档（替换同一用户的旧记录），再广播 {@link #onLive}。
     */
    @Override
    public void registerMediaClient(String sender, int userId, int clientCode, IMediaClient client) {
        try {
            ClientRecord record = new ClientRecord(client, sender, userId);
            // Death notifications of this record go to the registry's host.
            record.observer = registry.host;
            // linkToDeath throws RemoteException when the client's process is already gone, so
            // such a client is never added.
            client.asBinder().linkToDeath(record, 0);
            List<ClientRecord> records = registry.clientsByKey.computeIfAbsent(sender, new c_2(2));
            // Locking the list makes remove-and-add atomic, keeping at most one record per sender
            // and user from this path; the replaced record is unlinked first so its binder no
            // longer reports death.
            synchronized (records) {
                Iterator<ClientRecord> iterator = records.iterator();
                while (iterator.hasNext()) {
                    ClientRecord old = iterator.next();
                    if (old.userId == record.userId) {
                        old.client.asBinder().unlinkToDeath(old, 0);
                        iterator.remove();
                        break;
                    }
                }
                records.add(record);
            }
            // onLive is raised through registry.host, and is skipped when that is null.
            ClientHost host = registry.host;
            if (host != null) {
                host.onLive(sender, userId, clientCode);
            }
        } catch (RemoteException e) {
            Log.e("ClientLifecycleSurvivor", "binderActive: " + e.getMessage());
        }
    }

    /**
     * 执行同步请求
     * 这个方法通过给定的URL执行同步操作，并将响应结果以字节数组的形式返回。
     * 在执行过程中，如果发生任何异常，会将异常信息转换为响应数据并返回。
     *
     * @param url 请求的URL
     * @param token 请求令牌
     * @param sender 发送方的标识
     * @param userId 用户ID
     * @param params 请求的参数，字节数组形式
     * @return 响应结果，以字节数组的形式返回
     */
    @Override
    public byte[] requestSync(String url, String token, String sender, int userId, byte[] params) {
        try {
            com.telvetia.ipcsdk.model.Request request = new com.telvetia.ipcsdk.model.Request(sender, url, token, params, userId);
            // Router resolves the URL to a local handler and runs it with the wrapped request; the
            // result becomes the reply bytes read by the remote dispatchSync.
            Object result = Router.getInstance().build(url, request).navigation();
            // Byte arrays pass through unchanged and other non-null results are serialized with
            // FSTUtils; a null result becomes a code-500 SyncResponse.
            if(result instanceof byte[]){
                return (byte[]) result;
            }else if (result != null){
                return FSTUtils.serialize(result);
            }else {
                return SyncResponse.build(500, "Request failed, result is null");
            }
        } catch (Exception e) {
            Log.e(tag, "requestSync error: " + e.getMessage(), e);
            // Exceptions also become a code-500 SyncResponse carrying the message, so the caller
            // always gets bytes back.
            return SyncResponse.build(500, e.getMessage());
        }
    }

    /**
     * 接收服务端的异步响应。
     *
     * <p>按 url + token 找回 {@link TargetInfo}，code == 0 时把数据按返回类型通过 emitter 派发并按需缓存；
     * code != 0 时通过 emitter 派发 {@link RequestException}。
     */
    @Override
    public void response(String url, String token, int code, String msg, byte[] bytes) {
        Log.d(tag, "ipc:: response url = " + url + " token =" + token + " code =" + code + " msg =" + msg);
        PendingRequests manager = PendingRequests.getInstance();
        // A missing entry, from an unknown token or a repeated response, emits nothing; the
        // removal at the end still runs.
        TargetInfo targetInfo = manager.targets.get(url + token);
        if (targetInfo != null) {
            ObservableEmitter<Object> emitter = targetInfo.getEmitter();
            try {
                Type returnType = targetInfo.getReturnType();
                // Only code 0 counts as success; every other code is turned into a
                // RequestException for the subscriber.
                if (code == 0) {
                    if (bytes != null && bytes.length != 0) {
                        if (returnType instanceof Class) {
                            Class<?> clazz = (Class<?>) returnType;
                            // byte[] return types get the raw bytes; all other types, including
                            // parameterized ones, are decoded with FSTUtils.
                            if (clazz == byte[].class) {
                                // 返回类型为 byte[] 时，直接传递字节数组
                                emitter.onNext(bytes);
                            } else {
                                // 默认通过 FSTUtils 反序列化响应数据
                                Object deserialize = FSTUtils.deserialize(bytes);
                                emitter.onNext(deserialize);
                            }
                        } else if (returnType instanceof GenericArrayType) {
                            GenericArrayType gat = (GenericArrayType) returnType;
                            Type componentType = gat.getGenericComponentType();
                            if (componentType instanceof Class) {
                                Class<?> clazz = (Class<?>) componentType;
                                if (clazz == byte.class) {
                                    emitter.onNext(bytes);
                                } else {
                                    Object deserialize = FSTUtils.deserialize(bytes);
                                    emitter.onNext(deserialize);
                                }
                            } else {
                                Object deserialize = FSTUtils.deserialize(bytes);
                                emitter.onNext(deserialize);
                            }
                        } else {
                            Object deserialize = FSTUtils.deserialize(bytes);
                            emitter.onNext(deserialize);
                        }
                    } else {
                        // 获取 emitter 的观察者并通知订阅者
                        Field observerField = emitter.getClass().getDeclaredField("observer");
                        observerField.setAccessible(true);
                        Observer<?> observer = (Observer<?>) observerField.get(emitter);
                        observer.onNext(null);
                    }
                    // One value is followed by onComplete, so each request observable completes
                    // after its single response.
                    emitter.onComplete();
                    if (targetInfo.isNeedCache()) {
                        // 缓存数据
                        AsyncExecutor asyncExecutor = AsyncExecutor.getInstance();
                        String cacheKey = targetInfo.getCacheKey();
                        // The response bytes are handed to an a_2 task on the AsyncExecutor's
                        // executor together with the key built in createRequestObservable.
                        asyncExecutor.executor.execute(new a_2(asyncExecutor, cacheKey, bytes));
                    }
                } else {
                    // 错误处理，派发请求异常
                    if (targetInfo.isNeedCache()) {
                        // Double-checked creation of the AsyncExecutor singleton under the class
                        // lock.
                        if (AsyncExecutor.instance == null) {
                            synchronized (AsyncExecutor.class) {
                                if (AsyncExecutor.instance == null) {
                                    AsyncExecutor.instance = new AsyncExecutor();
                                }
                            }
                        }
                        // The try block always throws, so this path always ends in the catch,
                        // which sends RequestException; no stored value is emitted here.
                        try {
                            // 读取缓存在此不可用，总是失败并回落到错误派发
                            throw new NullPointerException();
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (emitter != null && !emitter.isDisposed()) {
                                // tryOnError only delivers when the stream can still take an
                                // error, and the isDisposed check skips subscribers that already
                                // cancelled.
                                emitter.tryOnError(new RequestException());
                            }
                        }
                    } else if (emitter != null && !emitter.isDisposed()) {
                        emitter.tryOnError(new RequestException());
                    }
                }
            } catch (Exception e) {
                // Failures while handling a success, such as a decoding error or a failed
                // reflective lookup, reach the subscriber as that exception.
                if (emitter != null && !emitter.isDisposed()) {
                    emitter.tryOnError(e);
                }
                Log.e(tag, "ipc:: response error:: " + e.getMessage());
            }
        }
        // Removal runs on every path, so each url plus token pair is answered at most once and
        // later responses with the same token find nothing.
        manager.targets.remove(url + token);
    }
}
