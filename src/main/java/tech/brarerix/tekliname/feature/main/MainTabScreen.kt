/*
 * Hosts the signed-in main shell, a Compose screen that keeps the selected tab index, draws a
 * bottom navigation bar and swaps in Home, Feed, Templates, Services or a Profile area. Requests
 * that cross tabs, such as a search typed on Home or a request to open the wedding-plan form, are
 * stored as pending state in MainTabScreen before the tab is switched, and the receiving host
 * consumes the value and clears it. Feed and Profile each own a nested NavHost and report whether
 * their current route starts with "public/", which hides the bar. QR scan results are parsed and
 * turned into a check-in call, a deep-link overlay or a dialog, each drawn over the Scaffold. Two
 * NavGraphBuilder extensions register the host-market and service-booking routes, which the
 * Profile graph uses.
 */
package tech.brarerix.tekliname.feature.main

import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.feed.FeedBadgeStore
import tech.brarerix.tekliname.core.feed.FeedEvents
import tech.brarerix.tekliname.core.font.UyghurFontRegistry
import tech.brarerix.tekliname.core.home.HomeEvents
import tech.brarerix.tekliname.core.models.PublicLaunchRoute
import tech.brarerix.tekliname.core.models.ServiceBookingDraft
import tech.brarerix.tekliname.core.navigation.PendingDeepLink
import tech.brarerix.tekliname.core.navigation.QRScanPayload
import tech.brarerix.tekliname.core.navigation.QRScanRouter
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.core.orders.OrderQrPresentRequest
import tech.brarerix.tekliname.feature.auth.AuthViewModel
import tech.brarerix.tekliname.feature.feed.FeedViewModel
import tech.brarerix.tekliname.feature.home.HomeScreen
import tech.brarerix.tekliname.feature.home.InvitationEditorRoute
import tech.brarerix.tekliname.feature.home.RsvpManageRoute
import tech.brarerix.tekliname.feature.feed.FeedScreen
import tech.brarerix.tekliname.feature.home.HomeViewModel
import tech.brarerix.tekliname.feature.profile.WeddingPlanTreasurerDashboardScreen
import tech.brarerix.tekliname.feature.services.ServicesScreen
import tech.brarerix.tekliname.feature.templates.TemplatesScreen
import tech.brarerix.tekliname.ui.launchQrCodeScanner
import tech.brarerix.tekliname.feature.navigation.DeepLinkOverlay
import tech.brarerix.tekliname.feature.orders.OrderQrPresenterSheet
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

