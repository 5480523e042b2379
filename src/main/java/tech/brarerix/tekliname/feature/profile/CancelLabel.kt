/*
 * Provides two cancel labels from R.string.common_cancel: a plain one callable inside a RowScope,
 * and a standalone one styled for emphasis.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun RowScope.CancelLabel(language: AppLanguage) {
    L10nText(R.string.common_cancel, language = language)
}

/**
 * Uses labelLarge typography with the theme's error color, both read from MaterialTheme during
 * composition.
 */
@Composable
internal fun CancelLabel(language: AppLanguage) {
    L10nText(
        resId = R.string.common_cancel,
        language = language,
        style = MaterialTheme.typography.labelLarge.copy(
            color = MaterialTheme.colorScheme.error,
        ),
    )
}
