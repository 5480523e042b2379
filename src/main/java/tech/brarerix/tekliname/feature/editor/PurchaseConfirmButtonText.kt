package tech.brarerix.tekliname.feature.editor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

/**
 * Template purchase confirm label; its string key lives under templates, not editor.
 */
@Composable
internal fun RowScope.PurchaseConfirmButtonText(language: AppLanguage) {
    L10nText(R.string.templates_purchase_confirm, language = language)
}