@Composable
fun MainTabScreen(
    dto: UserProfileDto?,
    language: AppLanguage,
    authViewModel: AuthViewModel,
    onSignOut: () -> Unit,
    onLanguageChange: (AppLanguage) -> Unit,
    onAccentChange: (Color) -> Unit = {},
    onSettingsChanged: () -> Unit = {},
    onLoginRequest: () -> Unit = {},
) {
    // Used for string lookups in scan handling, for building a TokenStore during check-in, and for
    // the feed badge refreshes.
    val context = LocalContext.current
    // The scope belongs to this composition, so a check-in request still running when
    // MainTabScreen leaves composition is cancelled with it.
    val scope = rememberCoroutineScope()
    // The state holder is kept as an object, not only as a delegated var, so MainTabNavigationBar
    // receives the holder itself and can change the selected tab directly.
    val tabState = remember { mutableIntStateOf(0) }
    // Writes through this delegate from any callback below update tabState, which recomposes the
    // when block and restarts every LaunchedEffect keyed on tab.
    var tab by tabState
    // Read by ProfileScreen as a request to open an order's detail page. ProfileScreen clears it
    // through onPendingOrderConsumed after navigating.
    var pendingOrderId by remember { mutableStateOf<String?>(null) }
    /** Incremented on each Feed tab re-press; FeedTabHost then pops to the feed or scrolls to top + reloads. */
    val feedTabReselectState = remember { mutableIntStateOf(0) }
    // Passed to FeedTabHost as a plain Int, which compares it against the value it saw on entry.
    var feedTabReselectCount by feedTabReselectState
    /** Incremented on each Home tab re-press; HomeTabHost then requests scroll-to-top + refresh. */
    val homeTabReselectState = remember { mutableIntStateOf(0) }
    // Passed to HomeTabHost as a plain Int. Only a change after Home is already showing counts as
    // a re-press.
    var homeTabReselectCount by homeTabReselectState
    // Set by a Home search just before switching to tab 3. ServicesScreen receives it as a
    // category slug and clears it through onPendingCategoryConsumed.
    var pendingSearchQuery by remember { mutableStateOf<String?>(null) }
    // Set from Home together with a switch to tab 4. ProfileScreen turns it into a navigation to
    // wedding_plans/create and then resets it to false.
    var pendingOpenCreateWeddingPlan by remember { mutableStateOf(false) }
    // While true, the Scaffold draws no bottom bar. Feed and Profile set it from their current
    // route, and the tab effect below clears it for the other tabs.
    var immersiveMode by remember { mutableStateOf(false) }
    // Set by scan results that point at an invitation, a gift page or another deep link.
    // DeepLinkOverlay is drawn over the tabs for as long as this is non-null.
    var pendingDeepLink by remember { mutableStateOf<PendingDeepLink?>(null) }
    // A non-null value opens the check-in result dialog, and dismissing the dialog sets it back to
    // null.
    var checkinDialogMessage by remember { mutableStateOf<String?>(null) }
    // Chooses the dialog title. It is always assigned before checkinDialogMessage, so a newly
    // opened dialog never shows the title of the previous result.
    var checkinDialogIsError by remember { mutableStateOf(false) }
    // A non-null value opens the "unrecognized scan" dialog, which shows the prefix string
    // followed by the raw text.
    var unrecognizedScanMessage by remember { mutableStateOf<String?>(null) }

    /** Order QR presentation, shown as a sheet via [OrderQrPresenterSheet]. */
    var pendingOrderRequest by remember { mutableStateOf<OrderQrPresentRequest?>(null) }

    // Kept as a State and not read here, so the count is read inside MainTabNavigationBar and only
    // the bar recomposes when it changes.
    val feedBadgeCount = FeedBadgeStore.newCount.collectAsState()

    UyghurFontRegistry.loadVersion

    // Turns one raw scanner result into a single UI outcome. A check-in is sent to the server and
    // answered with a dialog, invitation, gift and deep-link payloads become pendingDeepLink, and
    // anything else opens the unrecognized dialog. Only one outcome applies per call.
    fun handleScanResult(raw: String?) {
        // Null, empty or whitespace-only results are dropped with no dialog and no navigation.
        if (raw.isNullOrBlank()) return
        when (val payload = QRScanRouter.parse(raw)) {
            is QRScanPayload.InvitationCheckin -> {
                // Runs in the composition scope because submitCheckin suspends. The dialog state
                // is written when the call returns or throws.
                scope.launch {
                    try {
                        // A fresh TokenStore and API client are built for each check-in scan. The
                        // language lambda returns the code of the language this composition
                        // received.
                        val store = TokenStore(context)
                        val api = TekliNameApi(ApiClient(store, language = { language.code }))
                        // The invitation id and QR code both come straight from the parsed
                        // payload. Any exception from the call falls through to the catch branch
                        // below.
                        val result = api.submitCheckin(payload.invitationId, payload.qrcode)
                        // Only an explicit true counts as a new check-in. A false or null
                        // checkedIn shows the "already done" message, still as a non-error dialog.
                        val message = if (result.checkedIn == true) {
                            context.getString(R.string.checkin_success_message)
                        } else {
                            context.getString(R.string.checkin_already_done)
                        }
                        checkinDialogIsError = false
                        checkinDialogMessage = message
                    } catch (e: Exception) {
                        checkinDialogIsError = true
                        // The exception's own message is shown when it has one. The checkin_failed
                        // string is used only when the message is null.
                        checkinDialogMessage = e.message ?: context.getString(R.string.checkin_failed)
                    }
                }
            }
            is QRScanPayload.Invitation -> {
                // An invitation scan opens the public invitation overlay through a
                // PublicLaunchRoute built from the payload id.
                pendingDeepLink = PendingDeepLink.PublicInvitation(PublicLaunchRoute(payload.id))
            }
            is QRScanPayload.GiftTreasurer -> {
                // A treasurer gift code opens the gift-send overlay for that invitation.
                pendingDeepLink = PendingDeepLink.GiftSend(payload.invitationId)
            }
            is QRScanPayload.DeepLink -> {
                // A payload that already carries a PendingDeepLink is shown as it is, with no
                // further mapping.
                pendingDeepLink = payload.link
            }
            is QRScanPayload.Unknown -> {
                // Long raw payloads are cut to 120 characters for the dialog.
                val shown = if (payload.raw.length > 120) payload.raw.take(120) + "\u2026" else payload.raw
                // Worked example: a 200-character raw string is cut to its first 120 characters
                // plus one ellipsis character, so 121 characters follow the localized prefix. A
                // 120-character string is shown unchanged.
                unrecognizedScanMessage = context.getString(R.string.scan_unrecognized_prefix) + shown
            }
        }
    }

    // Tells the badge store whether the Feed tab (index 1) is on screen. On every switch to any
    // other tab it refreshes the count at once, so the badge is current when Feed is left.
    LaunchedEffect(tab) {
        // This runs first in the effect, so the store's active flag changes before any refresh
        // triggered by the same tab change.
        FeedBadgeStore.setFeedTabActive(tab == 1)
        if (tab != 1) {
            FeedBadgeStore.refresh(context)
        }
    }

    // Keyed on Unit, so there is one collector for the lifetime of MainTabScreen. Every
    // feedChanged event refreshes the badge, whichever tab is showing.
    LaunchedEffect(Unit) {
        // collect does not return while the flow is active, so this coroutine ends only when
        // MainTabScreen leaves composition.
        FeedEvents.feedChanged.collect {
            FeedBadgeStore.refresh(context)
        }
    }

    // Polls the feed badge every 30 s while the Feed tab is not shown.
    LaunchedEffect(tab) {
        // Nothing is polled while Feed is shown. The effect restarts with a new key when the tab
        // changes away from Feed.
        if (tab == 1) return@LaunchedEffect
        // The first wait comes before the first poll because the effect above has just refreshed
        // on the same tab change. Leaving Feed at time 0 gives refreshes at 0, 30 s, 60 s and so
        // on.
        delay(30_000L)
        // Switching tabs cancels this coroutine at its delay and starts a new one, so the loop
        // condition mainly guards a tab change that happens during a refresh.
        while (tab != 1) {
            FeedBadgeStore.refresh(context)
            delay(30_000L)
        }
    }

    LaunchedEffect(tab) {
        // Only tabs 1 (Feed) and 4 (Profile) host graphs that report immersive mode. Switching to
        // any other tab clears the flag so the bottom bar comes back; for example, leaving a
        // public invitation in Feed for Home shows the bar again.
        if (tab != 1 && tab != 4) {
            immersiveMode = false
        }
    }

    // The Box stacks the Scaffold first and then the overlays in source order: deep link, check-in
    // dialog, unrecognized-scan dialog and order QR sheet. Later ones draw on top when more than
    // one is open.
    Box(modifier = Modifier.fillMaxSize()) {

        // The innerPadding the Scaffold passes in accounts for the bottom bar, so content sits
        // above the bar when it is shown.
        Scaffold(
            bottomBar = {
                if (!immersiveMode) {
                    // Hidden entirely while immersiveMode is true, not just disabled.
                    NavigationBar {
                        // The tab, reselect and badge values are passed as state holders rather
                        // than plain values, so the bar can read and change them without
                        // MainTabScreen recomposing for each badge change.
                        MainTabNavigationBar(tabState, homeTabReselectState, language, feedTabReselectState, feedBadgeCount)
                    }
                }
            },
        ) { innerPadding ->
            Box(modifier = Modifier.padding(innerPadding)) {
                // The tab number is the index MainTabNavigationBar gives each item: 0 Home, 1 Feed,
                // 2 Templates, 3 Services, and any other index Profile.
                when (tab) {
                    // Search and wedding-plan requests store a pending value before switching tab.
                    // Services clears its category through onPendingCategoryConsumed, and Profile clears its flag
                    // once it has navigated.
                    0 -> HomeTabHost(
                        language = language,
                        isLoggedIn = dto != null,
                        dto = dto,
                        onTabSelect = { tab = it },
                        onSearch = { query ->
                            pendingSearchQuery = query
                            tab = 3
                        },
                        onOpenScanner = { launchQrCodeScanner(context) { handleScanResult(it) } },
                        onOrderQr = { pendingOrderRequest = it },
                        onOpenCreateWeddingPlan = {
                            pendingOpenCreateWeddingPlan = true
                            tab = 4
                        },
                        homeTabReselectCount = homeTabReselectCount,
                    )
                    // Feed reports immersive mode for its own routes. Browsing templates from the
                    // feed switches the outer tab to 2 instead of navigating inside Feed's graph.
                    1 -> FeedTabHost(
                        language = language,
                        dto = dto,
                        onSignOut = onSignOut,
                        onImmersiveModeChange = { immersiveMode = it },
                        onLoginRequest = onLoginRequest,
                        feedTabReselectCount = feedTabReselectCount,
                        onBrowseTemplates = { tab = 2 },
                    )
                    // Templates gets only the language and profile. It takes no pending value and
                    // has no reselect counter.
                    2 -> TemplatesScreen(language, dto)
                    // Services reads the search text stored by Home as its pending category slug
                    // and clears it once it has been used, so returning to Services later does not
                    // apply the same search again.
                    3 -> ServicesScreen(
                        language = language,
                        pendingCategorySlug = pendingSearchQuery,
                        onPendingCategoryConsumed = { pendingSearchQuery = null },
                    )
                    else -> ProfileScreen(
                        dto = dto,
                        language = language,
                        authViewModel = authViewModel,
                        onSignOut = onSignOut,
                        onLanguageChange = onLanguageChange,
                        onAccentChange = onAccentChange,
                        onSettingsChanged = onSettingsChanged,
                        pendingOrderId = pendingOrderId,
                        onPendingOrderConsumed = { pendingOrderId = null },
                        pendingOpenCreateWeddingPlan = pendingOpenCreateWeddingPlan,
                        onPendingOpenCreateWeddingPlanConsumed = { pendingOpenCreateWeddingPlan = false },
                        onTabSelect = { tab = it },
                        onOrderQr = { pendingOrderRequest = it },
                        onNavigateToHome = { tab = 0 },
                        onImmersiveModeChange = { immersiveMode = it },
                        onLoginRequest = onLoginRequest,
                    )
                }
            }
        }

        // Shown while a scan or other source has left a deep link pending. Dismissing it clears
        // the link, and a login request clears it before calling onLoginRequest, so the overlay is
        // not reopened after sign-in.
        pendingDeepLink?.let { link ->
            DeepLinkOverlay(
                deepLink = link,
                language = language,
                currentUser = dto,
                isAuthenticated = dto != null,
                onDismiss = { pendingDeepLink = null },
                onRequireLogin = {
                    pendingDeepLink = null
                    onLoginRequest()
                },
            )
        }

        // One dialog serves both success and failure. Tapping OK or dismissing it sets the message
        // to null, which removes the dialog on the next composition.
        checkinDialogMessage?.let { message ->
            AlertDialog(
                onDismissRequest = { checkinDialogMessage = null },
                confirmButton = {
                    TextButton(onClick = { checkinDialogMessage = null }) {
                        // The OK label comes from a string resource rendered in the language
                        // chosen in the app, not in the system locale.
                        L10nText(R.string.common_ok, language = language)
                    }
                },
                title = {
                    L10nText(
                        if (checkinDialogIsError) R.string.common_error else R.string.checkin_success,
                        language = language,
                    )
                },
                text = { ThemedText(message, language = language) },
            )
        }

        // Same structure as the check-in dialog, with a fixed title and the prefixed, possibly
        // truncated, raw text as its body.
        unrecognizedScanMessage?.let { message ->
            AlertDialog(
                onDismissRequest = { unrecognizedScanMessage = null },
                confirmButton = {
                    TextButton(onClick = { unrecognizedScanMessage = null }) {
                        // Clearing the message is the only action. Nothing is navigated or
                        // retried.
                        L10nText(R.string.common_ok, language = language)
                    }
                },
                title = { L10nText(R.string.scan_unrecognized_title, language = language) },
                text = { ThemedText(message, language = language) },
            )
        }

        // Presented whenever Home or Profile hands over an order QR request. Dismissing the sheet
        // clears the request, and a later request opens it again.
        pendingOrderRequest?.let { request ->
            OrderQrPresenterSheet(
                request = request,
                language = language,
                onDismiss = { pendingOrderRequest = null },
            )
        }
    }
}

