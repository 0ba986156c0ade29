/*
 * A singleton registry keeps screens in insertion order, and the last key is the screen every
 * command acts on. Activities pass through a pending set: their registration is posted to the
 * decor view and dropped if unregister comes first. handleCommand offers the trimmed command to
 * that screen's interceptors in array order, then tries gesture, badge, switch and click, stopping
 * at the first that succeeds. The searches walk the screen's root depth first.
 */
package com.telvetia.viewcmd;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.telvetia.viewcmd.interceptor.IInterceptor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the screens (activities, fragments, dialogs) that are resumed, and runs a spoken command
 * on the newest one: a scroll or page gesture (PromptGen), a numbered badge, a switch, or a click
 * on the visible view whose text or description is the spoken label.
 */
public class VoiceViewCmdManager {
    private static final String TAG = "VoiceViewCmdManager";
    /**
     * Created with the class, so every caller shares one registry.
     */
    private static final VoiceViewCmdManager INSTANCE = new VoiceViewCmdManager();

    /** Registered screens, newest last, with the interceptors each was registered with. */
    private final Map<Object, IInterceptor[]> screens = new LinkedHashMap<>();

    /** Activities whose posted registration has not run yet and that are still resumed. */
    private final Set<Activity> pending = new HashSet<>();

    public interface Callback {
        void doSomething(Activity activity, int hashCode, IInterceptor[] list);
    }

    public static VoiceViewCmdManager getInstance() {
        return INSTANCE;
    }

    /**
     * The list may be null; handleCommand then goes straight to the built-in handlers.
     */
    public void register(Activity activity, IInterceptor[] list) {
        View decor = activity.getWindow().getDecorView();
        synchronized (this) {
            pending.add(activity);
        }
        // Registered once the resumed screen has laid out.
        decor.post(() -> {
            // False when unregister ran first or an earlier post already took the activity, so a
            // stale post registers nothing.
            if (takePending(activity)) {
                e(this, activity, activity.hashCode(), list);
            }
        });
    }

    private synchronized boolean takePending(Activity activity) {
        return pending.remove(activity);
    }

    /**
     * A DialogFragment passed here still gets its dialog window as root, since currentRoot checks
     * the runtime type.
     */
    public void register(Fragment fragment, IInterceptor[] list) {
        add(fragment, list);
    }

    public void register(DialogFragment dialogFragment, boolean global, IInterceptor[] list) {
        add(dialogFragment, list);
    }

    /**
     * Clearing pending drops a registration still waiting on the decor view.
     */
    public void unregister(Activity activity) {
        synchronized (this) {
            pending.remove(activity);
        }
        remove(activity);
    }

    public void unregister(Fragment fragment) {
        remove(fragment);
    }

    /**
     * Removing first moves an existing key to the end, since put alone keeps its old slot, so a
     * re-registered screen becomes current.
     */
    private synchronized void add(Object screen, IInterceptor[] list) {
        screens.remove(screen);
        screens.put(screen, list);
        VaLog.d(TAG, "register " + screen);
    }

    private synchronized void remove(Object screen) {
        screens.remove(screen);
        VaLog.d(TAG, "unregister " + screen);
    }

    /** The registration an activity's layout pass posts. */
    public static void e(VoiceViewCmdManager manager, Activity activity, int hashCode, IInterceptor[] list) {
        // A post that runs while the activity is finishing registers nothing.
        if (!activity.isFinishing()) {
            manager.add(activity, list);
        }
    }

    /** The click a ClickRippleEffect ends with. */
    public static void k(VoiceViewCmdManager manager, View view) {
        view.performClick();
    }

    /** Event 0 registers the activity, any other event unregisters it. */
    public static void dispatchActivityEvent(VoiceViewCmdManager manager, int event, Activity activity) {
        if (activity == null) {
            return;
        }
        if (event == 0) {
            manager.register(activity, null);
        } else {
            manager.unregister(activity);
        }
    }

    /** Re-reads the current screen (after the voice service came back). */
    public void refresh() {
        // Only computes and logs the root; nothing is changed.
        View root = currentRoot();
        VaLog.d(TAG, "refresh root=" + root);
    }

    private synchronized Object currentScreen() {
        // Walks to the last inserted key; null when nothing is registered.
        Object last = null;
        for (Object screen : screens.keySet()) {
            last = screen;
        }
        return last;
    }

    View currentRoot() {
        Object screen = currentScreen();
        // Tested before Fragment because a DialogFragment is also a Fragment; without a dialog
        // window it falls through to getView.
        if (screen instanceof DialogFragment) {
            Dialog dialog = ((DialogFragment) screen).getDialog();
            if (dialog != null && dialog.getWindow() != null) {
                return dialog.getWindow().getDecorView();
            }
        }
        if (screen instanceof Fragment) {
            return ((Fragment) screen).getView();
        }
        if (screen instanceof Activity) {
            return ((Activity) screen).getWindow().getDecorView();
        }
        return null;
    }

