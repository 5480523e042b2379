package tech.brarerix.tekliname.feature.services

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.ServiceDetailDto
import tech.brarerix.tekliname.ui.DetailInfoRow
import tech.brarerix.tekliname.ui.DetailSectionCard

// Shows the service info section. It lists the duration, capacity, advance booking
// and price unit of a service as labelled rows inside a card; nothing is shown when
// none of them is set.
@Composable
private fun serviceInfoSection(dto: ServiceDetailDto, language: AppLanguage) {
    // Rows appear in the order they are added here, so reordering these lines reorders the card.
    val rows = buildList<Triple<ImageVector, String, String>> {
        // Zero or negative values count as unset and get no row, the same as null.
        dto.duration?.takeIf { it > 0 }?.let { add(Triple(Icons.Default.Schedule, WeddingPlanStringRes.get(R.string.service_detail_duration_label, language), WeddingPlanStringRes.get(R.string.service_detail_duration_fmt, language, it))) }
        dto.capacity?.takeIf { it > 0 }?.let { add(Triple(Icons.Default.Groups, WeddingPlanStringRes.get(R.string.service_detail_capacity_label, language), WeddingPlanStringRes.get(R.string.service_detail_capacity_fmt, language, it))) }
        dto.advanceBookingDays?.takeIf { it > 0 }?.let { add(Triple(Icons.Default.CalendarMonth, WeddingPlanStringRes.get(R.string.service_detail_advance_label, language), WeddingPlanStringRes.get(R.string.service_detail_advance_fmt, language, it))) }
        // The price unit text is shown as given, with no format string; a blank or whitespace-only
        // value gets no row.
        dto.priceUnit?.takeIf { it.isNotBlank() }?.let { add(Triple(Icons.Default.Schedule, WeddingPlanStringRes.get(R.string.service_detail_price_unit_label, language), it)) }
    }
    // Returning here keeps the titled card from being drawn with no rows inside.
    if (rows.isEmpty()) return
    DetailSectionCard(title = WeddingPlanStringRes.get(R.string.service_detail_basic_info, language)) {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            rows.forEach { (icon, lbl, value) -> DetailInfoRow(icon, lbl, value) }
        }
    }
}
