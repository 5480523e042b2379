/*
 * Renders the gift-send page title from the gift_send_title string resource through L10nText,
 * resolved for the AppLanguage held by this instance.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

/**
 * 送礼页标题走国际化资源.
 */
internal class GiftSendTitleText(
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke() {
        L10nText(
            resId = R.string.gift_send_title,
            language = language,
        )
    }
}
