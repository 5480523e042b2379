/*
 * Renders the comments title string through L10nText, passing the language this holder was created
 * with.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class CommentsTitleContent(private val language: AppLanguage) {
    @Composable
    fun Content() {
        L10nText(R.string.comments_title, language = language)
    }
}