/**
 * Wraps HomeScreen with state that has to outlive a single HomeScreen call: a saved list state for
 * the merchant list, the HomeViewModel, and the logic that turns a change in homeTabReselectCount
 * into a scroll-to-top and refresh event. Unless a caller passes its own onSearch, a search only
 * switches to tab 3.
 */
@Composable
private fun HomeTabHost(
    language: AppLanguage,
    isLoggedIn: Boolean,
    onTabSelect: (Int) -> Unit,
    onSearch: (String) -> Unit = { onTabSelect(3) },
    onHomeReselect: () -> Unit = {},
    onOpenScanner: () -> Unit,
    onOrderQr: (OrderQrPresentRequest) -> Unit = {},
    onOpenCreateWeddingPlan: () -> Unit = {},
    homeTabReselectCount: Int = 0,
    dto: UserProfileDto? = null,
) {
    // Only its applicationContext is handed to the ViewModel factory, which keeps the ViewModel
    // free of a reference to the Activity.
    val context = LocalContext.current
    // Saved so the scroll position survives tab switches.
    val merchantListState = rememberSaveable(
        saver = LazyListState.Saver,
    ) {
        // When there is nothing saved, the list starts at the first item with no scroll offset.
        LazyListState()
    }
    // viewModel() returns the instance held by the current ViewModelStoreOwner and calls the
    // factory only when none exists yet, so re-entering Home reuses the same HomeViewModel while
    // that owner lives.
    val homeViewModel: HomeViewModel = viewModel(
        factory = HomeViewModel.factory(context.applicationContext),
    )

    // remember keeps the count from the moment Home entered composition. Worked example: Home
    // opens with count 2, and a re-press makes it 3, which differs, so the event fires. Leaving
    // and coming back with count 3 records 3 as the new entry value, so nothing fires.
    val enteredHomeReselectCount = remember { homeTabReselectCount }
    LaunchedEffect(homeTabReselectCount) {
        // The count seen when this host entered composition is not a re-press, so neither the
        // first composition nor a later return to Home scrolls or refreshes.
        if (homeTabReselectCount != enteredHomeReselectCount) {
            // Home receives the request as an event and does not get a callback, so whoever
            // observes HomeEvents does the scrolling and reloading.
            HomeEvents.requestScrollToTopAndRefresh()
        }
    }

    // The arguments are positional, so their order has to follow HomeScreen's parameter list.
    // Swapping two lambdas of the same type would still compile.
    HomeScreen(
        language,
        isLoggedIn,
        onTabSelect,
        onSearch,
        onHomeReselect,
        onOpenScanner,
        onOrderQr,
        onOpenCreateWeddingPlan,
        homeViewModel,
        merchantListState,
        dto,
    )
}

