/*
 * Walks the search flow in one test. The home tab's search icon starts the search screen, where
 * "alp" and the search button start the result screen. That screen's first fragment, tagged "f0",
 * puts media matches in the first adapter of its concat adapter. The test waits for exactly one
 * match with the tip and loading view hidden. It then resubmits "zzz" and waits for the no-result
 * tip. Finally it uploads a title with brackets and resubmits "(uncut", expecting one match.
 */
package com.netease.briritec.library;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import com.netease.briritec.activity.GlobalSearchActivity;
import com.netease.briritec.activity.GlobalSearchResultActivity;
import com.netease.briritec.activity.MainActivity;
import com.netease.briritec.fragment.GlobalSearchResultFragment;
import com.netease.briritec.fragment.MediaLibraryFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home tab's search lists the matching titles; a query without a match shows the no-result tip. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends Library {

    @Test
    public void searchListsMatchesAndEmptyState() throws InterruptedException {
        MainActivity main = Library.main().get();
        // The uploaded titles are Alpha, Beta and Gamma; only Alpha holds "alp", though in another
        // case.
        Library.uploadLibrary();
        Library.click(main.binding.tabs.getTabAt(0).view);
        MediaLibraryFragment home = (MediaLibraryFragment) main.getSupportFragmentManager().findFragmentByTag("f0");
        Library.click(home.binding.searchIcon);
        // The search icon starts the search screen from the main screen, so its intent is taken
        // from there.
        Intent searchIntent = Library.started(main, GlobalSearchActivity.class);
        GlobalSearchActivity search = Library.open(GlobalSearchActivity.class, searchIntent).get();
        search.binding.searchEditText.setText("alp");
        Library.click(search.binding.searchButton);
        Intent resultIntent = Library.started(search, GlobalSearchResultActivity.class);
        assertEquals(GlobalSearchResultActivity.class.getName(), resultIntent.getComponent().getClassName());

        GlobalSearchResultActivity results = Library.open(GlobalSearchResultActivity.class, resultIntent).get();
        // The result screen searches for the typed text at once.
        assertEquals("alp", results.binding.searchInput.getText().toString());
        // Early rounds may find no fragment or no concat adapter yet; both are checked before
        // counting.
        Library.await("one match", () -> {
            GlobalSearchResultFragment f = (GlobalSearchResultFragment) results.getSupportFragmentManager().findFragmentByTag("f0");
            // Only the first sub-adapter of the concat adapter is counted here.
            return f != null && f.getConcatAdapter() != null && f.getConcatAdapter().getAdapters().get(0).getItemCount() == 1;
        });
        GlobalSearchResultFragment media = (GlobalSearchResultFragment) results.getSupportFragmentManager().findFragmentByTag("f0");
        // The no-result tip must be hidden once a match is shown.
        assertEquals(View.GONE, media.binding.searchTip.getRoot().getVisibility());
        // The results replace the loading state.
        assertEquals(View.GONE, media.binding.loadingView.getVisibility());

        results.binding.searchInput.setText("zzz");
        // Tapping the title text runs the query again with the new text.
        Library.click(results.binding.titleText);
        Library.await("no match", () -> media.binding.searchTip.getRoot().getVisibility() == View.VISIBLE);
        // The fragment found earlier is reused, so this checks the same list after the empty
        // query.
        assertEquals(0, media.binding.searchResultList.getAdapter().getItemCount());

        // A bracket in the typed text is plain text when the match is coloured.
        Library.upload("/media/Delta (Uncut).2005.mp4");
        // The query opens a bracket without closing it, and differs in case from "Delta (Uncut)".
        results.binding.searchInput.setText("(uncut");
        Library.click(results.binding.titleText);
        // Exactly one media match is expected: the title just uploaded.
        Library.await("bracket match", () -> media.getConcatAdapter().getAdapters().get(0).getItemCount() == 1);
    }
}
