/*
 * Draws one filter chip per default gift amount in a flow row. The chips share the caller's amount
 * text: it decides which chip looks selected, and a tap writes into it. A chip's label is its
 * preset value behind a fixed prefix character.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.GiftAmountPresets
import tech.brarerix.tekliname.ui.ThemedText

internal class AmountPresetChips(
    private val amountText: MutableState<String>,
    private val language: AppLanguage,
) {

    @Composable
    context(_: FlowRowScope)
    operator fun invoke() {
        GiftAmountPresets.defaults.forEach { preset ->
            val selected = amountText.value == preset.toString()
            FilterChip(
                selected = selected,
                onClick = remember(preset) { { amountText.value = preset.toString() } },
                label = { ThemedText("\u00A5$preset", language = language) },
            )
        }
    }
}
