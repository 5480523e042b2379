/*
 * A reusable click handler that asks the view model to speak one message's content under the given
 * key and language.
 */
package tech.brarerix.tekliname.feature.ai

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantMessageDto

internal class SpeakMessageAction(
    private val model: AIAssistantViewModel,
    private val messageKey: String,
    private val message: AssistantMessageDto,
    private val language: AppLanguage,
) : () -> Unit {
    override fun invoke() {
        model.speakMessage(messageKey, message.content, language)
    }
}
