/*
 * Holds the reply cards, the language, nine callbacks and two action groups. When invoked as a
 * composable, it forwards all of them unchanged to AssistantCardList. Because they are passed by
 * position, each constructor parameter must keep the same place as its AssistantCardList
 * counterpart.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantChipOptionDto
import tech.brarerix.tekliname.core.models.AssistantInvitationRowDto
import tech.brarerix.tekliname.core.models.AssistantOrderRowDto
import tech.brarerix.tekliname.core.models.AssistantTemplateItemDto
import tech.brarerix.tekliname.core.models.AssistantUICardDto

/** The reply cards of AIAssistantScreen with their captured arguments. */
class AIAssistantScreenLambda28(private val items: List<AssistantUICardDto>, private val language: AppLanguage, private val onA: (AssistantTemplateItemDto) -> Unit, private val onB: (List<AssistantTemplateItemDto>) -> Unit, private val onC: (String) -> Unit, private val onD: (AssistantChipOptionDto) -> Unit, private val onE: (AssistantInvitationRowDto) -> Unit, private val onF: (AssistantOrderRowDto) -> Unit, private val onG: () -> Unit, private val onH: (AssistantUICardDto, String) -> Unit, private val onI: (Int, Int) -> Unit, private val accountActions: AssistantAccountActions, private val featureActions: AssistantFeatureActions) {
    /**
     * Draws the cards; argument order must match AssistantCardList.
     */
    @Composable
    operator fun invoke() {
        // Each field is a private val, so new items or callbacks need a new instance.
        AssistantCardList(items, language, onA, onB, onC, onD, onE, onF, onG, onH, onI, accountActions, featureActions)
    }
}
