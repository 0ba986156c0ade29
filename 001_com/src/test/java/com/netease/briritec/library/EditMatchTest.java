package com.netease.briritec.library;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.netease.briritec.activity.AlbumListActivity;
import com.netease.briritec.activity.EditMatchActivity;
import com.netease.briritec.activity.EditSearchActivity;
import com.netease.briritec.activity.MainActivity;
import com.netease.briritec.activity.VideoDetailActivity;
import com.netease.briritec.shell.PhoneTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 7: from a film's detail, the edit search lists the backend's candidates for another title, and the picked one opens the match screen ready to apply. */
@RunWith(RobolectricTestRunner.class)
public class EditMatchTest extends PhoneTest {

    @Test
    public void searchAnotherTitleAndApplyIt() throws InterruptedException {
        MainActivity main = Library.main().get();
        Library.uploadLibrary();
        AlbumListActivity album = Robolectric.buildActivity(AlbumListActivity.class, AlbumListTest.openRow(main, 0)).setup().get();
        Library.await("films listed", () -> album.getAdapter().getCurrentList().size() == 2);
        RecyclerView grid = album.binding.recyclerView;
        AlbumListTest.layout(grid);
        Library.click(grid.findViewHolderForAdapterPosition(0).itemView);
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, Library.started(album, VideoDetailActivity.class)).setup().get();
        Library.await("file chosen", () -> detail.getViewModel().getFileData().getValue() != null);

        detail.editMedia();
        EditSearchActivity search = Robolectric.buildActivity(EditSearchActivity.class, Library.started(detail, EditSearchActivity.class)).setup().get();
        // The screen's binding is private: its search field and result list by their binding ids.
        ((android.widget.EditText) search.findViewById(2131296711)).setText("Delta");
        search.submitSearch();
        Library.await("candidates", () -> search.getResultAdapter().getItemCount() > 0);
        RecyclerView results = search.findViewById(2131296922);
        AlbumListTest.layout(results);
        Library.click(results.findViewHolderForAdapterPosition(0).itemView);

        Intent matchIntent = Library.started(search, EditMatchActivity.class);
        ActivityController<EditMatchActivity> match = Robolectric.buildActivity(EditMatchActivity.class, matchIntent).setup();
        Library.await("confirm enabled", () -> match.get().binding.confirmLayout.confirmButton.isEnabled());
        // The picked candidate is the match screen's new title.
        assertEquals("Delta", match.get().getInput().getEditSearchResult().getName());
    }
}
