package com.netease.briritec.library;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.netease.briritec.activity.EmbyAlbumListActivity;
import com.netease.briritec.activity.NewSourceConfigActivity;
import com.netease.briritec.source.EmbyItem;
import com.netease.briritec.source.EmbySource;
import com.netease.briritec.source.SourceManager;
import com.netease.filmlytv.activity.EmbyVideoDetailActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An Emby source's album list opens a library and then an item's detail page, loaded from the server (stand-in: stubs/server/emby). */
@RunWith(RobolectricTestRunner.class)
public class EmbyDetailTest extends Library {

    /** Taps the row named [name] of an Emby album list once its items are in, and returns what that started. */
    static Intent tap(EmbyAlbumListActivity list, String name, Class<?> opens) throws InterruptedException {
        Library.await(name + " listed", () -> {
            for (EmbyItem i : list.adapter.getCurrentList()) if (name.equals(i.getName())) return true;
            return false;
        });
        RecyclerView rows = list.binding.recyclerView;
        AlbumListTest.layout(rows);
        int at = 0;
        while (!name.equals(list.adapter.getCurrentList().get(at).getName())) at++;
        Library.click(rows.findViewHolderForAdapterPosition(at).itemView);
        return Library.started(list, opens);
    }

    /** Adds the Emby stand-in through the source form (its "continue to add" already confirmed), and returns the source. */
    static EmbySource addSource() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        NewSourceConfigActivity form = Library.open(NewSourceConfigActivity.class, new Intent(app, NewSourceConfigActivity.class).putExtra("source_type", "emby")).get();
        form.binding.etServer.setText("emby.example");
        form.binding.etPort.setText("80");
        form.binding.etAccount.setText("embyuser");
        form.binding.etPassword.setText("embypass");
        form.setSaving(true);
        Library.click(form.binding.btnConfirm);
        Library.await("source added", () -> SourceManager.copySources().stream().anyMatch(s -> s instanceof EmbySource));
        return (EmbySource) SourceManager.copySources().stream().filter(s -> s instanceof EmbySource).findFirst().get();
    }

    @Test
    public void albumListOpensItemDetail() throws InterruptedException {
        com.netease.briritec.activity.MainActivity main = Library.main().get();
        EmbySource source = addSource();

        // The resource tab's row of the source opens its album list (SourceItemClickHandler).
        EmbyAlbumListActivity.Companion.start(main, source, null);
        EmbyAlbumListActivity views = Library.open(EmbyAlbumListActivity.class, Library.started(main, EmbyAlbumListActivity.class)).get();
        EmbyAlbumListActivity movies = Library.open(EmbyAlbumListActivity.class, tap(views, "Movies", EmbyAlbumListActivity.class)).get();
        EmbyVideoDetailActivity detail = Library.open(EmbyVideoDetailActivity.class, tap(movies, "first", EmbyVideoDetailActivity.class)).get();
        Library.await("detail loaded", () -> detail.getViewModel().getDetailData().getValue() != null);
        assertEquals("first", detail.getViewModel().getDetailData().getValue().getName());
    }
}
