/*
 * Shows each blessing preset as a filter chip in a flow row. A tap writes the chip's position, its
 * text in the current language and its id into three caller-owned states, so the message field and
 * the selection change together.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.BlessingPresetDto
import tech.brarerix.tekliname.ui.ThemedText

internal class BlessingPresetChips(
    private val presets: List<BlessingPresetDto>,
    private val language: AppLanguage,
    private val selectedBlessingIndex: MutableIntState,
    private val message: MutableState<String>,
    private val selectedPresetId: MutableState<Int>,
) {

    @Composable context(_: FlowRowScope)
    operator fun invoke() {
        presets.forEachIndexed { index, dto ->
            val selected = selectedBlessingIndex.intValue == index
            FilterChip(
                selected = selected,
                onClick = remember(index, dto, language) {
                    {
                        selectedBlessingIndex.intValue = index
                        // The message is set to the localized text only when the chip is tapped.
                        // Later edits to the message do not clear the stored index or id.
                        message.value = dto.text(language)
                        selectedPresetId.value = dto.id
                    }
                },
                label = { ThemedText(dto.text(language), language = language) },
            )
        }
    }
}
