/*
 * Decides whether a comment counts as hidden, combining an explicit flag with a textual mode.
 */
package tech.brarerix.tekliname.core.models

/** Komentar disembunyikan (`is_hidden` / mode `hidden`). */
object UgcCommentVisibility {
    /**
     * A null flag or mode never hides on its own; a mode of " HIDDEN " is trimmed and matched
     * ignoring case, giving true.
     */
    fun isHidden(commentMode: String?, isHidden: Boolean?): Boolean =
        isHidden == true || commentMode?.trim()?.equals("hidden", ignoreCase = true) == true
}
