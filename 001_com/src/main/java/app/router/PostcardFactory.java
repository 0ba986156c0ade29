/*
 * Builds Postcards from slash-separated URIs, reusing one cached instance per URI string and
 * filling group and name from its last two segments.
 */
package app.router;

import com.telvetia.media.core.route.Postcard;

import java.util.HashMap;

public final class PostcardFactory {
    /**
     * Guarded by its own monitor; it gains one entry per distinct URI and is never trimmed.
     */
    public static final HashMap<String, Postcard> cache = new HashMap<>();

    public static Postcard createPostcard(Object data, String uri) {
        // For example, "media/player/play" yields group "player" and name "play", while a URI with
        // no slash yields null.
        String[] strArray = uri.split("/");
        if (strArray == null || strArray.length < 2) {
            return null;
        }
        Postcard postcard;
        synchronized (cache) {
            postcard = cache.get(uri);
            if (postcard == null) {
                postcard = new Postcard();
                cache.put(uri, postcard);
            } else {
                // A reused card is cleared first, so data from an earlier call does not survive a
                // null argument.
                postcard.setGroup(null);
                postcard.setName(null);
                postcard.setData(null);
            }
        }
        postcard.setGroup(strArray[strArray.length - 2]);
        postcard.setName(strArray[strArray.length - 1]);
        if (data != null) {
            postcard.setData(data);
        }
        return postcard;
    }
}
