/*
 * Stand-in (part of the app-backend stand-in, not of the app): the media library of an account.
 */
package backend;

final class Media {
    private Media() {
    }

    /** The media endpoints; null when the path is none of them. */
    static Object route(Backend b, Backend.Req r) {
        return null;
    }
}
