/*
 * Passes content committed by an input method to the wrapped AppCompatEditText through
 * ViewCompat.performReceiveContent. On API 25 and later, when the read-grant flag is set, the URI
 * permission is requested first and the input-content info is added to the extras. The content
 * URI, description and link URI are then packed into a ContentInfoCompat.
 */
package androidx.core.view.inputmethod;

import android.content.ClipData;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

import io.sentry.android.core.SentryLogcatAdapter;

public final class CommitContentListenerImpl implements InputConnectionCompat.OnCommitContentListener {

    public final AppCompatEditText editText;

    public CommitContentListenerImpl(AppCompatEditText editText) {
        this.editText = editText;
    }

    @Override
    public final boolean onCommitContent(InputContentInfoCompat info, int flags, Bundle opts) {
        // The grant flag asks for read permission on the content, which is only requested from API
        // 25.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1
                && (flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                // If the permission request throws, the warning is logged and false is returned,
                // so no content request is built at all.
                info.mImpl.requestPermission();
            } catch (Exception e) {
                SentryLogcatAdapter.w(
                        "InputConnectionCompat",
                        "Can't insert content from IME; requestPermission() failed",
                        e
                );
                return false;
            }

            Parcelable extra = (Parcelable) info.mImpl.getInputContentInfo();
            // The extras are copied, or created when null, so the caller's bundle is not changed
            // when the info is added.
            Bundle newOpts = (opts == null) ? new Bundle() : new Bundle(opts);
            newOpts.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", extra);
            opts = newOpts;
        }

        var clipData = new ClipData(
                info.mImpl.getDescription(),
                new ClipData.Item(info.mImpl.getContentUri())
        );

        var builder = new ContentInfoCompat.Builder(clipData, 2);
        builder.setLinkUri(info.mImpl.getLinkUri());
        builder.setExtras(opts);

        var request = builder.build();

        var result = ViewCompat.performReceiveContent(editText, request);

        // performReceiveContent returns whatever part of the content was not consumed, so true
        // comes back only when the view accepted all of it.
        return result == null;
    }
}
