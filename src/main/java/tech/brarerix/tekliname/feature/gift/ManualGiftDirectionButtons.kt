/*
 * Renders one segmented button per ManualGiftDirection entry inside a single-choice row, all bound
 * to one shared MutableState holding the chosen direction. Clicking a button writes its entry into
 * that state, and each button shows as selected only when the state equals its entry.
 */
package tech.brarerix.tekliname.feature.gift

import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.ManualGiftDirection
import tech.brarerix.tekliname.ui.ThemedText

@Composable
fun SingleChoiceSegmentedButtonRowScope.ManualGiftDirectionButtons(
    selected: MutableState<ManualGiftDirection>,
    language: AppLanguage,
) {
    // Index and total entry count go to itemShape so each button gets the shape for its position,
    // with outer corners rounded only at the row's ends.
    ManualGiftDirection.entries.forEachIndexed { index, entry ->
        SegmentedButton(
            selected = selected.value == entry,
            onClick = { selected.value = entry },
            shape = SegmentedButtonDefaults.itemShape(
                index = index,
                count = ManualGiftDirection.entries.size,
            ),
            label = { ThemedText(text = entry.label(language), language = language) },
        )
    }
}