/**
 * Hosts the Feed tab as its own navigation graph that starts at "feed" and adds invitation, RSVP,
 * gift, template, editor and RSVP-management routes. The list state and FeedViewModel are created
 * here, above the NavHost, so they persist while a sub-route covers the feed. The host reports
 * immersive mode for public routes and turns reselects into either a pop back to the feed or a
 * scroll-to-top and reload.
 */
@Composable
private fun FeedTabHost(
    language: AppLanguage,
    dto: UserProfileDto?,
    onSignOut: () -> Unit,
    modifier: Modifier = Modifier,
    onImmersiveModeChange: (Boolean) -> Unit = {},
    onLoginRequest: (() -> Unit)? = null,
    feedTabReselectCount: Int = 0,
    onBrowseTemplates: () -> Unit = {},
) {
    // Used by the ViewModel factory for its applicationContext.
    val context = LocalContext.current
    // This controller belongs to FeedTabHost, and the back stack holds only Feed routes. Profile
    // uses a separate controller.
    val feedNav = rememberNavController()
    // Held outside the "feed" destination, so opening a sub-route and pressing back returns to the
    // same scroll position.
    val feedListState = rememberSaveable(
        saver = LazyListState.Saver,
    ) {
        LazyListState()
    }
    // The factory builds a FeedViewModel with a new TokenStore, an API client built without a
    // language lambda, and the application context. It runs only when the store has no
    // FeedViewModel yet.
    val feedViewModel: FeedViewModel = viewModel(
        factory = object : ViewModelProvider.Factory {
            // The unchecked cast is needed because the factory always returns a FeedViewModel
            // whatever modelClass asks for. The viewModel call above requests that type only.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val store = TokenStore(context.applicationContext)
                return FeedViewModel(
                    TekliNameApi(ApiClient(store)),
                    context.applicationContext,
                    store,
                ) as T
            }
        },
    )
    // Observed as state, so the effect below reruns on every navigation inside the feed graph.
    val entry by feedNav.currentBackStackEntryAsState()
    val route = entry?.destination?.route
    LaunchedEffect(route) {
        // Worked example: "public/{invitationId}" yields true and hides the bottom bar. "feed" or
        // "template/{templateId}" yields false, and a null route before the graph is set also
        // yields false.
        onImmersiveModeChange(route?.startsWith("public/") == true)
    }
    // Same entry snapshot as on Home. This captured value is what separates a real re-press from
    // re-entering the tab.
    val enteredFeedReselectCount = remember { feedTabReselectCount }
    LaunchedEffect(feedTabReselectCount) {
        // Same rule as on Home: only a count that differs from the one seen when this host
        // entered composition is a re-press, so re-entering Feed neither scrolls nor reloads.
        if (feedTabReselectCount == enteredFeedReselectCount) return@LaunchedEffect
        // The route is read from the controller when the effect runs, not from the observed route
        // above, so it matches the back stack at the moment of the re-press.
        val currentRoute = feedNav.currentBackStackEntry?.destination?.route
        // A null route is handled like being on "feed": it sends the scroll-and-refresh event
        // instead of trying to pop.
        if (currentRoute != null && currentRoute != "feed") {
            // Pops every destination above "feed" and keeps "feed" itself. From editor over
            // template over feed, one re-press lands on the feed.
            feedNav.popBackStack("feed", inclusive = false)
        } else {
            // Already on the feed, so the re-press becomes a scroll-to-top and reload through
            // FeedEvents.
            FeedEvents.requestScrollToTopAndRefresh()
        }
    }
    // The start destination has to match a registered route string exactly, and "feed" is also the
    // pop target used above.
    NavHost(
        navController = feedNav,
        startDestination = "feed",
        modifier = modifier,
    ) {
        // The feed receives feedNav so its cards can navigate to the routes below. It also
        // receives the view model and list state created outside the NavHost.
        composable("feed") {
            FeedScreen(
                language = language,
                navController = feedNav,
                onSignOut = onSignOut,
                onLoginRequest = onLoginRequest,
                viewModel = feedViewModel,
                listState = feedListState,
                onBrowseTemplates = onBrowseTemplates,
            )
        }
        // The IntType argument means a non-numeric id in a route string does not match this
        // destination.
        composable(
            "public/{invitationId}",
            arguments = listOf(navArgument("invitationId") { type = NavType.IntType }),
        ) {
            // The route helper is built with the language, profile, controller and login callback,
            // then invoked with this destination's scope and back-stack entry.
            FeedTabHostInvitationRoute(language, dto, feedNav, onLoginRequest)(this, it)
        }
        composable(
            "rsvp/confirm/{invitationId}",
            arguments = listOf(navArgument("invitationId") { type = NavType.IntType }),
        ) {
            FeedTabHostRsvpRoute(language, dto, feedNav)(this, it)
        }
        composable(
            "gift/send/{invitationId}",
            arguments = listOf(navArgument("invitationId") { type = NavType.IntType }),
        ) {
            // Gift sending can ask for login, so it receives onLoginRequest, while the RSVP
            // confirm route above does not.
            FeedTabHostGiftRoute(language, dto, feedNav, onLoginRequest)(this, it)
        }
        // "Make same" on a feed card opens the template, and the template its editor.
        composable(
            "template/{templateId}",
            arguments = listOf(navArgument("templateId") { type = NavType.IntType }),
        ) {
            // The helper is used as the receiver of with, so invoke runs with it in scope and is
            // passed the back-stack entry.
            with(TemplateDetailRoute(language, feedNav, dto)) { invoke(it) }
        }
        composable(
            "editor/{invitationId}/{templateId}",
            arguments = listOf(
                navArgument("invitationId") { type = NavType.IntType },
                navArgument("templateId") { type = NavType.IntType },
            ),
        ) {
            // Both ids are IntType, so only a route with two numeric segments matches.
            InvitationEditorRoute(it, language, feedNav)
        }
        composable(
            "rsvp/manage/{invitationId}",
            arguments = listOf(navArgument("invitationId") { type = NavType.IntType }),
        ) {
            // Only the language is passed. The helper reads everything else from the back-stack
            // entry it is invoked with.
            RsvpManageRoute(language)(this, it)
        }
    }
}

