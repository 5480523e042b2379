package tech.brarerix.tekliname.feature.gift

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.rememberComposableLambda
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
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // With bit 0 clear and bit 1 set in `changed`, and a skipping composer, the whole field
        // group is skipped and the earlier field stays on screen.
        if (composer.skipping &&
            (changed and 3) == 2
        ) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                820855782,
                changed,
                -1,
                "tech.brarerix.tekliname.feature.gift.GiftSendScreen.<anonymous>.<anonymous>.<anonymous> (GiftSendScreen.kt:362)",
            )
        }
        // The field both reads and writes messageState, so each keystroke updates the shared state
        // and recomposes this content. Label and placeholder are remembered under fixed keys,
        // which keeps the same slot instances while the current text, language and style are
        // passed in. minLines 3 with maxLines Int.MAX_VALUE opens the field three lines tall and
        // lets it grow with no line limit.
        OutlinedTextField(
            value = messageState.value,
            onValueChange = { messageState.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = rememberComposableLambda(-1952320628, true, BlessingPlaceholderSlot(blessingPlaceholder, language), composer, 54),
            placeholder = rememberComposableLambda(-2091106035, true, BlessingPlaceholderStyledSlot(blessingPlaceholder, language, blessingPlaceholderStyle), composer, 54),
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
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
