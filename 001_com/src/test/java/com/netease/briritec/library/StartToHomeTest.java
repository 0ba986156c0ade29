package com.netease.briritec.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import com.netease.briritec.activity.FileTreeActivity;
import com.netease.briritec.activity.MainActivity;
import com.netease.briritec.fragment.FileTreeFragment;
import com.netease.briritec.fragment.MediaLibraryFragment;
import com.netease.briritec.model.album.GeneralAlbum;
import com.netease.briritec.scrape.ScrapeService;
import com.netease.briritec.source.FileTreeNode;
import com.netease.briritec.source.SourceManager;
import com.netease.briritec.source.WebDAVSource;
import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The start-to-home path: a new WebDAV source's file tree (the WebDAV stand-in's sample folder)
 * saves the picked folder, which starts its scrape; the backend stand-in scrapes the uploaded
 * paths and the home tab lists the titles.
 */
@RunWith(RobolectricTestRunner.class)
public class StartToHomeTest extends Library {
    private ServiceController<ScrapeService> service;

    /** The services the app starts run, as on a phone. */
    private void runServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            if (!ScrapeService.class.getName().equals(i.getComponent().getClassName())) continue;
            if (service == null) service = Robolectric.buildService(ScrapeService.class, i).create();
            service.withIntent(i).startCommand(0, 1);
        }
    }

    @After
    public void stopScrape() {
        if (service != null) service.destroy();
    }

    @Test
    public void pickedFolderIsScrapedOntoHome() throws InterruptedException {
        MainActivity main = Library.main().get();
        String token = Base64.encodeToString("davuser:davpass".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        long now = System.currentTimeMillis();
        WebDAVSource source = new WebDAVSource("webdav", "dav-" + now, "NAS", "davuser", "http", "127.0.0.1", 8088, token, "/dav", null, true, now, now);
        FileTreeActivity.start(main, source, "add");
        FileTreeActivity tree = Library.open(FileTreeActivity.class, Library.started(main, FileTreeActivity.class)).get();
        FileTreeFragment list = (FileTreeFragment) tree.getSupportFragmentManager().findFragmentByTag("FileTreeFragment");
        Library.await("folders listed", () -> list.getMediaFilesAdapter().getNodes().stream()
                .anyMatch(n -> "Movies".equals(n.getMediaFile().fileName())));
        FileTreeNode movies = list.getMediaFilesAdapter().getNodes().stream()
                .filter(n -> "Movies".equals(n.getMediaFile().fileName())).findFirst().get();
        // The listing saved the new source; its picked folder is saved by the confirm button.
        Library.await("source added", () -> SourceManager.copySources().contains(source));
        tree.onSelect(movies);
        Library.click(tree.binding.actionButton);

        Library.click(main.binding.tabs.getTabAt(0).view);
        MediaLibraryFragment home = (MediaLibraryFragment) main.getSupportFragmentManager().findFragmentByTag("f0");
        // The folder's three videos (two in it, one in a subfolder) come back as films.
        await("titles on home", 60_000, () -> {
            runServices();
            home.reloadLibrary();
            return home.getAdapter().getCurrentList().stream().anyMatch(a -> "Movies".equals(a.getName()) && a.getCount() == 3);
        });
        GeneralAlbum films = home.getAdapter().getCurrentList().stream().filter(a -> "Movies".equals(a.getName())).findFirst().get();
        assertEquals(3, films.getCoverList().size());
    }
}
