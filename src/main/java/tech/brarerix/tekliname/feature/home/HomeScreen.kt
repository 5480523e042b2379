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
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import kotlinx.coroutines.delay
import tech.brarerix.tekliname.core.AnnouncementBarPreferences
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.dining.WalkInActiveSession
import tech.brarerix.tekliname.core.dining.WalkInSessionStore
import tech.brarerix.tekliname.core.home.HomeEvents
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.core.orders.OrderQrPresentRequest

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
    }
}
