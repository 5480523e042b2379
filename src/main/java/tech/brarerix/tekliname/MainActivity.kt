/*
 * Hosts the app's whole Compose UI: a deep link from the launching or a later intent is parsed
 * into observable state, and an auth view model's phase picks between a spinner and the main tabs.
 * Login, deep-link and app-update overlays are stacked over the tabs in one Box, in that drawing
 * order. The deep-link overlay is hidden while login is shown and comes back once login succeeds
 * or is dismissed. Each ON_START refreshes remote config and, when signed in, runs notification,
 * widget and badge sync; a change of phase or language re-runs widget and badge sync.
 */
package tech.brarerix.tekliname

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.core.FontPreferences
import tech.brarerix.tekliname.core.ThemePreferences
import tech.brarerix.tekliname.core.appconfig.AppRemoteConfigController
import tech.brarerix.tekliname.core.feed.FeedBadgeStore
import tech.brarerix.tekliname.core.font.UyghurFontRegistry
import tech.brarerix.tekliname.core.navigation.DeepLinkParser
import tech.brarerix.tekliname.core.navigation.PendingDeepLink
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.core.notifications.MilestoneNotificationForegroundSync
import tech.brarerix.tekliname.core.notifications.NotificationSubscriptionSync
import tech.brarerix.tekliname.core.widget.MilestoneWidgetSync
import tech.brarerix.tekliname.feature.auth.AuthPhase
import tech.brarerix.tekliname.feature.auth.AuthViewModel
import tech.brarerix.tekliname.feature.auth.LoginScreen
import tech.brarerix.tekliname.feature.main.MainTabScreen
import tech.brarerix.tekliname.feature.navigation.DeepLinkOverlay
import tech.brarerix.tekliname.feature.system.AppUpdateOverlay
import tech.brarerix.tekliname.ui.ProvideAppLanguage
import tech.brarerix.tekliname.ui.dismissKeyboardOnTapOutside
import tech.brarerix.tekliname.ui.theme.TekliNameTheme