/**
 * Hosts the Profile tab as a large navigation graph starting at "profile_home". It covers account,
 * orders, gifts, wedding plans, commerce booking, guest invitation flows, the wall, hosts and
 * partner onboarding. Pending requests from MainTabScreen (an order id, or opening the
 * wedding-plan form) are turned into navigations and then reported as consumed. A shared booking
 * draft and a booking counter live here so several routes see the same values.
 */
@Composable
private fun ProfileScreen(
    dto: UserProfileDto?,
    language: AppLanguage,
    authViewModel: AuthViewModel,
    onSignOut: () -> Unit,
    onLanguageChange: (AppLanguage) -> Unit,
    onAccentChange: (Color) -> Unit = {},
    onSettingsChanged: () -> Unit = {},
    pendingOrderId: String? = null,
    onPendingOrderConsumed: () -> Unit = {},
    pendingOpenCreateWeddingPlan: Boolean = false,
    onPendingOpenCreateWeddingPlanConsumed: () -> Unit = {},
    onWeddingPlanClose: () -> Unit = {},
    onTabSelect: (Int) -> Unit = {},
    onOrderQr: (OrderQrPresentRequest) -> Unit = {},
    onNavigateToHome: () -> Unit = {},
    modifier: Modifier = Modifier,
    onImmersiveModeChange: (Boolean) -> Unit = {},
    onLoginRequest: () -> Unit = {},
) {
    // A controller of its own, separate from Feed's, so Profile's back stack is unaffected by
    // other tabs.
    val navController = rememberNavController()
    val entry by navController.currentBackStackEntryAsState()
    // Observed route of the top destination. It drives the immersive-mode effect, just as in
    // FeedTabHost.
    val route = entry?.destination?.route
    // Commerce booking draft — shared by the booking and booking_confirm routes.
    val serviceBookingDraft = remember { mutableStateOf<ServiceBookingDraft?>(null) }
    // A counter rather than a flag: SegmentBookScreen increments it on each booking, and the plan
    // board entry receives the same holder, so every booking gives it a new value.
    val bookingStep = remember { mutableIntStateOf(0) }
    LaunchedEffect(route) {
        // Only the "public/{invitationId}" route in this graph starts with "public/", so opening a
        // guest invitation hides the outer bottom bar.
        onImmersiveModeChange(route?.startsWith("public/") == true)
    }
    // Keyed on the id, so each new non-null id navigates once. After onPendingOrderConsumed sets
    // it to null, the effect reruns and exits at the null check.
    LaunchedEffect(pendingOrderId) {
        if (pendingOrderId == null) return@LaunchedEffect
        // Uri.encode escapes characters that would break the path segment. For example, an id of
        // "A/B 1" becomes "A%2FB%201", which still matches the single {orderId} argument.
        navController.navigate("orders/detail/${Uri.encode(pendingOrderId)}")
        onPendingOrderConsumed()
    }
    LaunchedEffect(pendingOpenCreateWeddingPlan) {
        if (!pendingOpenCreateWeddingPlan) return@LaunchedEffect
        // launchSingleTop stops a second copy of the form being pushed if it is already on top of
        // the back stack.
        navController.navigate("wedding_plans/create") { launchSingleTop = true }
        // Resetting the flag to false matters because the effect is keyed on a Boolean. Without
        // the reset, a second request would leave the key at true and not navigate again.
        onPendingOpenCreateWeddingPlanConsumed()
    }
    NavHost(
        navController = navController,
        startDestination = "profile_home",
        modifier = modifier,
    ) {
        composable("profile_home") {
            // The profile home gets the controller to open the routes below and onOrderQr to pass
            // QR requests up to MainTabScreen.
            ProfileDestination(it, dto, language, onSignOut, onLanguageChange, onLoginRequest, navController, onOrderQr)
        }
        composable("milestone_hub") {
            ProfileMilestoneHubDestination(language, navController)(this, it)
        }
        composable(
            "milestone_record/{invitationId}/{memoryDate}",
            arguments = listOf(
                navArgument("invitationId") { type = NavType.IntType },
                navArgument("memoryDate") { type = NavType.StringType },
            ),
        ) {
            // The memoryDate segment is a string argument and the invitation id an integer, so
            // both must be present for the route to match.
            ProfileMilestoneRecordRoute(language, navController)(this, it)
        }
        composable("my_loyalty_cards") {
            ProfileLoyaltyCardsEntry(language)(this, it)
        }
        composable("membership_center") {
            // Receives authViewModel, unlike most routes here, alongside the language and
            // controller.
            with(MembershipCenterRoute(language, authViewModel, navController)) { invoke(it) }
        }
        composable("membership_points_history") {
            ProfileMembershipPointsRoute(language, navController)
        }
        composable("coupon_center") {
            ProfileCouponCenterRoute(language, navController)
        }
        composable("my_store_coupons") {
            with(MyStoreCouponsDestination(language, navController)) { Compose(it) }
        }
        composable("my_waitlist") {
            ProfileScreenNavDestination11(language)(this, it)
        }
        composable("my_music_purchases") {
            // The music purchases page receives the profile and the login callback, so it can ask
            // for sign-in.
            with(MusicMallRoute(language, dto, onLoginRequest)) { invoke(it) }
        }
        composable("settings") {
            // Settings gets every callback that changes the app outside this graph: sign-out,
            // language, accent colour and the general settings-changed hook.
            SettingsContent(language, authViewModel, onSignOut, onLanguageChange, onAccentChange, onSettingsChanged)(this, it)
        }
        composable("change_phone") {
            ChangePhoneContent(dto, language, authViewModel, navController)(this, it)
        }
        composable("help") {
            HelpContent(language)(this, it)
        }
        composable("feedback") {
            ProfileFeedbackFormDestination(language)(this, it)
        }
        composable("feedback/list") {
            ProfileFeedbackListDestination(language)(this, it)
        }
        composable("notifications_inbox") {
            // Notification and announcement destinations receive onTabSelect, so they can switch
            // the outer tab as well as navigate inside this graph.
            ProfileNotificationsDestination(language, dto, onLoginRequest, navController, onTabSelect)(this, it)
        }
        composable("announcements") {
            ProfileAnnouncementsDestination(language, navController, onTabSelect)(this, it)
        }
        composable(
            "announcement/{id}",
            arguments = listOf(navArgument("id") { type = NavType.IntType }),
        ) {
            ProfileAnnouncementDetailDestination(language, navController, onTabSelect)(this, it)
        }
        // Registered as "detail/{id}" while a separate "template/{templateId}" route below also
        // opens template details with a different helper.
        composable("detail/{id}", arguments = listOf(navArgument("id") { type = NavType.IntType })) {
            ProfileTemplateDetailDestination(language, navController, dto)(this, it)
        }
        composable("wallet") {
            ProfileWalletDestination(language)(this, it)
        }
        composable("orders") {
            ProfileOrdersDestination(language, navController)(this, it)
        }
        composable(
            "walk_in_session/{publicToken}/{guestToken}",
            arguments = listOf(
                navArgument("publicToken") { type = NavType.StringType },
                navArgument("guestToken") { type = NavType.StringType },
            ),
        ) {
            WalkInOrderRoute(language, navController)(this, it)
        }
        // The order id is a string argument, which matches the Uri-encoded value navigated to by
        // the pending-order effect.
        composable("orders/detail/{orderId}", arguments = listOf(navArgument("orderId") { type = NavType.StringType })) {
            OrderDetailRoute(language, dto, navController)(this, it)
        }
        composable("my_invitations") {
            MyInvitationsRoute(language, navController)(this, it)
        }
        composable("invitation_statistics") {
            InvitationStatisticsRoute(language)(this, it)
        }
        composable(
            "host_dashboard/{invitationId}",
            arguments = listOf(navArgument("invitationId") { type = NavType.IntType }),
        ) {
            InvitationHostDashboardRoute(language)(this, it)
        }
        composable("my_templates") {
            MyTemplatesRoute(language, navController)(this, it)
        }
        composable("gift_records") {
            GiftRecordsEntry(language, navController, it)
        }
        composable("gift_manual_add") {
            ManualGiftAddAltEntry(language, navController, it)
        }
        composable("manual_gift_add") {
            ManualGiftAddEntry(language, navController, it)
        }
        // Both query arguments default to empty strings, so "manual_gift_confirm" with no query
        // still matches and the destination receives "" for each.
        composable(
            "manual_gift_confirm?giftId={giftId}&token={token}",
            arguments = listOf(
                navArgument("giftId") { type = NavType.StringType; defaultValue = "" },
                navArgument("token") { type = NavType.StringType; defaultValue = "" },
            ),
        ) {
            ManualGiftConfirmEntry(language, navController, it)
        }
        composable(
            "manual_gift_invite/{giftId}",
            arguments = listOf(navArgument("giftId") { type = NavType.IntType }),
        ) {
            ManualGiftInviteEntry(language, navController, it)
        }
        composable(
            "gift_detail/{giftId}/{type}",
            arguments = listOf(
                navArgument("giftId") { type = NavType.IntType },
                navArgument("type") { type = NavType.StringType },
            ),
        ) {
            GiftDetailEntry(language, navController, it)
        }
        composable(
            "gift_relation_history/{userId}",
            arguments = listOf(navArgument("userId") { type = NavType.IntType }),
        ) {
            ProfileGiftRelationHistoryRoute(language, navController)(this, it)
        }
        composable(
            "gift_stats/{invitationId}",
            arguments = listOf(navArgument("invitationId") { type = NavType.IntType }),
        ) {
            ProfileGiftStatsRoute(language, navController)(this, it)
        }
        composable("wedding_plans") {
            ProfileWeddingPlansRoute(language, navController)(this, it)
        }
        composable("wedding_plans/create") {
            ProfileWeddingPlanCreateRoute(language, navController)(this, it)
        }
        composable(
            "wedding_plans/board/{planId}",
            arguments = listOf(navArgument("planId") { type = NavType.IntType }),
        ) {
            // The board gets a callback that switches the outer tab to 2, plus the shared
            // bookingStep holder that the segment booking screen increments.
            ProfileWeddingPlanBoardEntry(language, navController, { onTabSelect(2) }, bookingStep)(this, it)
        }
        composable(
            "wedding_plans/edit/{planId}",
            arguments = listOf(navArgument("planId") { type = NavType.IntType }),
        ) {
            ProfileWeddingPlanEditEntry(language, navController)(this, it)
        }
        composable(
            "wedding_plans/segment_create/{planId}",
            arguments = listOf(navArgument("planId") { type = NavType.IntType }),
        ) {
            ProfileWeddingPlanSegmentCreateEntry(language, navController)(this, it)
        }
        composable(
            "wedding_plans/segment_edit/{planId}/{segmentId}",
            arguments = listOf(
                navArgument("planId") { type = NavType.IntType },
                navArgument("segmentId") { type = NavType.IntType },
            ),
        ) {
            ProfileWeddingPlanSegmentEditEntry(language, navController)(this, it)
        }
        composable(
            "wedding_plans/contacts/{planId}",
            arguments = listOf(navArgument("planId") { type = NavType.IntType }),
        ) {
            with(WeddingPlanContactsRoute(language, navController)) { invoke(it) }
        }
        composable(
            "wedding_plans/treasurer/{planId}/{treasurerId}",
            arguments = listOf(
                navArgument("planId") { type = NavType.IntType },
                navArgument("treasurerId") { type = NavType.IntType },
            ),
        ) {
            // With no arguments bundle the destination draws nothing. Otherwise both ids are read
            // as ints, as declared for this route.
            val args = it.arguments ?: return@composable
            WeddingPlanTreasurerDashboardScreen(args.getInt("planId"), args.getInt("treasurerId"))
        }
        // Only the plan and segment ids are in the path. Worked example: navigating to
        // "wedding_plans/segment_book/5/9" gives date, time, venue_type and segment_key as "",
        // booking_mode as "venue" and replace as false.
        composable(
            "wedding_plans/segment_book/{planId}/{segmentId}" +
                "?date={date}&time={time}&venue_type={venue_type}&segment_key={segment_key}" +
                "&booking_mode={booking_mode}&replace={replace}",
            arguments = listOf(
                navArgument("planId") { type = NavType.IntType },
                navArgument("segmentId") { type = NavType.IntType },
                navArgument("date") { type = NavType.StringType; defaultValue = "" },
                navArgument("time") { type = NavType.StringType; defaultValue = "" },
                navArgument("venue_type") { type = NavType.StringType; defaultValue = "" },
                navArgument("segment_key") { type = NavType.StringType; defaultValue = "" },
                navArgument("booking_mode") { type = NavType.StringType; defaultValue = "venue" },
                navArgument("replace") { type = NavType.BoolType; defaultValue = false },
            ),
        ) {
            // The booking screen is given only the language and controller. Each successful
            // booking increments bookingStep, which is read by the plan board route.
            tech.brarerix.tekliname.feature.wedding.booking.SegmentBookScreen(
                language = language,
                navController = navController,
                onBooked = { bookingStep.intValue++ },
            )
        }
        composable("gift_relations") {
            with(GiftRelationsRoute(language, navController)) { invoke(it) }
        }
        composable("favorites") {
            with(FavoritesRoute(language, navController)) { invoke(it) }
        }
        composable("profile_edit") {
            // With a null profile this destination composes nothing, because the edit route needs
            // a UserProfileDto.
            dto?.let { user -> with(ProfileEditRoute(user, authViewModel, language, navController)) { invoke(it) } }
        }
        composable(
            "template/{templateId}",
            arguments = listOf(navArgument("templateId") { type = NavType.IntType }),
        ) {
            with(TemplateDetailRoute(language, navController, dto)) { invoke(it) }
        }
        // ── Commerce detail + booking routes ────────────────────────────────
        composable(
            "service/{serviceId}",
            arguments = listOf(navArgument("serviceId") { type = NavType.IntType }),
        ) {
            ProfileServiceDetailRoute(it, language, navController)
        }
        composable(
            "merchant/{id}",
            arguments = listOf(navArgument("id") { type = NavType.IntType }),
        ) {
            ProfileMerchantDetailRoute(it, language, navController)
        }
        composable(
            "package/{packageId}",
            arguments = listOf(navArgument("packageId") { type = NavType.IntType }),
        ) {
            ProfilePackageDetailRoute(it, language, navController)
        }
        // Registers the booking route with the same draft holder that booking_confirm reads, so a
        // draft filled on the booking page is still there on the confirm page.
        serviceBookingRoute(language, navController, serviceBookingDraft)
        composable("booking_confirm") {
            // Confirmation can request login, and it reads the draft written by the booking route
            // through the shared holder.
            ServiceOrderConfirmRoute(dto, language, navController, onLoginRequest, serviceBookingDraft)(this, it)
        }
        // ── Guest flow routes — invitation view / gift / rsvp ─────────────
        composable(
            "public/{invitationId}",
            arguments = listOf(navArgument("invitationId") { type = NavType.IntType }),
        ) {
            // This is the only "public/" route in the Profile graph, so showing it switches
            // immersive mode on through the route effect above.
            PublicInvitationRoute(language, dto, navController, onLoginRequest)(this, it)
        }
        composable(
            "gift/send/{invitationId}",
            arguments = listOf(navArgument("invitationId") { type = NavType.IntType }),
        ) {
            GiftSendRoute(language, dto, navController, onLoginRequest)(this, it)
        }
        composable(
            "rsvp/confirm/{invitationId}",
            arguments = listOf(navArgument("invitationId") { type = NavType.IntType }),
        ) {
            RsvpConfirmRoute(language, dto, navController)(this, it)
        }
        composable(
            "rsvp/manage/{invitationId}",
            arguments = listOf(navArgument("invitationId") { type = NavType.IntType }),
        ) {
            with(RsvpManageDestination(language, dto, navController)) { Compose(it) }
        }
        // ── Wall hub & host routes ─────────────────────────────────────────
        composable("wall_hub") {
            // These wall and host destinations are objects whose Compose method receives the
            // back-stack entry inside a with block.
            with(WallHubDestination(language, navController)) { Compose(it) }
        }
        composable("host_desk") {
            with(HostDeskDestination(language, navController)) { Compose(it) }
        }
        composable("host_onboarding") {
            with(HostOnboardingDestination(language, navController)) { Compose(it) }
        }
        // Partner hub and merchant / designer / musician onboarding.
        composable("partner_hub") {
            ProfileScreenNavDestination105(language, navController)(this, it)
        }
        composable("merchant_onboarding") {
            ProfileScreenNavDestination106(language, navController)(this, it)
        }
        composable("designer_onboarding") {
            ProfileScreenNavDestination107(language, navController)(this, it)
        }
        composable("musician_onboarding") {
            ProfileScreenNavDestination108(language, navController)(this, it)
        }
        // ── Host market / detail / orders ─────────────────────────────────
        hostMarketRoutes(language, navController)
        composable(
            "wall/setup/{invitationId}",
            arguments = listOf(navArgument("invitationId") { type = NavType.IntType }),
        ) {
            // Wall setup and program control each take one numeric invitation id.
            with(WallSetupRoute(language, navController)) { invoke(it) }
        }
        composable(
            "wall/program/{invitationId}",
            arguments = listOf(navArgument("invitationId") { type = NavType.IntType }),
        ) {
            with(WallProgramControlRoute(language, navController)) { invoke(it) }
        }
        // Wall control is registered with and without the optional `tab` query parameter.
        composable(
            "wall/control/{invitationId}?tab={tab}",
            arguments = listOf(
                navArgument("invitationId") { type = NavType.IntType },
                navArgument("tab") { type = NavType.StringType; nullable = true; defaultValue = "" },
            ),
        ) {
            // The tab argument is nullable with an empty default, so omitting the query still
            // matches and gives "".
            with(WallControlRoute(language, navController)) { invoke(it) }
        }
        composable(
            "wall/control/{invitationId}",
            arguments = listOf(navArgument("invitationId") { type = NavType.IntType }),
        ) {
            // The path-only form is drawn by a different content function from the query form
            // above.
            WallControlBackstackContent(language, navController)(this, it)
        }
        composable(
            "wall/operator-accept/{code}",
            arguments = listOf(navArgument("code") { type = NavType.StringType }),
        ) {
            // The operator code is a string segment. This route receives the profile and login
            // callback so it can ask an operator to sign in.
            WallOperatorAcceptContent(dto, language, navController, onLoginRequest)(this, it)
        }
        composable(
            "photos/host/{invitationId}",
            arguments = listOf(navArgument("invitationId") { type = NavType.IntType }),
        ) {
            PhotoWallContent(language, dto)(this, it)
        }
        composable(
            "checkin/host/{invitationId}",
            arguments = listOf(navArgument("invitationId") { type = NavType.IntType }),
        ) {
            CheckinHostContent(language)(this, it)
        }
        composable(
            "editor/{invitationId}/{templateId}",
            arguments = listOf(
                navArgument("invitationId") { type = NavType.IntType },
                navArgument("templateId") { type = NavType.IntType },
            ),
        ) {
            // In this graph the editor route uses InvitationEditorContent, while Feed's graph uses
            // InvitationEditorRoute for the same route string.
            InvitationEditorContent(language, navController)(this, it)
        }
    }
}

