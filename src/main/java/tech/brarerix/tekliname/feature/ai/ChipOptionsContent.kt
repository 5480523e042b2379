package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantChipOptionDto
import tech.brarerix.tekliname.core.models.AssistantUICardDto
import tech.brarerix.tekliname.ui.ThemedText

/**
 * One OutlinedButton per option of the card, labelled with the option's
 * display label; tapping a button passes its option to onChip.
 */
internal class ChipOptionsContent(
    private val card: AssistantUICardDto,
    private val onChip: (AssistantChipOptionDto) -> Unit,
    private val language: AppLanguage,
) {
    /**
     * As a FlowRowScope extension, the buttons become flow-row children and wrap onto new lines
     * when they run out of width.
     */
    @Composable
    operator fun FlowRowScope.invoke() {
        // A card without options renders no buttons.
        for (option in card.options ?: emptyList()) {
            // A Kotlin for-loop variable is new on each pass, so each lambda keeps its own option
            // and each button reports the option it shows.
            OutlinedButton(onClick = { onChip(option) }) {
                ChipOptionLabelContent(option, language)
            }
        }
    }
}
