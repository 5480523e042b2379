/*
 * Renders the menu icon button that opens the session list, kept in caller-owned state, and asks
 * the view model to reload the sessions.
 */
package tech.brarerix.tekliname.feature.ai

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage

/** Button that opens the session list and reloads the sessions. */
@Composable
internal fun aiAssistantScreenSessionsButtonContent(vm: AIAssistantViewModel, showSessionList: MutableState<Boolean>, language: AppLanguage) {
    IconButton(onClick = {
        showSessionList.value = true
        vm.refreshSessions()
    }) {
        Icon(Icons.Default.Menu, contentDescription = AssistantL10n.get(R.string.ai_sessions, language))
    }
}
