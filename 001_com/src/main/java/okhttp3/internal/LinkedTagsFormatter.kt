package okhttp3.internal

/**
 * Formats LinkedTags: mode 0 yields null, any other mode yields a fixed "null=null" entry.
 */
class LinkedTagsFormatter(val mode: Int) : (LinkedTags) -> String? {
    override fun invoke(tags: LinkedTags): String? {
        return when (mode) {
            // The tags argument is ignored; only mode selects the result.
            0 -> null
            else -> "null=null"
        }
    }
}
