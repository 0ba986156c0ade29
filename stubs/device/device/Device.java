package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;
import androidx.activity.ComponentActivity;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.List;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

/**
 * Stand-in for the phone (the device, not the app): Robolectric hosts the app, this class does the
 * host's part. Its screen is a common phone's, 411 x 891 dp at xxhdpi (1233 x 2673 px). It starts the
 * launcher activity as a launcher would and reads commands on standard
 * input that act as the screen and the finger, until end of input:
 *   screen               print the top activity and the visible views of each window (id, text)
 *   click ID|TEXT        click the view with that id name or text (or its clickable parent); a view
 *                        with no click action that reads the finger itself gets a tap on its centre
 *   type ID TEXT         put TEXT into the text field with that id name
 *   enter ID             press the keyboard's action key (Search, Done, Go) in the text field with that id name
 *   back                 press the back key on the top window; with another app in front, return to the app
 *   shot FILE            save the screen as a PNG
 *   wait [MS]            let background work and timers run (default 1000 ms)
 *   view URI             open a link from outside the app, as another app or the system does
 *   launch               tap the app's icon in the launcher again
 *   pick [URI]           answer the other app (e.g. the system's folder picker) that the app asked for a
 *                        result: RESULT_OK with that URI, or without one RESULT_CANCELED (its back key);
 *                        pick content://com.android.externalstorage.documents/tree/primary%3AMovies
 *                        picks the storage folder Movies
 *   prompt MESSAGE       hand MESSAGE to the shown web view's chrome client as the page's script prompt() does, and
 *                        print the answer (e.g. prompt {"domain":"feedback","api":"get_token","params":"{...}"})
 * Activities that the app starts are created and stacked, honouring their launch mode and the
 * CLEAR_TOP, SINGLE_TOP and NEW_TASK|CLEAR_TASK flags (an existing instance gets onNewIntent);
 * finished ones are removed (with the windows they left open), and a result goes back to the activity
 * that asked for it, on top or not. Intents for other apps and toasts are printed; the other app then
 * stands in front (the app's top activity stops) until back or pick returns to the app (it restarts and
 * resumes). Services the app starts run (created on the first start, each
 * start handed to onStartCommand); click and type scroll a view that is out of sight into view first,
 * and scroll the lists down a page at a time to reach a row that is not made yet. The phone has
 * mobile data, its shared storage (storage.StorageDocumentsProvider), no Google Play services, and
 * the other apps that -Ddevice.apps names (package names split by commas, e.g. com.guangshanyun.pan)
 * with their launcher entries (setUp). A web view on screen fetches each page it is given, with the
 * cookies that the app set in the CookieManager for its host, and hands a redirect to its client, as the
 * phone's browser engine does; it draws no page and runs no script (a javascript: URL given to it is printed).
 * The phone is held upright: while the top activity requests a landscape orientation (e.g. the player for a
 * wide video) the screen turns to landscape (width and height swap), else back to portrait, and the activity
 * takes the change as on a phone (onConfigurationChanged where its manifest configChanges cover it, else it
 * is recreated); "screen turned to ..." is printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class Device {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> requests = new ArrayList<>();
    private int toasts;
    private final Set<Intent> opened = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Set<Object> binds = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Map<WebView, String> pages = new IdentityHashMap<>();
    private Activity asker;
    private Intent asked;
    /** Who asked for each result, by request. */
    private final Map<Intent, Activity> askers = new IdentityHashMap<>();
    /** Another app is in front of the app. */
    private boolean away;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Device.class);
        result.getFailures().forEach(f -> System.out.println("device: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        setUp(app);
        if (car.CarServices.brand() != null) car.CarServices.install(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch, null);
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) continue;
            String[] cmd = line.split("\\s+", 2);
            String arg = cmd.length > 1 ? cmd[1] : "";
            System.out.println("> " + line);
            try {
                switch (cmd[0]) {
                    case "screen": screen(); break;
                    case "click": click(arg); break;
                    case "type": type(arg); break;
                    case "enter": enter(arg); break;
                    case "back": back(); break;
                    case "shot": shot(arg); break;
                    case "wait": waitFor(arg.isEmpty() ? 1000 : Long.parseLong(arg)); break;
                    case "launch": open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null); break;
                    case "view": open(new Intent(Intent.ACTION_VIEW, Uri.parse(arg)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), null); break;
                    case "pick": pick(arg); break;
                    case "prompt": prompt(arg); break;
                    default: if (!car.CarServices.command(app, cmd[0], arg)) System.out.println("unknown command: " + cmd[0]);
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
                e.printStackTrace(System.out);
            }
            settle();
        }
    }

    /**
     * The phone's facts, for the device and the tests: no Google Play services (binding to them fails,
     * as on such a phone); a bind to one of the app's own services creates it and hands over the
     * service's own binder, as a bind in the same process does; mobile data is on (the active network,
     * the mobile one, has internet); the shared storage that the system folder picker hands out.
     */
    public static void setUp(Application app) {
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        System.setProperty("robolectric.bindRealServices", "true");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        storage.StorageDocumentsProvider.install(app);
        for (String pkg : System.getProperty("device.apps", "").split(",")) {
            if (pkg.isBlank()) continue;
            ComponentName main = new ComponentName(pkg.trim(), pkg.trim() + ".Main");
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        }
    }

    /** Robolectric's record of a bound service of the app (its fields: connections, service), or null. */
    private static Object boundRecord(ComponentName cn) {
        Object bound = field(field(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices"), "records");
        return bound == null ? null : ((Map<?, ?>) bound).get(cn);
    }

    private static Object field(Object o, String name) {
        for (Class<?> c = o == null ? null : o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (ReflectiveOperationException e) {
                // declared higher up
            }
        }
        return null;
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private void open(Intent intent, Intent request) {
        ComponentName c = intent.getComponent();
        Application app = RuntimeEnvironment.getApplication();
        if (c == null) {
            ResolveInfo r = app.getPackageManager().resolveActivity(intent, 0);
            if (r != null && r.activityInfo.packageName.equals(app.getPackageName())) {
                c = new ComponentName(r.activityInfo.packageName, r.activityInfo.name);
            }
        }
        if (c == null || !c.getPackageName().equals(app.getPackageName())) {
            System.out.println("intent for another app: " + intent);
            if (request != null) {
                asker = askers.remove(request);
                asked = request;
            }
            if (!away && !stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
            away = !stack.isEmpty();
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(c.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("no such activity: " + c.getClassName());
            return;
        }
        int mode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            mode = app.getPackageManager().getActivityInfo(c, 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            // not in the manifest: started as a standard activity
        }
        int flags = intent.getFlags();
        int size = stack.size();
        if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) remove(stack.size() - 1);
        }
        int found = -1;
        for (int i = stack.size() - 1; i >= 0 && found < 0; i--) if (stack.get(i).get().getClass() == cls) found = i;
        boolean singleTop = mode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        boolean clearTop = mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        if (found >= 0 && (clearTop || (singleTop && found == stack.size() - 1))) {
            // The existing instance takes the intent (onNewIntent) once those above it are gone;
            // with CLEAR_TOP alone on a standard activity, that instance is replaced instead.
            while (stack.size() - 1 > found) remove(stack.size() - 1);
            ActivityController<? extends Activity> ac = stack.get(found);
            if ((mode != ActivityInfo.LAUNCH_MULTIPLE || singleTop) && !ac.get().isFinishing()) {
                if (stack.size() == size) ac.pause().newIntent(intent).resume();
                else ac.newIntent(intent).restart().resume();
                System.out.println("new intent for " + cls.getName());
                return;
            }
            remove(found);
        }
        // The activity below is running unless the flags above closed the one that was on top, or
        // another app is in front (the app comes back to the front with this one).
        Activity prev = stack.size() == size && !away ? top() : null;
        away = false;
        if (prev != null) stack.get(stack.size() - 1).pause();
        ActivityController<? extends Activity> next = Robolectric.buildActivity(cls, intent).setup();
        if (prev != null) stack.get(stack.size() - 1).stop();
        stack.add(next);
        requests.add(request);
        System.out.println("started " + cls.getName());
    }

    /** Closes the activity at index i of the stack, as its task clears it. */
    private void remove(int i) {
        ActivityController<? extends Activity> ac = stack.remove(i);
        askers.remove(requests.remove(i));
        if (i == stack.size() && !away) ac.pause();
        ac.get().finish();
        ac.stop().destroy();
        closeWindows(ac.get());
        System.out.println("finished " + ac.get().getClass().getName());
    }

    /**
     * The activity that asked for a result with this request code, on top or not: the one whose result
     * registry launched it (androidx's launchers), else the top one.
     */
    private Activity askerOf(int requestCode) {
        for (Activity a : activities()) {
            if (!(a instanceof ComponentActivity)) continue;
            Object registry = ((ComponentActivity) a).getActivityResultRegistry();
            Object key = ((Map<?, ?>) field(registry, "rcToKey")).get(requestCode);
            if (key != null && ((List<?>) field(registry, "launchedKeys")).contains(key)) return a;
        }
        return top();
    }

    /** The windows that a destroyed activity left open (dialogs it never closed) close, as the window manager does. */
    private static void closeWindows(Activity a) {
        WindowManagerGlobal.getInstance().closeAll(a.getActivityToken(), a.getClass().getName(), "Activity");
    }

    /** Runs the main looper, then opens started activities and removes finished ones, until calm. */
    private void settle() {
        Application app = RuntimeEnvironment.getApplication();
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> ac = stack.get(i);
                if (!ac.get().isFinishing() && !ac.get().isDestroyed()) continue;
                boolean wasTop = i == stack.size() - 1;
                ShadowActivity finished = shadowOf(ac.get());
                Intent request = requests.remove(i);
                Activity to = askers.remove(request);
                if (wasTop && !away) ac.pause();
                ac.stop().destroy();
                closeWindows(ac.get());
                stack.remove(i);
                System.out.println("finished " + ac.get().getClass().getName());
                if (to != null && !to.isDestroyed()) {
                    shadowOf(to).receiveResult(request, finished.getResultCode(), finished.getResultIntent());
                }
                if (wasTop && !stack.isEmpty() && !away) stack.get(stack.size() - 1).restart().resume();
                changed = true;
            }
            // Each start stands in both queues; whichever queue gives it first opens it.
            Activity any = top();
            ShadowActivity.IntentForResult r;
            while (any != null && (r = shadowOf(any).getNextStartedActivityForResult()) != null) {
                if (opened.remove(r.intent) || !opened.add(r.intent)) continue;
                if (r.requestCode >= 0) askers.put(r.intent, askerOf(r.requestCode));
                open(r.intent, r.requestCode >= 0 ? r.intent : null);
                changed = true;
            }
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (opened.remove(next) || !opened.add(next)) continue;
                open(next, null);
                changed = true;
            }
            // Services the app starts run as on a phone: created on the first start, each start
            // handed to onStartCommand; one that stops (itself or by stopService) is destroyed.
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                startService(next);
                changed = true;
            }
            while ((next = shadowOf(app).getNextStoppedService()) != null) {
                ServiceController<? extends Service> c = next.getComponent() == null ? null : services.remove(next.getComponent().getClassName());
                if (c != null) c.destroy();
            }
            for (Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext(); ) {
                ServiceController<? extends Service> c = it.next();
                if (shadowOf(c.get()).isStoppedBySelf()) {
                    c.destroy();
                    it.remove();
                }
            }
            for (View w : windows()) changed |= browse(w);
            changed |= turn();
            if (!changed) break;
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        if (stack.isEmpty()) System.out.println("app closed");
    }

    /**
     * The phone, held upright, turns its screen to landscape while the top activity asks for a landscape
     * orientation and back to portrait otherwise; the activity takes the change as on a phone
     * (onConfigurationChanged where its configChanges cover it, else it is recreated). True if it turned.
     */
    private boolean turn() {
        Activity top = away ? null : top();
        if (top == null) return false;
        int o = top.getRequestedOrientation();
        boolean land = o == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || o == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || o == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE || o == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        if (land == (RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) return false;
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        stack.get(stack.size() - 1).configurationChange();
        System.out.println("screen turned to " + (land ? "landscape" : "portrait"));
        return true;
    }

    /** Loads the page newly given to each web view under v; true if one was. */
    private boolean browse(View v) {
        boolean changed = false;
        if (v instanceof WebView && v.isShown()) {
            WebView wv = (WebView) v;
            String url = shadowOf(wv).getLastLoadedUrl();
            if (url != null && !url.equals(pages.put(wv, url))) {
                load(wv, url);
                changed = true;
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) changed |= browse(((ViewGroup) v).getChildAt(i));
        }
        return changed;
    }

    /** Fetches the page; a redirect goes to the client (which may take it) or is loaded, else the page finished. */
    private static void load(WebView wv, String url) {
        WebViewClient client = shadowOf(wv).getWebViewClient();
        String status = "";
        if (url.startsWith("javascript:")) {
            System.out.println("web page script (not run) " + url);
            return;
        }
        if (url.startsWith("http")) {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                String cookies = CookieManager.getInstance().getCookie(url);
                if (cookies != null) c.setRequestProperty("Cookie", cookies);
                c.setInstanceFollowRedirects(false);
                c.setConnectTimeout(5000);
                c.setReadTimeout(5000);
                int code = c.getResponseCode();
                String to = c.getHeaderField("Location");
                c.disconnect();
                if (code / 100 == 3 && to != null) {
                    Uri next = Uri.parse(URI.create(url).resolve(to).toString());
                    System.out.println("web page " + url + " -> " + next);
                    if (client == null || !client.shouldOverrideUrlLoading(wv, redirect(next))) wv.loadUrl(next.toString());
                    return;
                }
                status = " (" + code + ")";
            } catch (IOException | IllegalArgumentException e) {
                status = " (" + e + ")";
            }
        }
        System.out.println("web page " + url + status);
        if (client != null) client.onPageFinished(wv, url);
    }

    private static WebResourceRequest redirect(Uri url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return url; }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return true; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    private void startService(Intent intent) {
        ComponentName cn = intent.getComponent();
        if (cn == null || !cn.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            System.out.println("service of another app: " + intent);
            return;
        }
        Object bound = boundRecord(cn);
        if (bound != null) {
            // Robolectric lists each bind as a start too: a bind not seen before is no start.
            for (Object conn : (Set<?>) field(bound, "connections")) if (binds.add(conn)) return;
            Service s = (Service) field(bound, "service");
            if (s != null) {
                s.onStartCommand(intent, 0, services.size() + 1);
                return;
            }
        }
        ServiceController<? extends Service> c = services.get(cn.getClassName());
        try {
            if (c == null) {
                c = Robolectric.buildService(Class.forName(cn.getClassName()).asSubclass(Service.class), intent).create();
                services.put(cn.getClassName(), c);
                System.out.println("service started " + cn.getClassName());
            }
            c.withIntent(intent).startCommand(0, services.size());
        } catch (ClassNotFoundException e) {
            System.out.println("no service " + cn.getClassName());
        }
    }

    private List<Activity> activities() {
        List<Activity> list = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) list.add(c.get());
        return list;
    }

    /** The shown windows, bottom first: the top activity's, then its dialogs and pop-ups. */
    private List<View> windows() {
        List<View> out = new ArrayList<>();
        Activity top = top();
        if (top == null) return out;
        View decor = top.getWindow().getDecorView();
        out.add(decor);
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v != decor && v.isShown() && v.getContext() != null && belongsTo(v, top)) out.add(v);
        }
        return out;
    }

    private boolean belongsTo(View v, Activity top) {
        for (Activity a : activities()) {
            if (a != top && a.getWindow().getDecorView() == v) return false;
        }
        return true;
    }

    private void screen() {
        Activity top = top();
        System.out.println("activity: " + (top == null ? "(none)" : top.getClass().getName())
                + (away ? " (behind another app: back returns)" : ""));
        for (View w : windows()) {
            System.out.println("window " + w.getClass().getSimpleName() + ":");
            print(w, 1);
        }
    }

    private void print(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE || !onScreen(v)) return;
        String id = idName(v);
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        CharSequence hint = v instanceof EditText ? ((EditText) v).getHint() : null;
        CharSequence desc = v.getContentDescription();
        if (id != null || (text != null && text.length() > 0) || v.isClickable() || desc != null) {
            StringBuilder b = new StringBuilder("  ".repeat(depth)).append(v.getClass().getSimpleName());
            if (id != null) b.append(" #").append(id);
            if (text != null && text.length() > 0) b.append(" \"").append(text.toString().replace('\n', ' ')).append('"');
            if (hint != null) b.append(" hint=\"").append(hint).append('"');
            if (desc != null) b.append(" desc=\"").append(desc).append('"');
            if (v.isClickable()) b.append(" [clickable]");
            if (v.isSelected()) b.append(" [selected]");
            if (!v.isEnabled()) b.append(" [disabled]");
            System.out.println(b);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), depth + 1);
        }
    }

    /** Whether some of the view lies inside its window (pages scrolled out of a pager do not). */
    private static boolean onScreen(View v) {
        return v.getWidth() == 0 && v.getHeight() == 0 || v.getGlobalVisibleRect(new Rect());
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) == 0) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The view with this id name or text, top window first. */
    private View find(String key) {
        for (int page = 0, dir = 1; page < 60; page++) {
            List<View> ws = windows();
            // A view scrolled out of sight is scrolled into view first, as the finger would.
            for (boolean scrolled : new boolean[] {false, true}) {
                for (int i = ws.size() - 1; i >= 0; i--) {
                    View v = find(ws.get(i), key, scrolled);
                    if (v == null) continue;
                    if (scrolled) {
                        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
                        settle();
                    }
                    return v;
                }
            }
            // Not made yet (a list row further on): the finger scrolls the top window's lists a page,
            // down to their ends, then up.
            if (ws.isEmpty()) break;
            if (!scroll(ws.get(ws.size() - 1), dir) && (dir < 0 || !scroll(ws.get(ws.size() - 1), dir = -1))) break;
            settle();
        }
        throw new IllegalArgumentException("no view " + key);
    }

    /** Scrolls each shown view that can go further that way (1 down, -1 up) by a page; false when none could. */
    private static boolean scroll(View v, int dir) {
        if (!v.isShown()) return false;
        boolean moved = false;
        if (v.canScrollVertically(dir)) {
            v.scrollBy(0, dir * Math.max(1, v.getHeight() * 3 / 4));
            moved = true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) moved |= scroll(g.getChildAt(i), dir);
        }
        return moved;
    }

    private View find(View v, String key, boolean scrolled) {
        if (!v.isShown() || !scrolled && !onScreen(v)) return null;
        if (key.equals(idName(v))) return v;
        if (v instanceof TextView && key.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), key, scrolled);
                if (f != null) return f;
            }
        }
        return null;
    }

    private void click(String key) {
        View v = find(key);
        View c = v;
        while (c != null && !c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
        if (c == null || !c.isClickable()) c = v;
        System.out.println("clicked " + c.getClass().getSimpleName() + (idName(c) == null ? "" : " #" + idName(c))
                + " -> " + (c.performClick() || ownClick(c) || tap(c)));
    }

    /**
     * A view whose class does its own work in performClick() has had its click, listener or not: a check box
     * (a CompoundButton, or the login's own PSCheckBox) toggled there, and a finger taps it once.
     */
    private static boolean ownClick(View v) {
        try {
            return v.getClass().getMethod("performClick").getDeclaringClass() != View.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /** A view with no click action that reads the finger itself (the player's gesture layer) gets a tap on its centre. */
    private static boolean tap(View v) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0);
        boolean taken = v.dispatchTouchEvent(down) && v.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        return taken;
    }

    private void type(String arg) {
        String[] p = arg.split("\\s+", 2);
        View v = find(p[0]);
        if (!(v instanceof TextView)) throw new IllegalArgumentException(p[0] + " is no text field");
        v.requestFocus();
        ((TextView) v).setText(p.length > 1 ? p[1] : "");
    }

    private void enter(String key) {
        View v = find(key);
        if (!(v instanceof TextView)) throw new IllegalArgumentException(key + " is no text field");
        int action = ((TextView) v).getImeOptions() & EditorInfo.IME_MASK_ACTION;
        ((TextView) v).onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
    }

    private void pick(String uri) {
        if (asked == null) throw new IllegalStateException("no other app was asked for a result");
        Intent data = uri.isEmpty() ? null : new Intent().setData(Uri.parse(uri)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        ActivityController<? extends Activity> front = backToApp();
        shadowOf(asker).receiveResult(asked, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        asked = null;
        if (front != null) front.resume();
        System.out.println(data == null ? "picker closed" : "picked " + uri);
    }

    /** Hands the message to the chrome client of the top window's shown web view, as the page's prompt() does. */
    private void prompt(String message) {
        WebView wv = null;
        List<View> ws = windows();
        for (int i = ws.size() - 1; i >= 0 && wv == null; i--) wv = webView(ws.get(i));
        if (wv == null) throw new IllegalStateException("no web view on screen");
        WebChromeClient chrome = shadowOf(wv).getWebChromeClient();
        JsPromptResult result = new JsPromptResult(r -> { });
        if (chrome == null || !chrome.onJsPrompt(wv, wv.getUrl(), message, "", result)) {
            System.out.println("prompt not taken by the page's client");
        } else {
            System.out.println("prompt answer: " + (result.getResult() ? result.getStringResult() : "(cancelled)"));
        }
    }

    private static WebView webView(View v) {
        if (v instanceof WebView && v.isShown()) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView wv = webView(((ViewGroup) v).getChildAt(i));
            if (wv != null) return wv;
        }
        return null;
    }

    /** The other app in front closes: the app's top activity restarts (to be resumed), or null. */
    private ActivityController<? extends Activity> backToApp() {
        if (!away || stack.isEmpty()) return null;
        away = false;
        System.out.println("back to the app");
        return stack.get(stack.size() - 1).restart();
    }

    private void back() {
        // With another app in front, its back key closes it (a picker answers cancelled).
        if (away && asked != null) {
            pick("");
            return;
        }
        ActivityController<? extends Activity> front = backToApp();
        if (front != null) {
            front.resume();
            return;
        }
        List<View> ws = windows();
        if (ws.isEmpty()) return;
        View w = ws.get(ws.size() - 1);
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private void waitFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            settle();
        }
    }

    private void shot(String file) throws Exception {
        List<View> ws = windows();
        if (ws.isEmpty()) throw new IllegalStateException("nothing on screen");
        View base = ws.get(0);
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.BLACK);
        for (View w : ws) {
            int[] at = new int[2];
            w.getLocationOnScreen(at);
            if (w != base && w.getLayoutParams() instanceof WindowManager.LayoutParams lp
                    && lp.type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL) {
                // A pop-up stands where its gravity puts x, y (with END, x counts from the right edge).
                Rect r = new Rect();
                Gravity.apply(lp.gravity, w.getWidth(), w.getHeight(), new Rect(0, 0, base.getWidth(), base.getHeight()),
                        lp.x, lp.y, r, w.getLayoutDirection());
                at[0] = r.left;
                at[1] = r.top;
            } else if (w != base && at[0] == 0 && at[1] == 0) {
                at[0] = (base.getWidth() - w.getWidth()) / 2;
                at[1] = (base.getHeight() - w.getHeight()) / 2;
            }
            if (w != base) canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate(at[0], at[1]);
            w.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
    }
}
