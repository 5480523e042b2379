package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation

import tech.brarerix.tekliname.core.AppLanguage

/**
 * 祝福 [OutlinedTextField] 主体(label / placeholder 走 ThemedText).
 */
internal class BlessingTextFieldContent(
    private val blessingTextStyle: TextStyle,
    private val messageState: MutableState<String>,
    private val blessingPlaceholder: String,
    private val language: AppLanguage,
    private val blessingPlaceholderStyle: TextStyle,
) {
    @Composable
    operator fun invoke() {
        // The field both reads and writes messageState, so each keystroke updates the shared state
        // and recomposes this content. minLines 3 with maxLines Int.MAX_VALUE opens the field
        // three lines tall and lets it grow with no line limit.
        OutlinedTextField(
            value = messageState.value,
            onValueChange = { messageState.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { BlessingPlaceholderSlot(blessingPlaceholder, language)() },
            placeholder = { BlessingPlaceholderStyledSlot(blessingPlaceholder, language, blessingPlaceholderStyle)() },
            leadingIcon = null,
            trailingIcon = null,
            prefix = null,
            suffix = null,
            supportingText = null,
            isError = false,
            visualTransformation = VisualTransformation.None,
            keyboardOptions = KeyboardOptions.Default,
            keyboardActions = KeyboardActions.Default,
            singleLine = false,
            maxLines = Int.MAX_VALUE,
            minLines = 3,
            interactionSource = null,
            // 样式由入参直接传给 textStyle
            textStyle = blessingTextStyle,
        )
    }
}
