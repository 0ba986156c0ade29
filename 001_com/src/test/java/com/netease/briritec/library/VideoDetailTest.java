package com.netease.briritec.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.briritec.libplayer.IPlayer;
import com.netease.briritec.activity.AlbumListActivity;
import com.netease.briritec.activity.DetailDownloadActivity;
import com.netease.briritec.activity.MainActivity;
import com.netease.briritec.activity.PlayerActivity;
import com.netease.briritec.activity.VideoDetailActivity;
import com.netease.briritec.activity.VideoDetailClickHandler;
import com.netease.briritec.R;
import com.netease.briritec.fragment.VideoEpisodesFragment;
import com.netease.briritec.fragment.VideoSeriesFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A cover of the album list opens the series' detail page (seasons from the backend); its play button and an episode under its season tab open the player, its download action the download screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest extends Library {

    @Test
    public void coverOpensDetail() throws InterruptedException {
        MainActivity main = Library.main().get();
        Library.uploadLibrary();
        AlbumListActivity album = Library.open(AlbumListActivity.class, AlbumListTest.openRow(main, 1)).get();
        Library.await("series listed", () -> album.getAdapter().getCurrentList().size() == 1);
        RecyclerView grid = album.binding.recyclerView;
        AlbumListTest.layout(grid);
        Library.click(grid.findViewHolderForAdapterPosition(0).itemView);
        Intent open = Library.started(album, VideoDetailActivity.class);
        assertEquals(VideoDetailActivity.class.getName(), open.getComponent().getClassName());

        VideoDetailActivity detail = Library.open(VideoDetailActivity.class, open).get();
        Library.await("detail loaded", () -> detail.getViewModel().getDetailData().getValue() != null);
        assertNotNull(detail.getViewModel().getSeasonData().getValue());
        assertEquals("loading skeleton hidden", 0, detail.binding.contentFrame.getChildCount());
        // The header's play button plays the chosen episode, the player titled with series and episode.
        Library.await("episode chosen", () -> detail.getViewModel().getFileData().getValue() != null);
        Library.click(detail.getHeaderFragment().binding.button);
        IPlayer.Param param = Library.started(detail, PlayerActivity.class).getParcelableExtra("play_parameters");
        assertEquals("Gamma E1 Episode 1", param.getPlayerTitle());
        // A season tab lists its episodes under it; a tap on one plays that episode.
        Library.click(((VideoSeriesFragment) detail.getSupportFragmentManager().findFragmentById(R.id.second_fourth_fragment_container)).binding.tabLayout.getTabAt(0).view);
        detail.getSupportFragmentManager().executePendingTransactions();
        RecyclerView episodes = ((VideoEpisodesFragment) detail.getSupportFragmentManager().findFragmentById(R.id.fragment_detail_episodes_container)).binding.recyclerView;
        AlbumListTest.layout(episodes);
        Library.click(episodes.findViewHolderForAdapterPosition(1).itemView);
        assertEquals("Gamma E2 Episode 2", Library.started(detail, PlayerActivity.class).<IPlayer.Param>getParcelableExtra("play_parameters").getPlayerTitle());
        // The download action (no view of the first commit hosts it: it runs here) opens the download screen.
        new VideoDetailClickHandler(detail, 0).invoke(detail.binding.getRoot());
        Library.started(detail, DetailDownloadActivity.class);
    }
}
