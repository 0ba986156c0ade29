/*
 * Drives PlayerActivity end to end under Robolectric: each test starts a local HTTP server that
 * answers like a WebDAV share under /dav/, launches the screen through launchMediaFile, and polls
 * while idling the main looper until the player reaches the wanted state. The server lists the
 * Movies folder on PROPFIND, returns a short subtitle for first.srt, serves first.mp4 as
 * zero-filled bytes with byte ranges, and answers 404 otherwise, recording each request's method,
 * path and Range header. The tests then act on the screen or its player and check the player's
 * time, the requests the server saw and the views.
 */
package com.netease.briritec.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.briritec.libplayer.IPlayer;
import com.netease.briritec.R;
import com.netease.briritec.activity.PlayerActivity;
import com.netease.briritec.model.Location;
import com.netease.briritec.service.PlayerControlService;
import com.netease.briritec.source.MediaFile;
import com.netease.briritec.source.SmbMediaFile;
import com.netease.briritec.source.SmbSource;
import com.netease.briritec.source.Source;
import com.netease.briritec.source.WebDAVMediaFile;
import com.netease.briritec.source.WebDAVSource;
import com.netease.briritec.utils.PlaybackMediaButtonReceiver;
import com.netease.briritec.utils.SharedPref;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.videolan.libvlc.cache.CacheManager;

