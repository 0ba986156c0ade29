/*
 * Exercises custom albums in two tests. The first signs in as a guest, uploads the four-video
 * library and saves an album named "Weekend" from the create screen opened with type
 * "customize_album". It then checks the album list intent the screen started, and polls the home
 * tab until a row of that name appears. The second builds an album row holder with albums A, B and
 * C, makes two moves on its inner list back to back, and checks the order last handed to the move
 * callback.
 */
package com.netease.briritec.library;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.LayoutInflater;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.netease.briritec.adapter.EditAlbumMineAdapter;
import com.netease.briritec.adapter.EditAlbumMineListAdapter;
import com.netease.briritec.databinding.ItemEditAlbumMineBinding;
import com.netease.briritec.network.request.AlbumData;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import com.netease.briritec.activity.AlbumListActivity;
import com.netease.briritec.activity.CreateAlbumActivity;
import com.netease.briritec.activity.MainActivity;
import com.netease.briritec.fragment.MediaLibraryFragment;
import com.netease.briritec.model.album.GeneralAlbum;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A custom album made on the create screen is stored on the backend, opens as an album list and shows on the home tab. */
@RunWith(RobolectricTestRunner.class)
public class CustomAlbumTest extends Library {

    @Test
    public void createdAlbumOpensAndShowsOnHome() throws InterruptedException {
        // main() clears sources left by other tests and waits for a guest account, so the upload
        // and the save below run signed in.
        MainActivity main = Library.main().get();
        Library.uploadLibrary();
        Intent create = new CreateAlbumActivity.Contract().createIntent(RuntimeEnvironment.getApplication(),
                new CreateAlbumActivity.Contract.Input("customize_album", null, false));
        CreateAlbumActivity screen = Library.open(CreateAlbumActivity.class, create).get();
        screen.binding.i.setText("Weekend");
        screen.save();
        // save() finishes the screen asynchronously; await idles the main looper and sleeps for up
        // to 300 rounds before failing with "saved".
        Library.await("saved", screen::isFinishing);
        // started() drains every start recorded on the screen and returns the last
        // AlbumListActivity intent, failing if there is none.
        Intent open = Library.started(screen, AlbumListActivity.class);
        assertEquals("Weekend", open.getStringExtra("arg_title"));
        assertEquals("customize_album", open.getStringExtra("arg_type"));

        // click() first moves the looper clock a second on, so the tap is not dropped as too close
        // to an earlier one.
        Library.click(main.binding.tabs.getTabAt(0).view);
        MediaLibraryFragment home = (MediaLibraryFragment) main.getSupportFragmentManager().findFragmentByTag("f0");
        // Reloads until a home page asked after the save has answered (a reload is dropped while one is in flight).
        Library.await("the new album is a home row", () -> {
            home.reloadLibrary();
            for (GeneralAlbum a : home.getAdapter().getCurrentList()) if ("Weekend".equals(a.getName())) return true;
            return false;
        });
    }

    /** Dragging a row twice before the list has redrawn keeps both moves in the order handed on. */
    @Test
    public void twoQuickMovesKeepBothSwaps() throws InterruptedException {
        // The main screen only supplies a context here; the row holder below lives outside any
        // screen.
        MainActivity main = Library.main().get();
        RecyclerView outer = new RecyclerView(main);
        outer.setLayoutManager(new LinearLayoutManager(main));
        // The row is inflated against a laid-out RecyclerView as parent but not attached to it.
        ItemEditAlbumMineBinding binding = ItemEditAlbumMineBinding.inflate(LayoutInflater.from(main), outer, false);
        List<String> order = new ArrayList<>();
        ArrayList<AlbumData> albums = new ArrayList<>();
        for (String name : new String[] {"A", "B", "C"}) {
            AlbumData album = new AlbumData();
            album.setAlbumId(name);
            album.setAlbumName(name);
            albums.add(album);
        }
        // Album taps are ignored. The move callback clears and refills the list, so it holds only
        // the latest order handed on.
        new EditAlbumMineAdapter.EditAlbumMineVH(outer, binding, album -> Unit.INSTANCE, moved -> {
            order.clear();
            for (AlbumData a : moved) order.add(a.getAlbumName());
            return Unit.INSTANCE;
        }).bindAlbums(albums, new ArrayList<>());
        EditAlbumMineListAdapter rows = (EditAlbumMineListAdapter) binding.list.getAdapter();
        // Trace: [A, B, C] with 0 and 1 swapped gives [B, A, C]; with 1 and 2 swapped that gives
        // [B, C, A]. No looper idling happens between the two moves, so the second must build on
        // the first; applied to the old order it would give [A, C, B].
        rows.onItemMove(0, 1);
        rows.onItemMove(1, 2);
        assertEquals("[B, C, A]", order.toString());
    }
}
