/*
 * Static helpers with no shared state; each method works only on its arguments, and Java callers
 * reach them as static methods. Most of them append values to a StringBuilder in a fixed order and
 * return the builder or its text. The others return fixed Bitmap.Config and ColorSpace.Named
 * constants, set a decode option, wrap an ASN.1 vector in a DER sequence, mix hash codes, close a
 * Cursor, cast to ImageDecoder.Source or read a Bundle entry.
 */
package androidx.core.view.inputmethod

import android.content.ContentProviderClient
import android.content.res.TypedArray
import android.database.Cursor
import android.drm.DrmManagerClient
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ColorSpace
import android.graphics.ImageDecoder
import android.media.MediaDrm
import android.media.MediaMetadataRetriever
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import java.util.stream.IntStream
import java.util.concurrent.ExecutorService
import org.bouncycastle.asn1.ASN1EncodableVector
import org.bouncycastle.asn1.DERSequence

object MiscHelpers {
    @JvmStatic
    fun appendAndBuild(sb: StringBuilder, flag: Boolean, ch: Char): String {
        // The caller's builder is changed and its whole contents are returned, so with sb holding
        // "x", appendAndBuild(sb, true, ',') gives "xtrue,".
        sb.append(flag)
        sb.append(ch)
        return sb.toString()
    }

    @JvmStatic
    fun q(opt: BitmapFactory.Options, cs: ColorSpace?) {
        opt.inPreferredColorSpace = cs
    }

    @JvmStatic
    fun o(
        seq: ASN1EncodableVector,
        derSeq: ASN1EncodableVector
    ): ASN1EncodableVector {
        // All of seq becomes a single DER SEQUENCE element of derSeq, and the method returns a new
        // empty vector rather than either argument.
        derSeq.add(DERSequence(seq))
        return ASN1EncodableVector()
    }

    @JvmStatic
    fun t(): Bitmap.Config? {
        return Bitmap.Config.RGBA_F16
    }

    @JvmStatic
    fun d(): ColorSpace.Named? {
        return ColorSpace.Named.DISPLAY_P3
    }

    @JvmStatic
    fun m(prefix: String, v: Long, mid: String?, suffix: String?): StringBuilder {
        // A null mid or suffix is appended as the text "null", so m("t=", 5, "ms", null) gives
        // "t=5msnull".
        return StringBuilder(prefix)
            .append(v)
            .append(mid)
            .append(suffix)
    }

    @JvmStatic
    fun c(): Bitmap.Config? {
        return Bitmap.Config.HARDWARE
    }

    // Closes or releases the resource with the call its type supports.
    @JvmStatic
    fun p(cursor: Cursor?) {
        val closeable: Any? = cursor
        // A null cursor matches no branch and throws IllegalArgumentException.
        when (closeable) {
            is AutoCloseable -> closeable.close()
            is ExecutorService -> { closeable.shutdown(); closeable.awaitTermination(1, java.util.concurrent.TimeUnit.DAYS) }
            is TypedArray -> closeable.recycle()
            is MediaMetadataRetriever -> closeable.release()
            is MediaDrm -> closeable.release()
            is DrmManagerClient -> closeable.release()
            is ContentProviderClient -> closeable.release()
            else -> throw IllegalArgumentException()
        }
    }

    @JvmStatic
    fun u(): ColorSpace.Named? {
        return ColorSpace.Named.SRGB
    }

    @JvmStatic
    fun h(view: RecyclerView, sb: StringBuilder?): String {
        // A null sb throws NullPointerException, and the text is appended after a leading space.
        sb!!.append(" $view, adapter:${view.adapter}, layout:${view.layoutManager}, context:${view.context}")
        return sb.toString()
    }

    @JvmStatic
    fun a(hash: Int, multiplier: Int, s: String): Int {
        // Int arithmetic wraps on overflow; a(1, 31, "a") gives (97 + 1) * 31 = 3038.
        return (s.hashCode() + hash) * multiplier
    }

    @JvmStatic
    fun b(list: List<*>, hash: Int, multiplier: Int): Int {
        // The sum wraps on overflow before the multiplication.
        val hash2: Int = hash + list.hashCode()
        return hash2 * multiplier
    }

    @JvmStatic
    fun v(str: CharSequence?): IntStream {
        // The stream yields UTF-16 units, so a surrogate pair counts as two values, while n yields
        // it as one code point.
        return str!!.chars()
    }

    @JvmStatic
    fun n(str: CharSequence?): IntStream {
        return str!!.codePoints()
    }

    @JvmStatic
    fun s(
        sb: StringBuilder, first: String?, second: String?, third: String?,
        fourth: String?
    ) {
        sb.append(first)
        sb.append(second)
        sb.append(third)
        sb.append(fourth)
    }

    @JvmStatic
    fun r(sb: StringBuilder, first: Int, second: String?, third: Int, fourth: String?) {
        sb.append(first)
        sb.append(second)
        sb.append(third)
        sb.append(fourth)
    }

    @JvmStatic
    fun l(
        left: Int, right: Int,
        prefix: String, mid: String?, suffix: String?
    ): StringBuilder {
        // The order is prefix, left, mid, right, suffix, so l(3, 4, "(", ",", ")") gives "(3,4)".
        return StringBuilder(prefix)
            .append(left)
            .append(mid)
            .append(right)
            .append(suffix)
    }

    @JvmStatic
    fun e(`object`: Any?): ImageDecoder.Source? {
        // A null argument passes the cast, and any other type throws ClassCastException.
        return `object` as ImageDecoder.Source?
    }

    // bundle and value are null-checked through their non-null types.
    @JvmStatic
    fun f(
        bundle: Bundle, bundleDescription: String?, value: String, valueDescription: String?,
        key: String?
    ): Any? {
        // A key that is missing from the bundle gives null.
        return bundle[key]
    }

    @JvmStatic
    fun i(prefix: String, fragment: Fragment?, suffix: String?): String {
        return StringBuilder()
            .append(prefix)
            .append(fragment) // Calls Fragment.toString()
            .append(suffix)
            .toString()
    }

    @JvmStatic
    fun j(first: String, second: String?, third: String?, fourth: String?): String {
        return StringBuilder()
            .append(first)
            .append(second)
            .append(third)
            .append(fourth)
            .toString()
    }

    @JvmStatic
    fun g(ch: Char, first: String, second: String?): String {
        // ch always comes last, so g('!', "a", "b") gives "ab!".
        return StringBuilder()
            .append(first)
            .append(second)
            .append(ch)
            .toString()
    }
}
