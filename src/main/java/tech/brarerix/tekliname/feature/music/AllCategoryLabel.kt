/*
 * Shows the music mall's "all" category label by passing its string resource and the stored
 * language to L10nText.
 */
package tech.brarerix.tekliname.feature.music

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class AllCategoryLabel(
    private val language: AppLanguage,
) {
    @Composable
    fun Content() {
        L10nText(R.string.music_mall_category_all, language = language)
    }
}
