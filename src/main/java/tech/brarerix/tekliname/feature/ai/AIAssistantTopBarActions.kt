/*
 * Renders the assistant screen's overflow button and its dropdown menu inside a top bar row. The
 * caller owns the MutableState flags for menu and help visibility, so this code only flips them,
 * while chat actions go to the view model. Every item closes the menu before it acts. The
 * auto-speak item appears only when voiceTTSEnabled is true for the current language.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun RowScope.AIAssistantTopBarActions(
  language: AppLanguage,
  uiState: AIAssistantUiState,
  vm: AIAssistantViewModel,
  showTopMenu: MutableState<Boolean>,
  showHelp: MutableState<Boolean>,
) {
  // Putting the button and the menu in one Box makes the menu open anchored at the button.
  Box(contentAlignment = Alignment.TopStart) {
    IconButton(
      onClick = { showTopMenu.value = true },
    ) {
      Icon(
        Icons.Default.MoreVert,
        contentDescription = null,
      )
    }
    // Dismissing the menu, for example by tapping outside it, only resets the flag and runs no
    // action.
    DropdownMenu(
      expanded = showTopMenu.value,
      onDismissRequest = { showTopMenu.value = false },
    ) {
      // Starting a new chat is blocked while the assistant is busy
      val enabled = !uiState.isBootstrapping && !uiState.isSending
      // The click closes the menu first, then starts a new chat in the current language.
      DropdownMenuItem(
        text = {
          ThemedText(
            AssistantL10n.get(R.string.ai_new_chat, language),
            language = language,
          )
        },
        leadingIcon = { Icon(Icons.Default.Add, contentDescription = null) },
        onClick = {
          showTopMenu.value = false
          vm.startNewChat(language)
        },
        enabled = enabled,
      )
      // The label follows the current setting: with autoSpeakReplies true it shows
      // ai_auto_speak_on, and toggling switches it to the off text on the next recomposition.
      if (uiState.voiceTTSEnabled(language)) {
        DropdownMenuItem(
          text = {
            ThemedText(
              AssistantL10n.get(
                if (uiState.autoSpeakReplies) R.string.ai_auto_speak_on else R.string.ai_auto_speak_off,
                language,
              ),
              language = language,
            )
          },
          leadingIcon = { Icon(Icons.Default.PlayArrow, contentDescription = null) },
          onClick = {
            showTopMenu.value = false
            vm.toggleAutoSpeak()
          },
        )
      }
      // Help only sets the caller's showHelp flag, and the caller decides what to display.
      DropdownMenuItem(
        text = {
          ThemedText(
            AssistantL10n.get(R.string.ai_help_title, language),
            language = language,
          )
        },
        onClick = {
          showTopMenu.value = false
          showHelp.value = true
        },
      )
    }
  }
}
