package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.HomepageServiceCardDto
import tech.brarerix.tekliname.ui.RemoteImage
import tech.brarerix.tekliname.ui.ThemedText

/** One featured service as a page of a carousel: cover, title, merchant and price. */
@Composable
fun HomeFeaturedServiceCard(
    language: AppLanguage,
    service: HomepageServiceCardDto,
    onClick: () -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxSize().padding(horizontal = 4.dp).clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
    ) {
        Column {
            RemoteImage(service.coverUrl(), modifier = Modifier.fillMaxWidth().weight(1f), cornerRadius = 0)
            Column(Modifier.padding(horizontal = 12.dp, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                ThemedText(
                    service.title(language),
                    language = language,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    fontWeight = FontWeight.SemiBold,
                )
                val line = listOfNotNull(service.merchantName, service.priceLabel()).joinToString(" · ")
                if (line.isNotEmpty()) {
                    ThemedText(line, language = language, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1)
                }
            }
        }
    }
}
