/*
 * Shows the wallet screen title from the wallet_title string resource, passing the chosen app
 * language through to L10nText.
 */
package tech.brarerix.tekliname.feature.wallet

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun WalletTitleContent(
    language: AppLanguage
) {
            L10nText(
                R.string.wallet_title,
                language = language,
            )
}