/**
 * Playing through the screen as the file tree starts it: a WebDAV source's file is
 * resolved to its URL, the libVLC stand-in pulls the bytes through OkClient from a local HTTP
 * server, and the screen follows the play events. At the stand-in's nominal 4 Mbit/s the
 * 3,000,000-byte file plays for 6 s.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    /**
     * File length in bytes; at 4 Mbit/s, or 500,000 bytes per second, a time maps to a byte
     * offset, so 4 s is byte 2,000,000.
     */
    private static final int SIZE = 3_000_000;
    /** The folder of the video as the WebDAV server lists it (PROPFIND, depth 1): the video and its subtitle. */
    private static final String LISTING = "<?xml version=\"1.0\" encoding=\"utf-8\"?><D:multistatus xmlns:D=\"DAV:\">"
            + entry("/dav/Movies/", "<D:resourcetype><D:collection/></D:resourcetype>")
            + entry("/dav/Movies/first.mp4", "<D:resourcetype/><D:getcontentlength>" + 3_000_000 + "</D:getcontentlength>")
            + entry("/dav/Movies/first.srt", "<D:resourcetype/><D:getcontentlength>40</D:getcontentlength>")
            + "</D:multistatus>";

    /**
     * Wraps one href and its properties in a multistatus response entry with a 200 status and a
     * fixed modification time.
     */
    private static String entry(String href, String props) {
        return "<D:response><D:href>" + href + "</D:href><D:propstat><D:prop>" + props
                + "<D:getlastmodified>Mon, 01 Jan 2024 00:00:00 GMT</D:getlastmodified></D:prop>"
                + "<D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>";
    }
    private HttpServer server;
    /**
     * Each entry is method, path and Range header joined by spaces, with null when no Range was
     * sent; server threads add while test threads read.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final byte[] video = new byte[SIZE];
    private ActivityController<PlayerActivity> controller;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/dav/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + range);
            if ("PROPFIND".equals(exchange.getRequestMethod())) {
                byte[] body = LISTING.getBytes(java.nio.charset.StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
                // PROPFIND gets status 207 Multi-Status with the folder listing and the XML
                // content type.
                exchange.sendResponseHeaders(207, body.length);
                try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
                return;
            }
            if (exchange.getRequestURI().getPath().equals("/dav/Movies/first.srt")) {
                byte[] body = "1\n00:00:01,000 --> 00:00:02,000\nhello\n".getBytes(java.nio.charset.StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
                return;
            }
            if (!exchange.getRequestURI().getPath().equals("/dav/Movies/first.mp4")) {
                // -1 tells HttpServer that no body follows, so a request for any other file fails
                // at once.
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            exchange.getResponseHeaders().set("Content-Type", "video/mp4");
            // Takes the start offset from a header like bytes=2000000-: the substring from index 6
            // up to the dash gives 2000000; no header or another unit gives 0.
            int from = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
            // A positive start answers 206 with Content-Range bytes 2000000-2999999/3000000 and
            // 1,000,000 bytes; a start of 0, even from bytes=0-, answers 200 with the whole file.
            if (from > 0) {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (SIZE - 1) + "/" + SIZE);
                exchange.sendResponseHeaders(206, SIZE - from);
            } else {
                exchange.sendResponseHeaders(200, SIZE);
            }
            try (OutputStream out = exchange.getResponseBody()) {
                // Writes from the start offset to the end, so the bytes sent match the length
                // declared above.
                out.write(video, from, SIZE - from);
            } catch (Exception ignored) {
                // the player closed the stream
            }
        });
        server.start();
    }

    @After
    public void stop() {
        // controller is null when a test never opened the player; clearing both preferences keeps
        // the cache test's settings from reaching later tests.
        if (controller != null) controller.pause().stop().destroy();
        SharedPref.getPref().edit().remove("playback_cache").remove("play_params").commit();
        server.stop(0);
    }

    /**
     * Polls every 20 ms for at most ms/20 rounds, idling the main looper each round so posted work
     * runs; it returns quietly on timeout, so callers assert afterwards. With done always false it
     * is a plain wait that keeps the looper running.
     */
    private static void await(BooleanSupplier done, long ms) throws InterruptedException {
        for (long i = 0; i < ms / 20 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts the player the way the file tree does (PlayerActivity.launchMediaFile). */
    private PlayerActivity play(String path, IPlayer.Param param) {
        int port = server.getAddress().getPort();
        // The source's /dav root plus the file path /Movies/first.mp4 gives the server path
        // /dav/Movies/first.mp4 that the handler serves.
        WebDAVSource source = new WebDAVSource("webdav", "u1", "dav", null, "http", "localhost", port, null, "/dav", null, true, 1L, 1L);
        // The file name is the text after the last slash, for example first.mp4.
        WebDAVMediaFile file = new WebDAVMediaFile("u1", "webdav", path.substring(path.lastIndexOf('/') + 1), path, "video", null, 0, 0, SIZE, "media_resource");
        return play(source, file, param);
    }

    private PlayerActivity play(Source source, MediaFile file, IPlayer.Param param) {
        // A plain host activity launches the player; Robolectric only records the started intent,
        // which is then checked and used to build and show PlayerActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerActivity.Companion.launchMediaFile(host, source, file, null, param, null, null, Location.Page.FileManager.INSTANCE);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup().visible();
        return controller.get();
    }

    @Test
    public void playsPausesSeeksAndEnds() throws Exception {
        PlayerActivity activity = play("/Movies/first.mp4", null);
        await(() -> activity.player != null && activity.player.getTime() >= 1000, 5000);
        assertTrue(activity.player.isPlaying());
        // Length 6000 follows from 3,000,000 bytes at 500,000 bytes per second, and the first GET
        // starts at byte 0.
        assertEquals(6000, activity.player.getLength());
        assertTrue(requests.contains("GET /dav/Movies/first.mp4 bytes=0-"));
        // The hint shows the total length, 6000 ms as 00:00:06, and the seek bar has moved past
        // zero.
        assertEquals("00:00:06", activity.getBinding().hintText.getText().toString());
        // A file of the file tree shows its own name as the title.
        assertEquals("first.mp4", activity.getBinding().aspectText.getText().toString());
        assertTrue(activity.getBinding().seekBar.getProgress() > 0);

        activity.togglePlayPause();
        // The first wait lets the pause take effect; across the second the position must not
        // change.
        await(() -> false, 600);
        long paused = activity.player.getTime();
        assertFalse(activity.player.isPlaying());
        await(() -> false, 600);
        assertEquals(paused, activity.player.getTime());

        activity.togglePlayPause();
        // Seeking to 4000 ms of 6000 asks for byte 4000 / 6000 × 3,000,000 = 2,000,000, which the
        // recorded Range confirms.
        activity.seekTo(4000, true, false);
        await(() -> activity.player.getTime() > 4000, 2000);
        assertTrue(requests.contains("GET /dav/Movies/first.mp4 bytes=2000000-"));
        // The position text shows whole seconds of the new position.
        assertEquals("00:00:04", activity.getBinding().positionText.getText().toString());

        // Play stops at the end, where the time equals the 6000 ms length and the recorded
        // position is 6 s.
        await(() -> !activity.player.isPlaying(), 4000);
        assertEquals(6000, activity.player.getTime());
        // the playing item records where the play stopped (seconds), which the progress upload sends
        assertEquals(6, activity.getCurrentPlayItem().getPosition());
    }

    @Test
    public void cacheFillsAndTheSecondPlayReadsFromIt() throws Exception {
        // the user's play-cache switch and the backend's play params (json_config okclient) turn the cache on
        SharedPref.getPref().edit().putBoolean("playback_cache", true)
                .putString("play_params", "{\"json_config\":{\"okclient\":true}}").commit();
        // a phone with 10 GB free (the cache keeps 2 GB free; Robolectric's StatFs reports 0)
        ShadowStatFs.registerStats("/", 2_621_440, 2_621_440, 2_621_440);
        PlayerActivity activity = play("/Movies/first.mp4", null);
        await(() -> activity.player != null && activity.player.getTime() >= 1000, 5000);
        // A cache.local URI shows playback goes through the cache instead of straight to the
        // server.
        assertTrue(activity.getCurrentUri().toString().startsWith("http://cache.local"));
        assertTrue(CacheManager.getInstance().isUsingCache());
        assertTrue(CacheManager.getInstance().existCache(activity.getCurrentUri().toString()));
        controller.pause().stop().destroy();
        // Clearing the log makes the check below see only the second play's requests; no GET from
        // byte 0 means it read the cached data.
        requests.clear();

        PlayerActivity second = play("/Movies/first.mp4", null);
        await(() -> second.player != null && second.player.getTime() >= 1000, 5000);
        assertTrue(second.player.isPlaying());
        assertFalse(requests.contains("GET /dav/Movies/first.mp4 bytes=0-"));
    }

    @Test
    public void playsAnSmbFileWithTheSharesAccount() throws Exception {
        // the samba share the start brings up (smb://127.0.0.1/media, smbuser/smbpass): 200,000 bytes = 0.4 s at the stand-in's rate
        SmbSource source = new SmbSource("smb", "u1", "SMB storage", "smbuser", "smbpass", "127.0.0.1", 445, "/media", 1L, 1L);
        PlayerActivity activity = play(source, new SmbMediaFile("smb", "u1", "first.mp4", "/media/Movies/first.mp4", "video", 0, 0, 200_000, "media_resource"), null);
        // 200,000 bytes play to their end at 400 ms, so the wait ends when the time reaches the
        // length.
        await(() -> activity.player != null && activity.player.getTime() >= 400, 10000);
        assertEquals(400, activity.player.getLength());
        assertEquals(400, activity.player.getTime());
    }

    @Test
    public void speedMenuSetsThePlayRate() throws Exception {
        PlayerActivity activity = play("/Movies/first.mp4", null);
        await(() -> activity.player != null && activity.player.isPlaying(), 5000);
        activity.getBinding().speedButton.performClick();
        await(() -> activity.getPopupWindow() != null && activity.getPopupWindow().isShowing(), 1000);
        // The list is measured and laid out by hand at 600×1200 so its view holders exist before
        // one is clicked.
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) activity.getPopupWindow().getContentView();
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(600, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(1200, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 1200);
        // the steps 0.25 .. 2.0; index 5 is 1.5
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals(1.5f, activity.player.getSpeed(), 0f);
        assertEquals(1.5f, activity.getPlayerViewModel().getPlaybackSpeed(), 0f);
        assertTrue(activity.getPopupWindow() == null || !activity.getPopupWindow().isShowing());
        long before = activity.player.getTime();
        await(() -> false, 1000);
        // At 1.5× one second of waiting plays about 1500 ms; the 1250 ms bound leaves room for
        // polling delays.
        assertTrue(activity.player.getTime() - before >= 1250);
    }

    @Test
    public void resumesFromTheGivenPosition() throws Exception {
        IPlayer.Param param = new IPlayer.Param();
        // A start of 3 s is 1,500,000 bytes into the file, so the player's first range request
        // starts there.
        param.setStartFrom(3);
        PlayerActivity activity = play("/Movies/first.mp4", param);
        await(() -> requests.contains("GET /dav/Movies/first.mp4 bytes=1500000-"), 5000);
        assertTrue(requests.contains("GET /dav/Movies/first.mp4 bytes=1500000-"));
        // Reaching 3000 ms shows play began at the given start rather than at 0.
        assertTrue(activity.player.getTime() >= 3000);
    }

    @Test
    public void findsAppliesAndSwitchesTheFilesSubtitle() throws Exception {
        PlayerActivity activity = play("/Movies/first.mp4", null);
        await(() -> activity.player != null && !activity.player.getEmbeddedSubtitles().isEmpty(), 6000);
        // the folder is listed, the .srt beside the video is downloaded and added to the player
        assertTrue(requests.contains("GET /dav/Movies/first.srt null"));
        assertEquals(1, activity.player.getEmbeddedSubtitles().size());
        IPlayer.EmbeddedSubtitle subtitle = activity.player.getEmbeddedSubtitles().get(0);
        assertEquals("first.srt", subtitle.getDesc());
        assertNotNull(subtitle.getExternalSubtitle());
        // the subtitle menu's choice selects the track
        activity.onSubtitleSelected(subtitle.getDesc(), subtitle);
        assertEquals(subtitle.getId(), activity.player.getSelectedSubtitle());
    }

    @Test
    public void subtitleButtonOpensItsListOnScreenAndTheChoiceClosesIt() throws Exception {
        PlayerActivity activity = play("/Movies/first.mp4", null);
        await(() -> activity.player != null && !activity.player.getEmbeddedSubtitles().isEmpty(), 6000);
        // the button takes a click 800 ms after the last one (none yet): the clock moves past that
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        activity.getBinding().subtitleLabelText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow menu = activity.getPopupWindow();
        assertTrue(menu != null && menu.isShowing());
        // the list opens above the button, inside the screen, with the subtitle beside the video
        View list = menu.getContentView();
        int[] at = new int[2];
        list.getLocationOnScreen(at);
        View screen = activity.getBinding().getRoot();
        // The menu must lie wholly inside the root view: its left and top are not negative and its
        // right and bottom edges fall within the root's width and height.
        assertTrue(at[0] >= 0 && at[1] >= 0 && at[0] + list.getWidth() <= screen.getWidth() && at[1] + list.getHeight() <= screen.getHeight());
        View row = ((RecyclerView) list).findViewHolderForAdapterPosition(0).itemView;
        TextView label = row.findViewById(R.id.labelText);
        assertEquals("first.srt", label.getText().toString());
        // The label must have been laid out with a width that fits inside the list.
        assertTrue(label.getWidth() > 0 && label.getWidth() <= list.getWidth());
        row.performClick();
        assertFalse(menu.isShowing());
        assertEquals(activity.player.getEmbeddedSubtitles().get(0).getId(), activity.player.getSelectedSubtitle());
    }

    @Test
    public void rotateButtonTurnsBetweenLandscapeAndPortrait() throws Exception {
        PlayerActivity activity = play("/Movies/first.mp4", null);
        // a wide (here unknown, 0x0) video opens in landscape
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
        // Each click flips the orientation, so from landscape the clicks give portrait, then
        // landscape again.
        for (int expected : new int[] {ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE}) {
            // the button takes a click 800 ms after the last one
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            activity.getBinding().rotateButton.performClick();
            assertEquals(expected, activity.getRequestedOrientation());
        }
    }

    @Test
    public void unreachableFileShowsThePlayersError() throws Exception {
        PlayerActivity activity = play("/Movies/missing.mp4", null);
        String message = activity.getString(R.string.webdav_playback_error_message);
        // The 404 for missing.mp4 must end in the WebDAV playback error text; the wait compares it
        // with the shown text until it matches or 5 s pass.
        await(() -> message.contentEquals(activity.getBinding().errorText.getText()), 5000);
        assertEquals(message, activity.getBinding().errorText.getText().toString());
        assertFalse(activity.player.isPlaying());
    }

    @Test
    public void sessionControlsReachThePlayerAndFollowItsState() throws Exception {
        PlayerActivity activity = play("/Movies/first.mp4", null);
        // The wait requires a time above 0 so playback has really begun before the session state
        // is read.
        await(() -> activity.player != null && activity.player.isPlaying() && activity.player.getTime() > 0, 5000);
        assertNotNull(PlaybackMediaButtonReceiver.Companion.getMediaSession());
        assertEquals(PlaybackStateCompat.STATE_PLAYING, PlaybackMediaButtonReceiver.Companion.getMediaSession().getController().getPlaybackState().getState());

        // Robolectric's framework MediaSession does not route a controller's media button to the
        // session callback, so the test calls the controller the callback forwards to.
        activity.getMediaSessionHelper().getPlayerCallback().pausePlayback();
        await(() -> !activity.player.isPlaying(), 2000);
        assertFalse(activity.player.isPlaying());
        // The session state is polled separately, since it may be updated after the player stops.
        await(() -> PlaybackMediaButtonReceiver.Companion.getMediaSession().getController().getPlaybackState().getState() == PlaybackStateCompat.STATE_PAUSED, 1000);
        assertEquals(PlaybackStateCompat.STATE_PAUSED, PlaybackMediaButtonReceiver.Companion.getMediaSession().getController().getPlaybackState().getState());

        activity.getMediaSessionHelper().getPlayerCallback().startPlayback();
        await(() -> activity.player.isPlaying(), 2000);
        assertTrue(activity.player.isPlaying());
    }

    @Test
    public void controlServiceBinderAnswersItsInterface() throws Exception {
        // setupService creates the service and runs onCreate before onBind is called.
        PlayerControlService service = Robolectric.setupService(PlayerControlService.class);
        IBinder binder = service.onBind(new Intent(RuntimeEnvironment.getApplication(), PlayerControlService.class));
        assertEquals("com.netease.briritec.sdk.aidl.IPlayerControlService", binder.getInterfaceDescriptor());
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // An AIDL stub checks this token before dispatching, so the call must write it first.
        data.writeInterfaceToken("com.netease.briritec.sdk.aidl.IPlayerControlService");
        // AIDL numbers methods from FIRST_CALL_TRANSACTION in declaration order, so + 2 calls the
        // interface's third method.
        assertTrue(binder.transact(IBinder.FIRST_CALL_TRANSACTION + 2, data, reply, 0));
        // readException consumes the reply's leading status and rethrows any remote exception,
        // leaving the float array next.
        reply.readException();
        float[] speeds = reply.createFloatArray();
        // Eight speeds with 1.0 at index 3 match the menu's steps of 0.25 from 0.25 to 2.0.
        assertEquals(8, speeds.length);
        assertEquals(1.0f, speeds[3], 0f);
    }
}
