/*
 * When showTopBar is true, draws a TopAppBar titled with the notifications title string, localized
 * for the given language. When showTopBar is false, it draws nothing.
 */
package tech.brarerix.tekliname.feature.notifications

import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class TopBarSlot(
    private val showTopBar: Boolean,
    private val language: AppLanguage,
) {
    @Composable
    internal operator fun invoke() {
        if (showTopBar) TopAppBar(
            title = { L10nText(resId = R.string.notifications_title, language = language) },
        )
    }
}
