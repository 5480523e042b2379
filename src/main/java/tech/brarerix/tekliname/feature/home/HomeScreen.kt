package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import kotlinx.coroutines.delay
import tech.brarerix.tekliname.core.AnnouncementBarPreferences
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.dining.WalkInActiveSession
import tech.brarerix.tekliname.core.dining.WalkInSessionStore
import tech.brarerix.tekliname.core.home.HomeEvents
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.core.orders.OrderQrPresentRequest
import tech.brarerix.tekliname.core.models.ServiceBookingDraft
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.feature.main.GiftRecordsEntry
import tech.brarerix.tekliname.feature.main.MyStoreCouponsDestination
import tech.brarerix.tekliname.feature.main.OrderDetailRoute
import tech.brarerix.tekliname.feature.main.ProfileGiftRelationHistoryRoute
import tech.brarerix.tekliname.feature.main.ProfileMerchantDetailRoute
import tech.brarerix.tekliname.feature.main.ProfilePackageDetailRoute
import tech.brarerix.tekliname.feature.main.ProfileServiceDetailRoute
import tech.brarerix.tekliname.feature.main.ProfileTemplateDetailDestination
import tech.brarerix.tekliname.feature.main.PublicInvitationRoute
import tech.brarerix.tekliname.feature.main.hostMarketRoutes
import tech.brarerix.tekliname.feature.main.serviceBookingRoute

/**
 * The Home tab: its own back stack, starting at the home page, with search and flash sales
 * above it. The home page loads from [homeViewModel]; the pass codes load once logged in.
 */
