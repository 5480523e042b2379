/*
 * Renders the poster button label by passing the invitation_poster string resource and the stored
 * language to L10nText.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

/**
 * Content of the poster text button, localized to [language].
 */
internal class InvitationPosterTextButtonContent(
    private val language: AppLanguage,
) {
    /**
     * The invoke operator lets callers run an instance like a composable function.
     */
    @Composable
    operator fun invoke(textButton: RowScope) {
        L10nText(resId = R.string.invitation_poster, language = language)
    }
}
