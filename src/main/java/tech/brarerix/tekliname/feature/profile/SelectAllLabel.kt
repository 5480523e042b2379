package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

/**
 * Button content for the select-all action, shown in the supplied language.
 */
internal class SelectAllLabel(private val language: AppLanguage) {
    @Composable
    operator fun invoke(scope: RowScope) {
        L10nText(R.string.invitations_batch_select_all, language = language)
    }
}
