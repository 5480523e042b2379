package tech.brarerix.tekliname.feature.services

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.ServiceDetailDto
import tech.brarerix.tekliname.ui.DetailSectionCard
import tech.brarerix.tekliname.ui.LocalAppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
private fun serviceFeaturesTab(dto: ServiceDetailDto, language: AppLanguage) {
    // Null lists are treated as empty, so a missing list hides its section exactly as an empty one
    // does.
    val features = dto.features.orEmpty()
    val included = dto.includedItems.orEmpty()
    val excluded = dto.excludedItems.orEmpty()
    Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start) {
        // Every language other than UG gets the Chinese labels.
        if (features.isNotEmpty()) bulletSection(if (language == AppLanguage.UG) "ئالاھىدىلىكى" else "服务特色", features)
        if (included.isNotEmpty()) bulletSection(if (language == AppLanguage.UG) "ئۆز ئىچىگە ئالىدۇ" else "费用包含", included)
        if (excluded.isNotEmpty()) bulletSection(if (language == AppLanguage.UG) "ئۆز ئىچىگە ئالمايدۇ" else "费用不含", excluded)
        // Fallback text when the service has no feature, included or excluded lists
        if (features.isEmpty() && included.isEmpty() && excluded.isEmpty()) {
            ThemedText(
                text = if (language == AppLanguage.UG) "تەپسىلات يوق" else "暂无详细说明，可咨询商家",
                language = language,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}

/**
 * Each item becomes one line with a leading bullet. Callers here pass only non-empty lists, so a
 * card never shows a title without items.
 */
@Composable
private fun bulletSection(title: String, items: List<String>) {
    // Item text language comes from LocalAppLanguage, not from the tab's language argument.
    val language = LocalAppLanguage.current
    DetailSectionCard(title = title) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
            for (item in items) {
                ThemedText(
                    text = "• $item",
                    language = language,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }
    }
}
