package tech.brarerix.tekliname.feature.services

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PackageListItemDto
import tech.brarerix.tekliname.feature.feed.FeedPresentation
import tech.brarerix.tekliname.ui.CouponClaimChip
import tech.brarerix.tekliname.ui.ServiceListThumbnail
import tech.brarerix.tekliname.ui.ThemedText

/** A package row of the services feed: cover, name, merchant, price and the distance given. */
@Composable
internal fun PackageFeedCard(
    item: PackageListItemDto,
    language: AppLanguage,
    distanceKm: Double?,
    onClick: () -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
    ) {
        Row(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.Top) {
            Box {
                ServiceListThumbnail(imageUrl = item.coverUrl(), loadRemote = true, modifier = Modifier.size(120.dp))
                item.claimBadge(language)?.let { claim ->
                    CouponClaimChip(info = claim, language = language, modifier = Modifier.align(Alignment.TopStart).padding(6.dp))
                }
            }
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                ThemedText(
                    text = item.name.orEmpty(),
                    language = language,
                    style = MaterialTheme.typography.titleSmall,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                item.merchant?.name?.takeIf { it.isNotBlank() }?.let { merchant ->
                    ThemedText(
                        text = merchant,
                        language = language,
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    item.priceLabel()?.let { price ->
                        ThemedText(text = price, language = language, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary)
                    }
                    FeedPresentation.feedDistanceLabel(distanceKm, language)?.let { distance ->
                        ThemedText(text = distance, language = language, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
            }
        }
    }
}
