/*
 * Checks the Library tab's empty state. Before the app starts, it registers two apps with launcher
 * entries in the shadowed package manager. It then opens tab 1 and polls until the tab's child
 * container holds the empty fragment with a view. It checks that the fragment's list names the
 * source types of those apps, in order. Tapping the first row must start the new-source screen for
 * that type.
 */
package com.netease.briritec.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.netease.briritec.R;
import com.netease.briritec.activity.MainActivity;
import com.netease.briritec.activity.NewSourceActivity;
import com.netease.briritec.adapter.ResourceLibEmptyAdapter;
import com.netease.briritec.fragment.ResourceLibEmptyFragment;
import com.netease.briritec.source.SourceType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With no source the Library tab shows its empty state, listing the cloud-disk apps on the phone; a row opens that type's sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LibraryEmptyStateTest extends Library {

    @Test
    public void emptyLibraryListsInstalledDiskAppsAndOpensOne() throws InterruptedException {
        // Two other apps with launcher entries, as the phone of the start installs them (Device.setUp, -Ddevice.apps).
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // These are registered before main(), so both are installed when the Library tab is first
        // built.
        for (String pkg : new String[] {"com.baidu.netdisk", "com.guangshanyun.pan"}) {
            ComponentName main = new ComponentName(pkg, pkg + ".Main");
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            // The activity and a MAIN/LAUNCHER filter are both needed for a launcher-intent query
            // to return the app.
            shadowOf(pm).addActivityIfNotPresent(main);
            shadowOf(pm).addIntentFilterForActivity(main, launcher);
        }
        MainActivity activity = Library.main().get();
        Library.click(activity.binding.tabs.getTabAt(1).view);
        // A one-element array lets the polling lambda hand the found fragment back out, since a
        // captured local must stay effectively final.
        Fragment[] empty = {null};
        Library.await("empty state shown", () -> {
            Fragment library = activity.getSupportFragmentManager().findFragmentByTag("f1");
            // The tab's fragment may not exist yet in early rounds, hence the null check.
            empty[0] = library == null ? null : library.getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
            return empty[0] instanceof ResourceLibEmptyFragment && empty[0].getView() != null;
        });
        RecyclerView list = empty[0].requireView().findViewById(R.id.resourceList);
        // The expected order is baidudrive, then guangya, matching the order the apps were
        // registered.
        assertEquals("[baidudrive, guangya]", ((ResourceLibEmptyAdapter) list.getAdapter()).getSourceTypes().toString());

        // Waiting for position 1 to be laid out means both rows have views before row 0 is tapped.
        Library.await("rows made", () -> list.findViewHolderForAdapterPosition(1) != null);
        Library.click(list.findViewHolderForAdapterPosition(0).itemView);
        // Row 0 is baidudrive, so that enum value must be the direct source type extra.
        assertEquals(SourceType.baidudrive, Library.started(activity, NewSourceActivity.class).getSerializableExtra("arg_direct_source_type"));
    }
}
