/*
 * Renders all point records as one white card with rounded corners, placing thin dividers between
 * rows and drawing each row with PointsHistoryRow.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PlatformPointsRecordDto

@Composable
private fun LazyItemScope.MembershipPointsRecordsItem(
    records: MutableState<List<PlatformPointsRecordDto>>,
    language: AppLanguage,
) {
    // The clip comes before the background so the white fill takes the 16 dp rounded corners;
    // reversing them would paint square corners.
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(Color.White)
            .padding(vertical = 4.dp),
    ) {
        // Dividers are placed only before rows after the first, so three records give two dividers
        // and an empty list leaves a padded empty card.
        records.value.forEachIndexed { index, record ->
            if (index > 0) HorizontalDivider(Modifier.padding(horizontal = 16.dp))
            PointsHistoryRow(record, language)
        }
    }
}
