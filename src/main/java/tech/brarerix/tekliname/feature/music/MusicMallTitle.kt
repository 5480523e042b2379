/*
 * Shows the music mall title by passing its string resource and the stored language to L10nText.
 */
package tech.brarerix.tekliname.feature.music

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class MusicMallTitle(
    private val language: AppLanguage,
) {
    @Composable
    fun Content() {
        L10nText(R.string.music_mall_title, language = language)
    }
}
