package tech.brarerix.tekliname.feature.services

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.ServiceReviewItemDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.ui.DetailSectionCard
import tech.brarerix.tekliname.ui.ThemedText

// Reviews section: loads a service's reviews once per service and shows the count, the list
// and a loading state.
@Composable
private fun ServiceReviewsSection(serviceId: Int, language: AppLanguage) {
    val context = LocalContext.current
    // Built once per composition from the application context, so the client never holds the
    // screen's context.
    val api = remember { TekliNameApi(ApiClient(TokenStore(context.applicationContext))) }
    var reviews by remember { mutableStateOf<List<ServiceReviewItemDto>>(emptyList()) }
    var totalCount by remember { mutableIntStateOf(0) }
    var isLoading by remember { mutableStateOf(true) }

    // Keyed on serviceId, so the load runs again only when the service changes, not on every
    // recomposition.
    LaunchedEffect(serviceId) {
        isLoading = true
        try {
            val response = api.fetchServiceReviews(serviceId)
            reviews = response.results.orEmpty()
            // When the server gives no count, the loaded list size is used, so a null count with 5
            // results shows 5.
            totalCount = response.count ?: reviews.size
        } catch (_: Exception) {
            // A failed load clears the list so the empty message shows, but totalCount keeps its
            // previous value.
            reviews = emptyList()
        } finally {
            // The spinner clears even after a failure, so the card never stays loading.
            isLoading = false
        }
    }

    DetailSectionCard(if (language == AppLanguage.UG) "باھا ۋە ئىنكاس" else "用户评价") {
        when {
            isLoading -> CircularProgressIndicator()
            reviews.isEmpty() -> ThemedText(
                text = if (language == AppLanguage.UG) "\u06beali باھا yoq" else "暂无评价，预约后可来评价",
                language = language,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            else -> Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                if (totalCount > 0) {
                    ThemedText(
                        text = if (language == AppLanguage.UG) "جەمئىي $totalCount باھا" else "共 $totalCount 条评价",
                        language = language,
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                reviews.forEachIndexed { index, review ->
                    ServiceReviewRow(review)
                    // Dividers go only between rows, never after the last one.
                    if (index < reviews.lastIndex) {
                        Divider()
                    }
                }
            }
        }
    }
}