@Composable
fun HomeScreen(
    language: AppLanguage,
    isLoggedIn: Boolean,
    onTabSelect: (Int) -> Unit,
    onSearch: (String) -> Unit,
    onHomeReselect: () -> Unit,
    onOpenScanner: () -> Unit,
    onOrderQr: (OrderQrPresentRequest) -> Unit,
    onOpenCreateWeddingPlan: () -> Unit,
    homeViewModel: HomeViewModel,
    merchantListState: LazyListState,
    user: UserProfileDto? = null,
) {
    val context = LocalContext.current
    val navController = rememberNavController()
    val uiState = homeViewModel.state.collectAsState()
    val listState = rememberLazyListState()
    val tokenStore = remember { TokenStore(context.applicationContext) }
    val consumerQr = remember { mutableStateOf<HomeConsumerQr?>(null) }
    val passWallet = remember { mutableStateOf<HomePassWalletState?>(null) }
    val passCodeError = remember { mutableStateOf<String?>(null) }
    val walkInResume = remember { mutableStateOf<WalkInActiveSession?>(WalkInSessionStore.load(context)) }
    val passCodeItems = remember { mutableStateOf(emptyList<HomePassCodeItem>()) }
    val announcementBarDismissed = remember { mutableStateOf(AnnouncementBarPreferences.isHiddenToday(context)) }
    val flashSaleNowMs = remember { mutableLongStateOf(System.currentTimeMillis()) }
    // Shared by the booking and booking_confirm routes, as in the Profile graph.
    val serviceBookingDraft = remember { mutableStateOf<ServiceBookingDraft?>(null) }
    val onRequestLogin = { onTabSelect(4) }

    LaunchedEffect(language) { homeViewModel.loadInitialIfNeeded(language) }
    LaunchedEffect(homeViewModel, language) {
        HomeEvents.scrollToTopAndRefresh.collect(HomeScreenRefreshCollector(listState, homeViewModel, language))
    }
    LaunchedEffect(isLoggedIn, language) {
        if (isLoggedIn) {
            runCatching { loadHomePassCodes(homeViewModel.api, language, passCodeItems) }
        } else {
            passCodeItems.value = emptyList()
        }
    }
    // The flash sale countdowns tick once a second while any sale is shown.
    LaunchedEffect(uiState.value.flashSales.isNotEmpty()) {
        while (uiState.value.flashSales.isNotEmpty()) {
            flashSaleNowMs.longValue = System.currentTimeMillis()
            delay(1_000)
        }
    }

    NavHost(navController = navController, startDestination = "home") {
        composable("home") { entry ->
            HomeScreenContent(
                vm = homeViewModel,
                language = language,
                consumerQr = consumerQr,
                passWallet = passWallet,
                tokenStore = tokenStore,
                passCodeError = passCodeError,
                uiState = uiState,
                listState = listState,
                isLoggedIn = isLoggedIn,
                onScan = onOpenScanner,
                onRequestLogin = { onTabSelect(4) },
                navController = navController,
                context = context,
                onSwitchTab = onTabSelect,
                onCreatePlan = onOpenCreateWeddingPlan,
                onOpenServicesWithCategory = { category -> onSearch(category) },
                walkInResume = walkInResume,
                passCodeItems = passCodeItems,
                announcementBarDismissed = announcementBarDismissed,
                flashSaleNowMs = flashSaleNowMs,
            )(this, entry)
        }
        composable("search") { entry -> GlobalSearchDestination(language, navController, entry, this) }
        composable("flash_sales") { entry -> FlashSalesDestination(language, navController, entry, this) }
        // The routes the home page, search, flash sales, the AI assistant and their screens open.
        composable("notifications_inbox") { entry ->
            NotificationsInboxDestination(language, isLoggedIn, onRequestLogin, navController, entry, this, onTabSelect)
        }
        composable("announcement/{id}", arguments = listOf(navArgument("id") { type = NavType.IntType })) { entry ->
            AnnouncementDetailDestination(language, navController, entry, this, onTabSelect)
        }
        composable("ai") { entry -> AiAssistantDestination(language, navController, entry, this, onTabSelect) }
        composable("merchants") { entry -> HomeScreenMerchantsContent(language, navController)(this, entry) }
        composable("merchant_landing/{id}", arguments = listOf(navArgument("id") { type = NavType.IntType })) { entry ->
            HomeScreenMerchantLandingContent(language, navController)(this, entry)
        }
        composable("merchant/{id}", arguments = listOf(navArgument("id") { type = NavType.IntType })) { entry ->
            ProfileMerchantDetailRoute(entry, language, navController)
        }
        composable("service/{serviceId}", arguments = listOf(navArgument("serviceId") { type = NavType.IntType })) { entry ->
            ProfileServiceDetailRoute(entry, language, navController)
        }
        composable("package/{packageId}", arguments = listOf(navArgument("packageId") { type = NavType.IntType })) { entry ->
            ProfilePackageDetailRoute(entry, language, navController)
        }
        serviceBookingRoute(language, navController, serviceBookingDraft)
        composable("booking_confirm") { entry ->
            ServiceOrderConfirmRoute(language, isLoggedIn, navController, onRequestLogin, serviceBookingDraft)(this, entry)
        }
        composable("orders/detail/{orderId}", arguments = listOf(navArgument("orderId") { type = NavType.StringType })) { entry ->
            OrderDetailRoute(language, user, navController)(this, entry)
        }
        composable(
            "walk_in_session/{publicToken}/{guestToken}",
            arguments = listOf(
                navArgument("publicToken") { type = NavType.StringType },
                navArgument("guestToken") { type = NavType.StringType },
            ),
        ) { entry -> HomeScreenWalkInOrderRoute(language, context, navController, walkInResume)(entry) }
        composable("my_store_coupons") { entry -> with(MyStoreCouponsDestination(language, navController)) { Compose(entry) } }
        composable("detail/{id}", arguments = listOf(navArgument("id") { type = NavType.IntType })) { entry ->
            ProfileTemplateDetailDestination(language, navController, user)(this, entry)
        }
        composable(
            "editor/{invitationId}/{templateId}",
            arguments = listOf(
                navArgument("invitationId") { type = NavType.IntType },
                navArgument("templateId") { type = NavType.IntType },
            ),
        ) { entry -> InvitationEditorRoute(entry, language, navController) }
        composable("rsvp/manage/{invitationId}", arguments = listOf(navArgument("invitationId") { type = NavType.IntType })) { entry ->
            RsvpManageRoute(language)(this, entry)
        }
        composable("public/{invitationId}", arguments = listOf(navArgument("invitationId") { type = NavType.IntType })) { entry ->
            PublicInvitationRoute(language, user, navController, onRequestLogin)(this, entry)
        }
        composable("my_invitations") { MyInvitationsRoute(language, navController, onTabSelect) }
        composable("host_dashboard/{invitationId}", arguments = listOf(navArgument("invitationId") { type = NavType.IntType })) { entry ->
            HomeScreenInvitationHostDashboardRoute(language)(entry)
        }
        composable("invitation_statistics") { entry -> HomeScreenInvitationStatisticsRoute(language)(entry) }
        composable("manual_gift_add") { entry -> ManualGiftAddAfterInviteRoute(language, navController)(this, entry) }
        composable("manual_gift_invite/{giftId}", arguments = listOf(navArgument("giftId") { type = NavType.IntType })) { entry ->
            HomeScreenManualGiftInviteRoute(language, navController)(entry)
        }
        composable(
            "manual_gift_confirm?giftId={giftId}&token={token}",
            arguments = listOf(
                navArgument("giftId") { type = NavType.StringType; defaultValue = "" },
                navArgument("token") { type = NavType.StringType; defaultValue = "" },
            ),
        ) { entry -> ManualGiftConfirmRoute(language, navController)(this, entry) }
        composable("gift_records") { entry -> GiftRecordsEntry(language, navController, entry) }
        composable(
            "gift_detail/{giftId}/{type}",
            arguments = listOf(
                navArgument("giftId") { type = NavType.IntType },
                navArgument("type") { type = NavType.StringType },
            ),
        ) { entry -> HomeScreenGiftDetailRoute(language, navController)(entry) }
        composable("gift_relations") { entry -> HomeScreenGiftRelationsRoute(language, navController)(entry) }
        composable("gift_relation_history/{userId}", arguments = listOf(navArgument("userId") { type = NavType.IntType })) { entry ->
            ProfileGiftRelationHistoryRoute(language, navController)(this, entry)
        }
        hostMarketRoutes(language, navController)
    }
}
