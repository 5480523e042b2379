/*
 * Builds the text lines for a package's included services and draws the commerce block: a summary
 * line with a service count, then a row with an optional merchant button, a quote button and a
 * book button. The buttons only invoke the callbacks they are given.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PackageDetailDto
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.LocalAppLanguage
import tech.brarerix.tekliname.ui.ThemedText

/** The package's services, one line each, with the count where it is more than one. */
internal fun merchantPackageLines(pkg: PackageDetailDto, language: AppLanguage): List<String> =
    pkg.includedServices.orEmpty().mapNotNull { item ->
        val name = item.serviceName?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
        // A null quantity counts as 1, and only quantities above 1 get a suffix. A service named
        // Photo with quantity 3 gives "Photo × 3"; with 1, 0 or null it gives just "Photo".
        // Entries without a non-blank name are dropped.
        if ((item.quantity ?: 1) > 1) "$name × ${item.quantity}" else name
    }

/** What is chosen, then the merchant link, the quote and the booking actions. */
@Composable
internal fun MerchantCommerceButtons(
    title: String,
    selected: List<String>,
    among: List<String>,
    serviceCountLabel: String,
    onOpenMerchant: (() -> Unit)?,
    onQuote: () -> Unit,
    onSubmitBooking: () -> Unit,
) {
    val language = LocalAppLanguage.current
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // The count adds both lists: 2 selected and 3 among give "title · 5 label".
        ThemedText(
            "$title · ${selected.size + among.size} $serviceCountLabel",
            language = language,
            style = MaterialTheme.typography.labelMedium,
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            // The storefront icon appears only when a merchant callback is passed.
            onOpenMerchant?.let { open ->
                IconButton(onClick = open) { Icon(Icons.Filled.Storefront, contentDescription = null) }
            }
            OutlinedButton(onClick = onQuote) { L10nText(R.string.merchant_commerce_quote, language = language) }
            Button(onClick = onSubmitBooking) { L10nText(R.string.service_detail_book_now, language = language) }
        }
    }
}
