package com.netease.briritec.library;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.netease.briritec.activity.AlbumListActivity;
import com.netease.briritec.activity.EditMatchActivity;
import com.netease.briritec.activity.EditSearchActivity;
import com.netease.briritec.activity.MainActivity;
import com.netease.briritec.activity.VideoDetailActivity;
import com.netease.briritec.dialog.PickEpisodeDialogFragment;
import com.netease.briritec.network.core.LoadState;
import com.netease.briritec.network.request.EditDetailEpisode;
import com.netease.briritec.network.request.EditRelatedSubFile;
import com.netease.briritec.viewmodel.EditMatchViewModel;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** From a film's detail, the edit search lists the backend's candidates for another title; the picked one, applied on the match screen, re-matches the film. A state picked for a file shows on its row; the episode picker lists the loaded episodes. */
@RunWith(RobolectricTestRunner.class)
public class EditMatchTest extends Library {

    @Test
    public void searchAnotherTitleAndApplyIt() throws InterruptedException {
        MainActivity main = Library.main().get();
        Library.uploadLibrary();
        AlbumListActivity album = Library.open(AlbumListActivity.class, AlbumListTest.openRow(main, 0)).get();
        Library.await("films listed", () -> album.getAdapter().getCurrentList().size() == 2);
        RecyclerView grid = album.binding.recyclerView;
        AlbumListTest.layout(grid);
        // Beta shares its folder with Alpha, after it: only the picked film is re-matched.
        Library.click(grid.findViewHolderForAdapterPosition(AlbumListTest.titles(album).indexOf("Beta")).itemView);
        VideoDetailActivity detail = Library.open(VideoDetailActivity.class, Library.started(album, VideoDetailActivity.class)).get();
        Library.await("file chosen", () -> detail.getViewModel().getFileData().getValue() != null);

        detail.editMedia();
        EditSearchActivity search = Library.open(EditSearchActivity.class, Library.started(detail, EditSearchActivity.class)).get();
        // The screen's binding is private: its search field and result list by their binding ids.
        ((android.widget.EditText) search.findViewById(2131296711)).setText("Delta");
        search.submitSearch();
        Library.await("candidates", () -> search.getResultAdapter().getItemCount() > 0);
        RecyclerView results = search.findViewById(2131296922);
        AlbumListTest.layout(results);
        Library.click(results.findViewHolderForAdapterPosition(0).itemView);

        Intent matchIntent = Library.started(search, EditMatchActivity.class);
        ActivityController<EditMatchActivity> match = Library.open(EditMatchActivity.class, matchIntent);
        // The film's files are listed (header row + directory + file) and the confirm button is enabled.
        Library.await("files listed, confirm enabled", () -> match.get().binding.recyclerView.getAdapter().getItemCount() > 2
                && match.get().binding.confirmLayout.confirmButton.isEnabled());
        // The picked candidate is the match screen's new title.
        assertEquals("Delta", match.get().getInput().getEditSearchResult().getName());

        // A state picked for the file, as the episode picker sets it, shows on the file's row at once; then it is set back.
        EditRelatedSubFile file = match.get().episodeAdapter.getCurrentList().get(1).getData();
        EditRelatedSubFile.MatchedState matched = file.getMatchedState();
        file.setMatchedState(EditRelatedSubFile.MatchedState.MoveOther.INSTANCE);
        match.get().getViewModel().getRelatedSubFile().setValue(file);
        AlbumListTest.layout(match.get().binding.recyclerView);
        TextView rowTitle = match.get().binding.recyclerView.findViewHolderForAdapterPosition(2).itemView.findViewById(com.netease.briritec.R.id.episodeTitleTextView);
        assertEquals(match.get().getString(com.netease.briritec.R.string.drive_match_no_need), rowTitle.getText().toString());
        file.setMatchedState(matched);
        match.get().getViewModel().getRelatedSubFile().setValue(file);

        // Applying it re-matches the film: the screen closes with its result and the album lists it under the new title.
        Library.click(match.get().binding.confirmLayout.confirmButton);
        Library.await("match applied", () -> match.get().isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, Shadows.shadowOf(match.get()).getResultCode());
        album.reloadFromFirstPage();
        Library.await("new title listed", () -> !album.getLoading() && AlbumListTest.titles(album).contains("Delta"));
        assertEquals(java.util.Set.of("Alpha", "Delta"), new java.util.HashSet<>(AlbumListTest.titles(album)));
    }

    @Test
    public void episodePickerListsLoadedEpisodes() throws InterruptedException {
        MainActivity main = Library.main().get();
        new ViewModelProvider(main).get(EditMatchViewModel.class).getEpisodesState().setValue(new LoadState<>(
                List.of(new EditDetailEpisode(1, null, "Pilot"), new EditDetailEpisode(2, null, "Low Tide")),
                LoadState.Status.SUCCESS, null, 0));
        PickEpisodeDialogFragment.Companion.show(main.getSupportFragmentManager(), "1", 3, "Harbor Lights");
        // The two fixed choices (leave as is, move elsewhere), then one row per episode.
        Library.await("episodes listed", () -> {
            Fragment pick = main.getSupportFragmentManager().findFragmentByTag("pick_episode");
            return pick != null && ((PickEpisodeDialogFragment) pick).getAdapter().getItemCount() == 4;
        });
    }
}
