/*
 * Checks how ContentDetectorFactory classifies a response as M3U8 or Default from its content type
 * and URL. The cases cover an HLS content type winning over the URL, and extension matching on the
 * URL path regardless of case, with the query ignored. They also cover strings that do not parse
 * as URLs, which are matched whole.
 */
package org.videolan.libvlc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.videolan.libvlc.process.ContentDetectorFactory;
import org.videolan.libvlc.process.ContentType;

/** M3U8 detection, as CachedOkHttp uses it to decide whether a stream may be cached. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContentDetectionTest {
    private static ContentType detect(String contentType, String url) {
        return ContentDetectorFactory.INSTANCE.detect(contentType, url);
    }

    @Test
    public void hlsContentTypeWinsWhateverTheUrl() {
        // Mixed case and a charset parameter still count as an HLS content type.
        assertEquals(ContentType.M3U8, detect("Application/X-MpegURL; charset=UTF-8", "http://media.test/stream"));
        assertEquals(ContentType.M3U8, detect("application/vnd.apple.mpegurl", "http://media.test/a.mp4"));
    }

    @Test
    public void playlistExtensionOfThePathOnly() {
        assertEquals(ContentType.M3U8, detect("video/mp4", "http://media.test/live/INDEX.M3U8?token=a"));
        // A null content type falls back to the URL, and a .m3u extension also counts.
        assertEquals(ContentType.M3U8, detect(null, "https://media.test/list.m3u"));
        // The .m3u8 in the query string is ignored; only the extension of the path counts.
        assertEquals(ContentType.Default, detect("video/x-matroska", "http://media.test/movie.mkv?next=b.m3u8"));
        assertEquals(ContentType.Default, detect(null, "http://media.test/movie.mkv"));
    }

    @Test
    public void malformedUrlFallsBackToTheWholeString() {
        // A bare file path still has its extension found when the whole string is examined.
        assertEquals(ContentType.M3U8, detect(null, "/sdcard/Movies/list.m3u8"));
        assertEquals(ContentType.Default, detect(null, "/sdcard/Movies/film.mp4"));
    }
}
