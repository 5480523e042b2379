/*
 * Draws the favorites title from R.string.favorites_title in the stored language whenever the
 * instance is invoked as a composable.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class FavoritesTitleLabel(private val language: AppLanguage) {
    @Composable
    operator fun invoke() {
        L10nText(R.string.favorites_title, language = language)
    }
}
