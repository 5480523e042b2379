/*
 * Shows the localized cancel text in white body-large style as the label of the book image
 * preview's close control.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun BookImagePreviewCloseLabel(language: AppLanguage) {
    // Copies the theme's body-large style so that only the color changes.
    L10nText(
        resId = R.string.common_cancel,
        language = language,
        style = MaterialTheme.typography.bodyLarge.copy(color = Color.White),
    )
}
