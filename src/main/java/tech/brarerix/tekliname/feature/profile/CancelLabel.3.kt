package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

/**
 * Shared cancel text, callable only within a RowScope, in the given language.
 */
@Composable
internal fun RowScope.CancelLabel(language: AppLanguage) {
    L10nText(R.string.common_cancel, language = language)
}
