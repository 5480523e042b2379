/*
 * Builds the assistant's bottom input bar as one row: a round attach button, a central capsule
 * that is either a hold-to-talk bar or a text field, and a round send button. The caller owns
 * every piece of mutable state (typed text, mic mode, holding and transcribing flags, photo
 * limit), and this code only reads or sets those holders. Taps go out to the caller's media
 * launcher, presses go to detectMicPress, and sending goes to vm.sendMessage.
 */
package tech.brarerix.tekliname.feature.ai

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.MessageTextDirection
import tech.brarerix.tekliname.ui.ThemedText
import tech.brarerix.tekliname.R

/**
 * Stateless apart from the holders passed in. Recomposition follows the reads of state, input,
 * voiceInputMode, isHoldingMic and isTranscribing, so changing any of them from outside rebuilds
 * the bar.
 */
@Composable
internal fun AIAssistantScreenInputContent(
    pickMedia: ManagedActivityResultLauncher<PickVisualMediaRequest, List<@JvmSuppressWildcards Uri>>,
    voiceEnabled: Boolean,
    colors: ColorScheme,
    placeholder: String,
    language: AppLanguage,
    canSend: Boolean,
    vm: AIAssistantViewModel,
    state: State<AIAssistantUiState>,
    isTranscribing: MutableState<Boolean>,
    pendingPhotoMax: MutableIntState,
    voiceInputMode: MutableState<Boolean>,
    input: MutableState<String>,
    isHoldingMic: MutableState<Boolean>,
    context: Context,
    requestMicPermission: ManagedActivityResultLauncher<String, Boolean>,
    voiceSTT: AssistantVoiceSTT
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp, vertical = 10.dp),
        verticalAlignment = Alignment.Bottom,
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // attach button: opens the photo/video picker, disabled while sending, bootstrapping or transcribing
        Box(
            modifier = Modifier
                .size(34.dp)
                .clip(CircleShape)
                .background(Color(0xFFE5E5EA))
                .clickable(
                    enabled = !state.value.isSending && !state.value.isBootstrapping && !isTranscribing.value
                ) {
                    // The limit is written before the picker opens, so it is already in place when
                    // the launcher's result comes back.
                    pendingPhotoMax.intValue = 9
                    // ImageAndVideo allows both kinds of media. The launcher's output type is a
                    // list of Uris, so more than one item can come back.
                    pickMedia.launch(
                        PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo)
                    )
                },
            contentAlignment = Alignment.Center
        ) {
            Icon(
                imageVector = Icons.Default.Add,
                contentDescription = AssistantL10n.get(R.string.ai_attach_media, language),
                modifier = Modifier.size(18.dp),
                tint = Color(0xFF3C3C43).copy(alpha = 0.75f)
            )
        }

        // two branches: hold-to-talk capsule in mic mode, otherwise the text field with a mic toggle on its trailing edge
        if (voiceEnabled && voiceInputMode.value && input.value.isEmpty()) {
            // hold-to-talk bar: takes over the capsule while in mic mode; pill goes accent colored while actively holding
            Row(
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = 40.dp)
                    .clip(RoundedCornerShape(24.dp))
                    .background(if (isHoldingMic.value) colors.primary else Color(0xFFF2F2F7))
                    .padding(start = 14.dp, top = 8.dp, end = 8.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Only this weighted box carries the press detector. The keyboard toggle is its
                // sibling, so tapping the toggle does not start a recording.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .pointerInput(Unit) {
                            // The block is keyed on Unit, so the detector starts once and keeps
                            // the arguments it first captured. The state holders among them are
                            // still read live through their value.
                            detectMicPress(context, requestMicPermission, voiceSTT, language, vm, isHoldingMic, isTranscribing)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    // The label switches between "hold" and "release" text as isHoldingMic flips.
                    // The bar colour flips with it, and the text uses onPrimary on the accent
                    // background.
                    ThemedText(
                        text = if (isHoldingMic.value) {
                            AssistantL10n.get(R.string.ai_release_to_send, language)
                        } else {
                            AssistantL10n.get(R.string.ai_hold_to_talk, language)
                        },
                        language = language,
                        color = if (isHoldingMic.value) colors.onPrimary else colors.onSurface
                    )
                }
                // Clearing the mode sends the next composition to the text-field branch. The voice
                // branch also needs input to be empty, so any text shows the field even while the
                // flag is still set.
                IconButton(
                    onClick = { voiceInputMode.value = false },
                    modifier = Modifier.size(28.dp)
                ) {
                    KeyboardToggleIcon(language = language, colors = colors, isHoldingMic = isHoldingMic)
                }
            }
        } else {
            // The direction comes from the typed text and falls back to the placeholder when the
            // input is empty. An empty field therefore takes its alignment from the placeholder's
            // script.
            val direction = MessageTextDirection.resolveForInput(input.value, placeholder, language)
            Row(
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = 40.dp)
                    .clip(RoundedCornerShape(24.dp))
                    .background(Color(0xFFF2F2F7))
                    .padding(start = 14.dp, top = 8.dp, end = 8.dp, bottom = 8.dp),
                verticalAlignment = Alignment.Bottom
            ) {
                // the field follows the direction of the typed text (or the placeholder when empty)
                CompositionLocalProvider(LocalLayoutDirection provides direction.layoutDirection) {
                    // Only the field sits inside the provider. The mic toggle after it keeps the
                    // layout direction of the surrounding screen.
                    AssistantInputField(
                        input,
                        placeholder,
                        isTranscribing,
                        language,
                        colors
                    )
                }
                // mic toggle only while the field is empty
                if (voiceEnabled && input.value.isEmpty()) {
                    // This button appears only while the field is empty, so typing one character
                    // hides it. Tapping it enters mic mode, which the branch above honours only
                    // while the input stays empty.
                    IconButton(
                        onClick = { voiceInputMode.value = true },
                        modifier = Modifier.size(28.dp)
                    ) {
                        AppInputVoiceIcon(language = language, colors = colors)
                    }
                }
            }
        }

        // When canSend is false the button is not composed at all, and the weighted capsule grows
        // into the freed space.
        if (canSend)
            // send button, same size as the attach circle
            Box(
                modifier = Modifier
                    .size(34.dp)
                    .clip(CircleShape)
                    .background(colors.primary)
                    .clickable {
                        // The text is copied out first because the next line clears the holder it
                        // lives in.
                        val s = input.value
                        // Clearing happens before the send call, so the field empties as soon as
                        // it is tapped, whatever sendMessage then does.
                        input.value = ""
                        // The send button has no enabled flag of its own; canSend above is its
                        // only gate.
                        vm.sendMessage(s, language)
                    },
                contentAlignment = Alignment.Center
            ) {
                // The arrow uses onPrimary so it contrasts with the primary-coloured circle.
                Icon(
                    imageVector = Icons.Default.ArrowUpward,
                    contentDescription = AssistantL10n.get(R.string.live_room_send, language),
                    modifier = Modifier.size(18.dp),
                    tint = colors.onPrimary
                )
            }
    }
}