class MainActivity : ComponentActivity() {
    /**
     * Held on the activity, outside composition, so onNewIntent can replace it and the content
     * recomposes; null means no deep-link overlay.
     */
    private val pendingDeepLinkState = mutableStateOf<PendingDeepLink?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Parsed before setContent so the first composition already sees the link.
        pendingDeepLinkState.value = parseDeepLink(intent)
        enableEdgeToEdge()
        setContent {
            val context = LocalContext.current
            // The factory is used only when the activity's view model store has no AuthViewModel
            // yet, so a configuration change keeps the existing instance and its state.
            val model: AuthViewModel = viewModel(
                factory = object : ViewModelProvider.Factory {
                    override fun <T : ViewModel> create(modelClass: Class<T>): T {
                        @Suppress("UNCHECKED_CAST")
                        return AuthViewModel.create(context) as T
                    }
                },
            )
            val state by model.state.collectAsState()
            val deepLink = pendingDeepLinkState.value
            // Set when the deep-link overlay asks for login, so that overlay stays hidden until
            // login finishes or is dismissed; remember keeps it across recompositions only.
            var hideDeepLinkForLogin by remember { mutableStateOf(false) }
            // Clearing the login request on Ready also lets the deep-link overlay show again,
            // because that overlay is gated on loginPresented.
            LaunchedEffect(state.phase) {
                if (state.phase == AuthPhase.Ready) {
                    hideDeepLinkForLogin = false
                    model.dismissLoginPresentation()
                }
            }
            val isRtl = state.language.isRtl
            val layoutDirection = if (isRtl) LayoutDirection.Rtl else LayoutDirection.Ltr
            // Passed to the deep-link overlay so it can decide whether to call onRequireLogin.
            val isAuthenticated = state.phase == AuthPhase.Ready
            // Read so that this recomposes when the font registry reloads.
            val fontVersion = UyghurFontRegistry.loadVersion
            val uyghurFont = UyghurFontRegistry.fontFamily
            // Read from preferences once; afterwards it changes only through onAccentChange and is
            // not re-read.
            val themePrimary = remember { mutableStateOf(ThemePreferences.primaryColor(context)) }
            // Re-read from preferences whenever the tabs report onSettingsChanged.
            val uyghurScale = remember { mutableStateOf(FontPreferences.effectiveScale(context)) }
            val coroutineScope = rememberCoroutineScope()
            val lifecycleOwner = LocalLifecycleOwner.current
            val remoteConfigController = remember { AppRemoteConfigController.get(context) }
            LaunchedEffect(Unit) {
                // The first composition passes true; the ON_START path below calls refresh without
                // an argument.
                remoteConfigController.refresh(true)
            }
            // Keyed on the lifecycle owner, so the observer is removed on dispose and not
            // registered twice. Because state is a delegated local, the lambda reads the current
            // phase and language when the event fires.
            DisposableEffect(lifecycleOwner) {
                val observer = LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_START) {
                        // Runs on every ON_START, signed in or not.
                        coroutineScope.launch { remoteConfigController.refresh() }
                    }
                    if (event == Lifecycle.Event.ON_START && state.phase == AuthPhase.Ready) {
                        // The four steps run one after another in a single coroutine, so an
                        // exception in one stops the steps after it.
                        coroutineScope.launch {
                            NotificationSubscriptionSync.syncFromServer(context)
                            MilestoneNotificationForegroundSync.onAppForeground(context, state.language)
                            // A fresh client is built per foreground; the language lambda reads
                            // the current language each time it is called.
                            val api = TekliNameApi(ApiClient(TokenStore(context), language = { state.language.code }))
                            MilestoneWidgetSync.sync(context, api, state.language)
                            FeedBadgeStore.refresh(context)
                        }
                    }
                }
                lifecycleOwner.lifecycle.addObserver(observer)
                onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
            }
            // Also runs on first composition but returns early unless Ready. For example, signing
            // in moves the phase to Ready, and switching language while Ready re-syncs the widget
            // with the new language.
            LaunchedEffect(state.phase, state.language) {
                if (state.phase != AuthPhase.Ready) return@LaunchedEffect
                val api = TekliNameApi(ApiClient(TokenStore(context), language = { state.language.code }))
                MilestoneWidgetSync.sync(context, api, state.language)
                FeedBadgeStore.refresh(context)
            }
            LaunchedEffect(Unit) {
                UyghurFontRegistry.ensureLoaded(context, true)
            }
            ProvideAppLanguage(state.language) {
                // Layout direction follows the app language's isRtl, not the device setting, for
                // everything inside.
                CompositionLocalProvider(LocalLayoutDirection provides layoutDirection) {
                    TekliNameTheme(state.language, uyghurFont, themePrimary.value, uyghurScale.value) {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .dismissKeyboardOnTapOutside(),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            // LoggedOut and Ready both show the main tabs, so the app can be
                            // browsed signed out; login is opened only through onLoginRequest or a
                            // deep link.
                            when (state.phase) {
                                AuthPhase.Launching -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                                AuthPhase.LoggedOut, AuthPhase.Ready -> MainTabScreen(
                                    dto = state.user,
                                    language = state.language,
                                    authViewModel = model,
                                    onSignOut = { model.signOut(context) },
                                    onLanguageChange = { model.setLanguage(it) },
                                    onAccentChange = { themePrimary.value = it },
                                    onSettingsChanged = {
                                        uyghurScale.value = FontPreferences.effectiveScale(context)
                                    },
                                    onLoginRequest = { model.presentLogin() },
                                )
                            }
                            // Drawn after the tabs so it covers them; it disappears as soon as the
                            // phase is Ready, even before the effect above clears loginPresented.
                            if (state.loginPresented && state.phase != AuthPhase.Ready) {
                                Box(
                                    modifier = Modifier.fillMaxSize(),
                                    contentAlignment = Alignment.TopStart,
                                ) {
                                    LoginScreen(
                                        state = state,
                                        onSendCode = { phone -> model.sendOtp(phone) {} },
                                        onLogin = { phone, code -> model.login(phone, code) },
                                        onLanguageChange = { model.setLanguage(it) },
                                        onDismiss = {
                                            model.dismissLoginPresentation()
                                            hideDeepLinkForLogin = false
                                        },
                                    )
                                }
                            }
                            // Example: a deep link arrives while signed out and the overlay calls
                            // onRequireLogin, which sets hideDeepLinkForLogin and presents login,
                            // so the overlay is removed. After login the phase becomes Ready, the
                            // effect clears both flags, and the overlay returns with
                            // isAuthenticated true.
                            if (deepLink != null &&
                                !hideDeepLinkForLogin &&
                                !state.loginPresented
                            ) {
                                // Dismissing clears the activity-level state, so the same link is
                                // not shown again unless a new intent sets it.
                                DeepLinkOverlay(
                                    deepLink = deepLink,
                                    language = state.language,
                                    currentUser = state.user,
                                    isAuthenticated = isAuthenticated,
                                    onDismiss = { pendingDeepLinkState.value = null },
                                    onRequireLogin = {
                                        hideDeepLinkForLogin = true
                                        model.presentLogin()
                                    },
                                )
                            }
                            // Placed last in the Box so it draws above the tabs, login and
                            // deep-link overlay.
                            AppUpdateOverlay(
                                controller = remoteConfigController,
                                language = state.language,
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later reads of intent return this one rather than the
        // launching intent.
        setIntent(intent)
        // Overwrites any link still pending, including with null when the new intent has no data.
        pendingDeepLinkState.value = parseDeepLink(intent)
    }

    /**
     * Returns null when the intent or its data URI is null; otherwise returns whatever
     * DeepLinkParser.parse returns for the URI.
     */
    private fun parseDeepLink(intent: Intent?): PendingDeepLink? {
        val data = intent?.data ?: return null
        return DeepLinkParser.parse(data)
    }
}
