/*
 * Composable lambda that renders the string resource profile_my_music through L10nText in the
 * given language, for use in a title slot.
 */
package tech.brarerix.tekliname.feature.music

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

private class MyMusicPurchasesProfileTitle(
    private val language: AppLanguage,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        L10nText(R.string.profile_my_music, language = language)
    }
}
