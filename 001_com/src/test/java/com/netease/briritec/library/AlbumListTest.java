package com.netease.briritec.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.RequestQueue;
import com.netease.briritec.activity.AlbumListActivity;
import com.netease.briritec.activity.MainActivity;
import com.netease.briritec.adapter.library.LibraryGeneralAlbumAdapter;
import com.netease.briritec.fragment.MediaLibraryFragment;
import com.netease.briritec.model.cover.BaseCover;
import com.netease.briritec.network.request.AlbumData;
import com.netease.briritec.widget.AlbumSortPopupWindow;
import com.netease.briritec.widget.LoadingView;
import com.ps.framework.network.RequestManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A home row opens its album list, which pages from the backend and ends when all are in. */
@RunWith(RobolectricTestRunner.class)
public class AlbumListTest extends Library {

    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** Opens the home tab, waits for its rows and clicks the header of row [index]. */
    static Intent openRow(MainActivity activity, int index) throws InterruptedException {
        Library.click(activity.binding.tabs.getTabAt(0).view);
        MediaLibraryFragment home = (MediaLibraryFragment) activity.getSupportFragmentManager().findFragmentByTag("f0");
        // Reloads until an answer asked after the upload lists the row (a reload is dropped while one is in flight).
        Library.await("rows shown", () -> {
            home.reloadLibrary();
            return home.getUiState() == MediaLibraryFragment.UIState.LIBRARY && home.getAdapter().getCurrentList().size() > index;
        });
        RecyclerView rows = home.binding.mediaList;
        layout(rows);
        Library.click(((LibraryGeneralAlbumAdapter.MediaAlbumVH) rows.findViewHolderForAdapterPosition(index)).getBinding().root);
        return Library.started(activity, AlbumListActivity.class);
    }

    static List<String> titles(AlbumListActivity album) {
        List<String> titles = new ArrayList<>();
        for (BaseCover c : album.getAdapter().getCurrentList()) titles.add(c.getTitle());
        return titles;
    }

    @Test
    public void rowOpensAlbumListThatPagesToTheEnd() throws InterruptedException {
        MainActivity activity = Library.main().get();
        Library.uploadLibrary();
        Intent open = openRow(activity, 0);
        assertEquals(AlbumListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("movie", open.getStringExtra("arg_id"));

        AlbumListActivity album = Library.open(AlbumListActivity.class, open).get();
        // Page 1 answered (the covers show from the database, where an earlier page may already stand).
        Library.await("films listed", () -> album.getCanLoadMore() && !album.getLoading() && album.getAdapter().getCurrentList().size() == 2);
        assertFalse("two films fit on one page", album.getHasNextPage());

        // The album's stored sort rule orders the pages: by name, descending, then ascending.
        album.setAlbumData(new AlbumData("movie", "media", "Movies", "media_name", false, null, null, null, null, null, null));
        album.reloadFromFirstPage();
        Library.await("sorted by name, descending", () -> !album.getLoading() && titles(album).toString().equals("[Beta, Alpha]"));
        album.getAlbumData().setAscending(true);
        album.reloadFromFirstPage();
        Library.await("sorted by name, ascending", () -> !album.getLoading() && titles(album).toString().equals("[Alpha, Beta]"));

        // The sort menu marks the chosen rule with an icon of its own size.
        AlbumSortPopupWindow menu = new AlbumSortPopupWindow(album);
        menu.addItem("Name", true, v -> null);
        TextView chosen = (TextView) menu.getBinding().sortLayout.getChildAt(0);
        assertFalse("icon has a size", chosen.getCompoundDrawablesRelative()[0].getBounds().isEmpty());
    }

    /** The first page fails with the network down and nothing stored: the loading view shows the error with its retry. */
    @Test
    public void failedFirstPageShowsError() throws InterruptedException {
        MainActivity activity = Library.main().get();
        RequestManager manager = RequestManager.getInstance(activity);
        RequestQueue online = manager.requestQueue;
        manager.requestQueue = networkDownQueue(activity);
        try {
            Intent open = new Intent(activity, AlbumListActivity.class).putExtra("arg_id", "other").putExtra("arg_title", "Other");
            AlbumListActivity album = Library.open(AlbumListActivity.class, open).get();
            Library.await("error shown", () -> album.binding.loadingView.getState() == LoadingView.LoadingState.ERROR);
        } finally {
            manager.requestQueue = online;
        }
    }
}
