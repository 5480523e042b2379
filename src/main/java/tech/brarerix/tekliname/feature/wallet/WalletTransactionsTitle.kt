/*
 * Renders the heading above the transaction list as a lazy list item, using the
 * wallet_transactions_title string in the given language.
 */
package tech.brarerix.tekliname.feature.wallet

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun LazyItemScope.WalletTransactionsTitle(
    language: AppLanguage
) {
                L10nText(
                    R.string.wallet_transactions_title,
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                    language = language,
                    style = MaterialTheme.typography.titleSmall,
                )
}