/** The host market, a host's page, ordering a host and my host orders: in the Profile graph and on Home. */
internal fun NavGraphBuilder.hostMarketRoutes(language: AppLanguage, navController: NavHostController) {
    // Each route here takes the controller so the market, detail, order-create and my-orders pages
    // can navigate between themselves.
    composable("host_market") {
        ProfileScreenNavDestination109(language, navController)(this, it)
    }
    composable(
        "host_detail/{hostId}",
        arguments = listOf(navArgument("hostId") { type = NavType.IntType }),
    ) {
        // The host id is IntType, so only a numeric id matches the path.
        with(HostDetailRoute(language, navController)) { invoke(it) }
    }
    // The name query is optional, so "host_order_create/12" matches with name set to "".
    composable(
        "host_order_create/{hostId}?name={name}",
        arguments = listOf(
            navArgument("hostId") { type = NavType.IntType },
            navArgument("name") {
                // A string argument can be nullable here, so the value read by the destination may
                // be the empty default or null.
                type = NavType.StringType
                defaultValue = ""
                nullable = true
            },
        ),
    ) {
        with(HostOrderCreateRoute(language, navController)) { invoke(it) }
    }
    composable("my_host_orders") {
        with(MyHostOrdersRoute(language, navController)) { invoke(it) }
    }
}

