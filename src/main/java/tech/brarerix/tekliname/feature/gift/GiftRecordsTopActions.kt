/*
 * Adds two icon buttons to a row. One exports the loaded records and the selected tab as a CSV
 * file and shares it. The other runs the caller's manual-entry handler. The export reads the UI
 * state when the button is clicked, so it always uses the items and tab that are current at that
 * moment.
 */
package tech.brarerix.tekliname.feature.gift

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import tech.brarerix.tekliname.core.AppLanguage

@Composable
internal fun RowScope.GiftRecordsTopActions(
    state: State<GiftRecordsUiState>,
    language: AppLanguage,
    context: Context,
    onAddManual: () -> Unit,
) {
    // Remembered by state holder, language and context, so the lambda keeps the same identity
    // across recompositions while still reading fresh values.
    val downloadCsv = remember(state, language, context) {
        {
            if (state.value.items.isNotEmpty()) {
                val csv = buildGiftRecordsCsv(
                    state.value.items,
                    state.value.selectedTab,
                    language,
                )
                // The millisecond timestamp gives each export its own file name.
                shareCsv(context, csv, "gift_records_${System.currentTimeMillis()}.csv")
            }
        }
    }
    // Disabled when there are no items, which matches the empty check inside the click handler.
    IconButton(
        onClick = downloadCsv,
        enabled = state.value.items.isNotEmpty(),
    ) {
        androidx.compose.material3.Icon(
            imageVector = tekAppIcon(TekIconKey.Download),
            contentDescription = null,
        )
    }
    IconButton(
        onClick = onAddManual,
    ) {
        androidx.compose.material3.Icon(
            imageVector = tekAppIcon(TekIconKey.Add),
            contentDescription = null,
        )
    }
}
