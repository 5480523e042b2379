package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.WallDisplayL10n

/**
 * Opened from an operator invite link or QR: accepts the code, then goes on to wall control. A
 * guest who is not logged in is asked to log in first; the accept runs once the login is back.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WallOperatorAcceptScreen(
    inviteCode: String,
    lang: AppLanguage,
    isLoggedIn: Boolean,
    onBack: () -> Unit,
    onRequestLogin: () -> Unit,
    onOpenControl: (Int) -> Unit,
) {
    val context = LocalContext.current
    val vm: WallOperatorAcceptViewModel = viewModel(
        key = "wall_operator_accept_$inviteCode",
        factory = WallOperatorAcceptViewModel.factory(context, inviteCode, isLoggedIn),
    )
    val state = vm.state.collectAsState()

    // A login that happens while this screen waits continues with the remembered code.
    LaunchedEffect(isLoggedIn) {
        if (isLoggedIn && state.value.needLogin) vm.onLoggedIn()
    }
    // Opens control once; coming back to this screen does not open it again.
    var opened by rememberSaveable { mutableStateOf(false) }
    val acceptedId = state.value.invitationId.takeIf { state.value.accepted }
    LaunchedEffect(acceptedId) {
        if (acceptedId != null && !opened) {
            opened = true
            onOpenControl(acceptedId)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    WText(WallDisplayL10n.operatorAcceptTitle(lang), language = lang, style = MaterialTheme.typography.titleLarge)
                },
                navigationIcon = { CloseNavigationIcon(onBack)() },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        ) {
            val s = state.value
            when {
                s.isLoading -> CircularProgressIndicator()
                s.accepted -> {
                    WText(WallDisplayL10n.operatorAcceptSuccess(lang), bold = true, language = lang)
                    s.titleZh?.takeIf { it.isNotBlank() }?.let { WText(it, language = lang) }
                    WText(WallDisplayL10n.operatorAcceptRedirect(lang), language = lang)
                }
                s.needLogin -> {
                    WText(WallDisplayL10n.operatorAcceptLogin(lang), language = lang)
                    Button(onClick = onRequestLogin) {
                        WText(WeddingPlanStringRes.get(R.string.common_go_login, lang), language = lang)
                    }
                }
                s.errorMessage != null -> {
                    WText(WallDisplayL10n.operatorAcceptFailed(lang), bold = true, language = lang)
                    // The view model's own markers stand for the failure above; a server message is shown as it is.
                    s.errorMessage.takeIf { it !in setOf("invalid_code", "empty", "failed") }?.let {
                        WText(it, color = MaterialTheme.colorScheme.error, language = lang)
                    }
                }
            }
        }
    }
}