/** Booking a service, which leaves its draft in [serviceBookingDraft] for booking_confirm: in the Profile graph and on Home. */
internal fun NavGraphBuilder.serviceBookingRoute(
    language: AppLanguage,
    navController: NavHostController,
    serviceBookingDraft: MutableState<ServiceBookingDraft?>,
) {
    // Worked example: navigating to "booking/3/7" gives name, merchant and cover as "" and price
    // as the string "0". Price is carried as text, not as a number type.
    composable(
        "booking/{serviceId}/{merchantId}" +
            "?name={name}&merchant={merchant}&cover={cover}&price={price}",
        arguments = listOf(
            navArgument("serviceId") { type = NavType.IntType },
            navArgument("merchantId") { type = NavType.IntType },
            navArgument("name") { type = NavType.StringType; defaultValue = "" },
            navArgument("merchant") { type = NavType.StringType; defaultValue = "" },
            navArgument("cover") { type = NavType.StringType; defaultValue = "" },
            navArgument("price") { type = NavType.StringType; defaultValue = "0" },
        ),
    ) {
        // The draft holder is passed through unchanged, so this route and booking_confirm share
        // one draft while ProfileScreen stays composed.
        ServiceBookingRoute(language, navController, serviceBookingDraft)(this, it)
    }
}
