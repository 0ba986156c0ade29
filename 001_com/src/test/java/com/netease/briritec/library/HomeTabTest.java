/*
 * Covers the home tab in two tests. The first shows the guide for a fresh guest with no source.
 * After the four-video upload, it reloads until the tab is in the library state with exactly the
 * rows Movies and Series, in that order. The second adds an Emby source and reloads until a row
 * holding the Emby root appears. It then lays the list out and reads the library names on that
 * row's inner poster list.
 */
package com.netease.briritec.library;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.netease.briritec.EmbyAlbumData;
import com.netease.briritec.R;
import com.netease.briritec.activity.MainActivity;
import com.netease.briritec.adapter.library.LibraryGeneralAlbumAdapter;
import com.netease.briritec.fragment.MediaLibraryFragment;
import com.netease.briritec.model.album.GeneralAlbum;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The home tab shows the guide with nothing in the library, then the rows of the backend's home page, and a media server's rows. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends Library {

    @Test
    public void homeTabShowsGuideThenScrapedRows() throws InterruptedException {
        ActivityController<MainActivity> controller = Library.main();
        MainActivity activity = controller.get();
        // Tab 0 is the home tab, found below by its fragment tag "f0".
        Library.click(activity.binding.tabs.getTabAt(0).view);
        MediaLibraryFragment home = (MediaLibraryFragment) activity.getSupportFragmentManager().findFragmentByTag("f0");
        // No source and nothing scraped: the guide.
        Library.await("guide shown", () -> home.getUiState() == MediaLibraryFragment.UIState.GUIDE && home.getMediaGuideFragment() != null);

        Library.uploadLibrary();
        Library.await("rows shown", () -> {
            // Each polling round asks for a fresh home page, because rows only change after a
            // reload answers.
            home.reloadLibrary();
            // The two films and the two Gamma episodes come back as two rows, not four.
            return home.getUiState() == MediaLibraryFragment.UIState.LIBRARY && home.getAdapter().getCurrentList().size() == 2;
        });
        List<String> names = new ArrayList<>();
        for (GeneralAlbum a : home.getAdapter().getCurrentList()) names.add(a.getName());
        // Comparing the toString form also checks the row order.
        assertEquals("[Movies, Series]", names.toString());
    }

    @Test
    public void homeTabListsEveryEmbyLibrary() throws InterruptedException {
        MainActivity activity = Library.main().get();
        Library.click(activity.binding.tabs.getTabAt(0).view);
        MediaLibraryFragment home = (MediaLibraryFragment) activity.getSupportFragmentManager().findFragmentByTag("f0");
        // addSource() fills and confirms the source form, and returns once SourceManager holds an
        // EmbySource.
        EmbyDetailTest.addSource();
        Library.await("libraries row", () -> {
            home.reloadLibrary();
            return home.getAdapter().getCurrentList().stream().anyMatch(a -> a.getEmbyAlbumData() instanceof EmbyAlbumData.Root);
        });
        int at = 0;
        while (!(home.getAdapter().getCurrentList().get(at).getEmbyAlbumData() instanceof EmbyAlbumData.Root)) at++;
        RecyclerView rows = home.binding.mediaList;
        // findViewHolderForAdapterPosition returns null for rows not laid out, so the list is laid
        // out first.
        AlbumListTest.layout(rows);
        // The row's posters as laid out on the screen, each with its library's name.
        RecyclerView posters = ((LibraryGeneralAlbumAdapter.EmbyAlbumVH) rows.findViewHolderForAdapterPosition(at)).getBinding().menu;
        List<String> names = new ArrayList<>();
        // getChildCount counts only attached child views, so only posters laid out on the screen
        // are read, in screen order.
        for (int i = 0; i < posters.getChildCount(); i++) names.add(((TextView) posters.getChildAt(i).findViewById(R.id.text)).getText().toString());
        assertEquals("[Movies, Shows]", names.toString());
    }
}
