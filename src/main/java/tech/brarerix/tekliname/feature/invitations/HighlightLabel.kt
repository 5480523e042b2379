/*
 * Shows a toggle label for a comment: the unhighlight text when it is highlighted, otherwise the
 * highlight text, resolved with stringResource and drawn by ThemedText.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.InvitationCommentItemDto
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun HighlightLabel(comment: InvitationCommentItemDto, language: AppLanguage) {
    ThemedText(
        text = stringResource(
            if (comment.isHighlighted == true) {
                R.string.comments_unhighlight
            } else {
                R.string.comments_highlight
            },
        ),
        language = language,
    )
}
