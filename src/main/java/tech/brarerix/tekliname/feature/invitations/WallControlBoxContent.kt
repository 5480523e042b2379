/*
 * Renders the body of the wall control screen from a shared State<WallControlUiState>, showing a
 * spinner, a retry message or the loaded controls. Once setup exists, it stacks a setup button for
 * hosts only, a tab row and a scrolling pane whose content follows activeTabId. User actions go
 * back through the view model (load, bindSpeaker), the onOpenSetup callback, or the showProgram
 * flag that the caller owns.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.TabRow
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n
import tech.brarerix.tekliname.ui.launchQrCodeScanner

/** Isi Box di halaman Control Wall (dipanggil [WallControlScreen]). */
@Composable
internal fun BoxScope.WallControlBoxContent(
    state: androidx.compose.runtime.State<WallControlUiState>,
    language: AppLanguage,
    model: WallControlViewModel,
    onOpenSetup: (Int) -> Unit,
    invId: Int,
    selectedTabIndex: Int,
    context: android.content.Context,
    showProgram: androidx.compose.runtime.MutableState<Boolean>,
) {
    // The spinner replaces everything only while no setup exists yet, so a reload with setup
    // already present keeps the old content on screen.
    if (state.value.isLoading && state.value.setup == null) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        return@WallControlBoxContent
    }
    // Reaching here with null setup means loading ended without data, so the retry button calls
    // model.load again with the current language.
    if (state.value.setup == null) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                WText(WallDisplayL10n.loadFailed(language), language)
                Button(onClick = { model.load(language) }) { RetryButtonLabel(language)(this) }
            }
        }
        return@WallControlBoxContent
    }

    // Both null cases have already returned, so setup is non-null from here on.
    val setup = state.value.setup!!

    Column(Modifier.fillMaxSize()) {
        val perm = setup.wallPermissions
        // Null permissions hide the setup button, the same as a user who is not the wall host.
        if (perm != null && perm.isWallHost) {
            TextButton(onClick = { onOpenSetup(invId) }, modifier = Modifier.padding(horizontal = 16.dp)) {
                OpenSetupButtonLabel(language)(this)
            }
        }

        // With no tabs the row is left out, but the pane below still chooses its content from
        // activeTabId.
        if (state.value.tabs.isNotEmpty()) {
            TabRow(selectedTabIndex = selectedTabIndex) {
                ControlTabs(state, selectedTabIndex, model, language)()
            }
        }

        // weight(1f) gives the scroll pane whatever height the button and tab row leave.
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Any id other than scene, comments or activity falls through to the stats tab. In the
            // scene tab, a null or blank scan result is dropped, so bindSpeaker only ever gets a
            // non-blank token.
            when (state.value.activeTabId) {
                "scene" -> WallSceneTab(
                    setup = setup,
                    language = language,
                    model = model,
                    operating = state.value.isOperating,
                    onScanToken = {
                        launchQrCodeScanner(context) { raw ->
                            if (!raw.isNullOrBlank()) model.bindSpeaker(raw, language)
                        }
                    },
                )
                "comments" -> WallCommentsTab(state = state.value, language = language, model = model)
                "activity" -> WallActivityTab(
                    setup = setup,
                    language = language,
                    model = model,
                    onOpenProgram = { showProgram.value = true },
                )
                else -> WallStatsTab(setup = setup, language = language)
            }
        }
    }
}
