/*
 * Renders the assistant's text entry field and writes each edit straight back into a MutableState
 * owned by the caller, so the caller reads the typed text from the same state it passes in. While
 * the transcribing flag is true the field is disabled. Whenever the text is empty, a localized
 * hint is drawn under the cursor inside the decoration box.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.messageInputTextStyle

/**
 * The RowScope receiver is needed for the weight(1f) modifier, so the field fills whatever width
 * the other row children leave.
 */
@Composable
internal fun RowScope.AssistantInputField(
    inputState: MutableState<String>,
    placeholder: String,
    isTranscribingState: MutableState<Boolean>,
    language: AppLanguage,
    colors: ColorScheme,
) {
    // These delegated reads make the field recompose whenever the caller or onValueChange changes
    // either state.
    val input by inputState
    val isTranscribing by isTranscribingState
    BasicTextField(
        value = input,
        onValueChange = { inputState.value = it },
        modifier = Modifier
            .weight(1f)
            .padding(vertical = 4.dp),
        enabled = !isTranscribing,
        textStyle = messageInputTextStyle(input, placeholder, language),
        cursorBrush = SolidColor(colors.primary),
        maxLines = 4,
        decorationBox = { innerTextField ->
            Box(contentAlignment = Alignment.CenterStart) {
                // The hint shows only while the input is empty. It disappears on the first typed
                // character and comes back if the text is cleared.
                if (input.isEmpty()) {
                    L10nText(
                        R.string.ai_input_placeholder,
                        language = language,
                        style = MaterialTheme.typography.bodyLarge,
                        color = colors.onSurfaceVariant.copy(alpha = 0.72f),
                    )
                }
                // innerTextField is called after the hint, so the editable text and cursor are
                // drawn on top of it in the same Box.
                innerTextField()
            }
        },
    )
}