    /**
     * Runs a spoken command on the current screen; false when nothing on it matched.
     */
    public boolean handleCommand(String command) {
        if (command == null || command.trim().isEmpty()) {
            return false;
        }
        String cmd = command.trim();
        Object screen = currentScreen();
        View root = currentRoot();
        if (screen == null || root == null) {
            VaLog.w(TAG, "handleCommand: no screen for " + cmd);
            return false;
        }
        IInterceptor[] interceptors;
        synchronized (this) {
            interceptors = screens.get(screen);
        }
        if (interceptors != null) {
            // Null entries are skipped; the first interceptor returning true ends the command.
            for (IInterceptor interceptor : interceptors) {
                if (interceptor != null && interceptor.intercept(cmd)) {
                    return true;
                }
            }
        }
        // The order settles overlaps: a gesture word reaches the label handlers only when the
        // screen has no shown scrollable view.
        return gesture(root, cmd) || badge(root, cmd) || toggle(root, cmd) || click(root, cmd);
    }

    private boolean gesture(View root, String cmd) {
        int kind;
        // The whole command must equal a word: kinds 0 page up, 1 page down, 2 up, 3 down, 4 left,
        // 5 right, 6 beginning, 7 end.
        if (in(cmd, PromptGen.CMDS_GESTURE_PAGE_UP)) kind = 0;
        else if (in(cmd, PromptGen.CMDS_GESTURE_PAGE_DOWN)) kind = 1;
        else if (in(cmd, PromptGen.CMDS_GESTURE_UP)) kind = 2;
        else if (in(cmd, PromptGen.CMDS_GESTURE_DOWN)) kind = 3;
        else if (in(cmd, PromptGen.CMDS_GESTURE_LEFT)) kind = 4;
        else if (in(cmd, PromptGen.CMDS_GESTURE_RIGHT)) kind = 5;
        else if (in(cmd, PromptGen.CMDS_GESTURE_UP_BEGIN) || in(cmd, PromptGen.CMDS_GESTURE_PAGE_UP_BEGIN)) kind = 6;
        else if (in(cmd, PromptGen.CMDS_GESTURE_DOWN_END) || in(cmd, PromptGen.CMDS_GESTURE_PAGE_DOWN_END)) kind = 7;
        else return false;
        View target = findScrollable(root);
        if (target == null) {
            return false;
        }
        boolean back = kind == 0 || kind == 2 || kind == 4 || kind == 6;
        if (target instanceof ViewPager2) {
            // Even kinds are backward. Page up is kind 0, so selector 1 is posted; kind 6 gives 3
            // and kind 7 gives 4.
            int selector = kind == 6 ? 3 : kind == 7 ? 4 : back ? 1 : 2;
            target.post(new ViewPager2Task((ViewPager2) target, 0, selector));
        } else if (target instanceof ViewPager) {
            ViewPager pager = (ViewPager) target;
            int last = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount() - 1;
            if (kind == 6 || kind == 7) {
                // Beginning and end post a position (0, or the last index, taken as 0 without an
                // adapter) with selector 0.
                target.post(new ViewPagerTask(pager, kind == 6 ? 0 : last, 0));
            } else {
                target.post(new ViewPagerTask(pager, 0, back ? 1 : 2));
            }
        } else if (target instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) target;
            // A list that cannot scroll vertically either way counts as horizontal, including a
            // vertical list whose items all fit.
            boolean horizontal = !rv.canScrollVertically(1) && !rv.canScrollVertically(-1);
            // A page is the list's own size: a 600-pixel-tall vertical list pages down with a(rv,
            // 600), a smoothScrollBy of 600.
            int page = horizontal ? rv.getWidth() : rv.getHeight();
            // Beginning and end run at once rather than being posted.
            if (kind == 6) GestureUtils.p(rv, 0);
            else if (kind == 7) GestureUtils.C(rv, 0);
            else if (horizontal) rv.post(() -> { if (back) GestureUtils.N(rv, page); else GestureUtils.c(rv, page); });
            else rv.post(() -> { if (back) GestureUtils.T(rv, page); else GestureUtils.a(rv, page); });
        } else if (target instanceof ScrollView) {
            // Selector 2 for the beginning, 3 for the end, else 0 backward and 1 forward; the
            // HorizontalScrollView branch uses the same numbers.
            target.post(new ScrollViewTask((ScrollView) target, kind == 6 ? 2 : kind == 7 ? 3 : back ? 0 : 1));
        } else if (target instanceof HorizontalScrollView) {
            target.post(new HorizontalScrollTask((HorizontalScrollView) target, kind == 6 ? 2 : kind == 7 ? 3 : back ? 0 : 1));
        } else if (target instanceof WebView) {
            WebView web = (WebView) target;
            // pageUp(true) and pageDown(true) go to the top and bottom, not one page.
            if (kind == 6) target.post(() -> web.pageUp(true));
            else if (kind == 7) target.post(() -> web.pageDown(true));
            else target.post(new WebViewTask(web, back ? 0 : 1));
        }
        return true;
    }

    /** "第3个", "播放3", "3": the item on this screen that shows badge 3. */
    private boolean badge(View root, String cmd) {
        // Strips one leading and one trailing word; 播放 is listed before 播 so it is taken whole.
        // 我想听12首 becomes 12, and anything not all digits is not a badge command.
        String number = cmd.replaceAll("^(第|播放|播|放|选择|选|我想听)", "").replaceAll("(个|首歌|首)$", "");
        if (!number.matches("\\d+")) {
            return false;
        }
        // The loop works on a snapshot of the weakly held badge views.
        List<View> shown = new ArrayList<>(VoiceViewCmdUtils.badges.keySet());
        for (View badge : shown) {
            // The text must equal the number exactly, so a badge showing 03 is not picked by 3.
            if (badge instanceof TextView && badge.isShown() && isInside(badge, root)
                    && number.equals(((TextView) badge).getText().toString())) {
                View item = clickableAncestor(badge);
                // A badge with no clickable, enabled ancestor is passed over for the next one.
                if (item != null) {
                    // The click runs after the pressed state has shown, so this returns before the
                    // click happens.
                    ClickRippleEffect.show(item, () -> k(this, item));
                    return true;
                }
            }
        }
        return false;
    }

    private boolean toggle(View root, String cmd) {
        Boolean on = null;
        String label = cmd;
        // Each matching prefix overwrites the last, and close words are checked after open words,
        // so a command starting with both counts as close.
        for (String word : PromptGen.CMDS_SWITCH_OPEN) if (cmd.startsWith(word)) { on = true; label = cmd.substring(word.length()); }
        for (String word : PromptGen.CMDS_SWITCH_CLOSE) if (cmd.startsWith(word)) { on = false; label = cmd.substring(word.length()); }
        if (on == null || label.isEmpty()) {
            return false;
        }
        View labelled = findLabelled(root, label);
        // Searching the parent finds a switch beside its label in the same row; this search does
        // not check visibility.
        CompoundButton button = labelled == null ? null : findSwitch(labelled.getParent() instanceof View ? (View) labelled.getParent() : labelled);
        if (button == null) {
            return false;
        }
        // An already matching switch is left alone but still counts as handled, so no click is
        // tried.
        if (button.isChecked() != on) {
            button.performClick();
        }
        return true;
    }

    private boolean click(View root, String cmd) {
        String label = cmd;
        for (String[] words : new String[][]{PromptGen.CMDS_TAB, PromptGen.CMDS_LIST_VIDEO, PromptGen.CMDS_LIST_COMMON}) {
            for (String word : words) {
                // A word is stripped only while the current label matches no shown view and text
                // remains after it, so a view labelled with the full command wins and strips can
                // chain across the arrays.
                if (findLabelled(root, label) == null && label.startsWith(word) && label.length() > word.length()) {
                    label = label.substring(word.length());
                }
            }
        }
        View labelled = findLabelled(root, label);
        // The nearest clickable, enabled view at or above the labelled one takes the click.
        View target = labelled == null ? null : clickableAncestor(labelled);
        if (target == null) {
            return false;
        }
        ClickRippleEffect.show(target, () -> k(this, target));
        return true;
    }

    private static boolean in(String cmd, String[] words) {
        for (String word : words) {
            // Exact, case-sensitive match; a word inside a longer command does not count.
            if (word.equals(cmd)) {
                return true;
            }
        }
        return false;
    }

    private static View findScrollable(View view) {
        if (!view.isShown()) {
            return null;
        }
        // The first shown scrollable in depth-first order is returned without searching inside it,
        // so an outer scroller wins over one nested in it; a hidden view hides its whole subtree.
        if (view instanceof ViewPager2 || view instanceof ViewPager || view instanceof RecyclerView
                || view instanceof ScrollView || view instanceof HorizontalScrollView || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findLabelled(View view, String label) {
        if (!view.isShown()) {
            return null;
        }
        CharSequence description = view.getContentDescription();
        // Description is tested before text, each against the full label; a matching parent wins
        // over its children.
        if (description != null && label.contentEquals(description)) {
            return view;
        }
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findLabelled(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static CompoundButton findSwitch(View view) {
        if (view instanceof CompoundButton) {
            return (CompoundButton) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                CompoundButton found = findSwitch(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean isInside(View view, View root) {
        // A badge counts only when the current root is among its ancestors, which leaves out
        // badges outside the current screen's view tree.
        for (View current = view; current != null; ) {
            if (current == root) {
                return true;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return false;
    }

    private static View clickableAncestor(View view) {
        View current = view;
        while (current != null) {
            // Includes the view itself; a disabled clickable view is skipped and its parents are
            // tried.
            if (current.isClickable() && current.isEnabled()) {
                return current;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return null;
    }
}
