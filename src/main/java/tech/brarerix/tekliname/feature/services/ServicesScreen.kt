/*
 * Hosts the services tab as its own navigation graph, going from a catalog list through service,
 * package and merchant detail to booking and order confirmation. ServicesScreen owns the
 * NavController and the in-memory booking draft, which the booking destination fills and the
 * confirm destination reads. ServicesListScreen drives two view models, one for services and one
 * for packages, and merges their results into a single feed that can be filtered by kind. That
 * screen also asks for location permission, copies the user's coordinate from the services model
 * into the packages model, and offers search, sort and category controls. The smaller composables
 * below it render the carousel, chips, sort menu and service rows.
 */
package tech.brarerix.tekliname.feature.services

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.HomepageServiceCardDto
import tech.brarerix.tekliname.core.models.PackageSort
import tech.brarerix.tekliname.core.models.ServiceBookingDraft
import tech.brarerix.tekliname.core.models.ServiceListItemDto
import tech.brarerix.tekliname.core.models.ServiceSort
import tech.brarerix.tekliname.core.models.TemplateCategoryDto
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.feature.feed.FeedPresentation
import tech.brarerix.tekliname.feature.home.HomeFeaturedServiceCard
import tech.brarerix.tekliname.feature.main.hostMarketRoutes
import tech.brarerix.tekliname.feature.merchants.MerchantDetailScreen
import tech.brarerix.tekliname.ui.CouponClaimChip
import tech.brarerix.tekliname.ui.ServiceListThumbnail
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Top-level entry of the tab; several parameters are only accepted and passed on, and the starting
 * destination is always the "list" route.
 */
@Composable
fun ServicesScreen(
    language: AppLanguage,
    onSearchChange: (String) -> Unit = {},
    isHomeTab: Boolean = false,
    onOpenHostMarket: () -> Unit = {},
    pendingCategorySlug: String? = null,
    onPendingCategoryConsumed: () -> Unit = {},
) {
    val navController = rememberNavController()
    // Holds the draft between the booking and confirm destinations, because the "confirm" route
    // carries no arguments; it lives only as long as this composable stays in composition.
    var bookingDraft by remember { mutableStateOf<ServiceBookingDraft?>(null) }
    val context = LocalContext.current
    // The login flag is read once when this composable first runs and is then remembered, so it
    // does not change within that composition.
    val isLoggedIn = remember { TokenStore(context.applicationContext).isLoggedIn() }

    // Every route below is a string pattern; the navigate calls must build exactly these shapes,
    // or the graph will not match them.
    NavHost(navController = navController, startDestination = "list") {
        composable(route = "list") {
            ServicesListScreen(
                language = language,
                onOpenDetail = { id -> navController.navigate("detail/$id") },
                onOpenPackage = { packageId -> navController.navigate("package/$packageId") },
                onOpenHostMarket = { navController.navigate("host_market") },
                pendingCategory = pendingCategorySlug,
                onPendingCategoryConsumed = onPendingCategoryConsumed,
            )
        }
        // Adds the host-market destinations to this same graph, using the same controller, so
        // "host_market" from the list resolves here.
        hostMarketRoutes(language, navController)
        // Package detail takes an integer id; a missing argument falls back to 0 and is not
        // rejected.
        composable(
            route = "package/{packageId}",
            arguments = listOf(navArgument("packageId") { type = NavType.IntType }),
        ) { backStackEntry ->
            PackageDetailScreen(
                language = language,
                packageId = backStackEntry.arguments?.getInt("packageId") ?: 0,
                onBack = { navController.popBackStack() },
                onOpenMerchant = { mid -> navController.navigate("merchant/$mid") },
                onOpenService = { sid -> navController.navigate("detail/$sid") },
            )
        }
        // Service detail, reached from the list, carousel, package or merchant screens; its
        // booking callback builds the booking route.
        composable(
            route = "detail/{id}",
            arguments = listOf(navArgument("id") { type = NavType.IntType }),
        ) { backStackEntry ->
            val id = backStackEntry.arguments?.getInt("id") ?: 0
            // Text values are passed through Uri.encode so that characters such as "/", "&" or "?"
            // in a name cannot split the route or its query. A null image URL becomes an empty
            // string, and the price is sent as plain text.
            ServiceDetailScreen(
                serviceId = id,
                language = language,
                onBack = { navController.popBackStack() },
                onOpenMerchant = { mid -> navController.navigate("merchant/$mid") },
                onBook = { serviceId, merchantId, serviceName, merchantName, imageUrl, price ->
                    navController.navigate("booking/$serviceId/$merchantId?name=${Uri.encode(serviceName)}&merchant=${Uri.encode(merchantName)}&cover=${Uri.encode(imageUrl.orEmpty())}&price=$price")
                },
            )
        }
        // Merchant detail can open services, which pushes another "detail" entry, so detail and
        // merchant screens can stack several levels deep.
        composable(
            route = "merchant/{id}",
            arguments = listOf(navArgument("id") { type = NavType.IntType }),
        ) { backStackEntry ->
            MerchantDetailScreen(
                merchantId = backStackEntry.arguments?.getInt("id") ?: 0,
                language = language,
                onBack = { navController.popBackStack() },
                onOpenService = { serviceId -> navController.navigate("detail/$serviceId") },
            )
        }
        // Route used by the onBook callback above; the four query arguments have defaults so that
        // the pattern still matches when they are missing.
        composable(
            route = "booking/{serviceId}/{merchantId}?name={name}&merchant={merchant}&cover={cover}&price={price}",
            arguments = listOf(
                navArgument("serviceId") { type = NavType.IntType },
                navArgument("merchantId") { type = NavType.IntType },
                navArgument("name") { type = NavType.StringType; defaultValue = "" },
                navArgument("merchant") { type = NavType.StringType; defaultValue = "" },
                navArgument("cover") { type = NavType.StringType; defaultValue = "" },
                navArgument("price") { type = NavType.StringType; defaultValue = "0" },
            ),
        ) { backStackEntry ->
            val arguments = backStackEntry.arguments
            ServiceBookingScreen(
                serviceId = arguments?.getInt("serviceId") ?: 0,
                merchantId = arguments?.getInt("merchantId") ?: 0,
                serviceName = arguments?.getString("name").orEmpty(),
                language = language,
                onBack = { navController.popBackStack() },
                onConfirmDraft = { draft ->
                    bookingDraft = draft
                    navController.navigate("confirm")
                },
                merchantName = arguments?.getString("merchant").orEmpty(),
                coverUrl = arguments?.getString("cover")?.takeIf { it.isNotBlank() },
                contractTotal = arguments?.getString("price")?.toDoubleOrNull() ?: 0.0,
            )
        }
        composable(route = "confirm") {
            // Nothing is shown without a draft; the order needs a login, and the login prompt's
            // button goes back.
            val draft = bookingDraft ?: return@composable
            // After a finished order the draft is cleared, and every entry above "list" is popped
            // (confirm, booking, detail and so on), which leaves the list on top.
            ServiceOrderConfirmScreen(
                draft = draft,
                language = language,
                isLoggedIn = isLoggedIn,
                onBack = { navController.popBackStack() },
                onFinished = {
                    bookingDraft = null
                    navController.popBackStack("list", inclusive = false)
                },
                onRequestLogin = { navController.popBackStack() },
            )
        }
    }
}

/**
 * Catalog screen: loads services and packages, handles location permission, and shows the merged
 * feed under search, sort and category controls.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ServicesListScreen(
    language: AppLanguage,
    onOpenDetail: (Int) -> Unit,
    onOpenPackage: (Int) -> Unit,
    onOpenHostMarket: () -> Unit = {},
    pendingCategory: String? = null,
    onPendingCategoryConsumed: () -> Unit = {},
) {
    val context = LocalContext.current
    // Both view models are created inside a NavHost destination, so they are scoped to the "list"
    // back-stack entry and survive navigating to detail and back.
    val vm: ServicesViewModel = viewModel(factory = ServicesViewModel.factory(context))
    val packagesVm: PackagesListViewModel = viewModel(factory = PackagesListViewModel.factory(context))
    val state by vm.state.collectAsState()
    val packagesState by packagesVm.state.collectAsState()
    // Search text and the chosen catalog kind are saveable, so they survive configuration changes;
    // the text is only sent to the models on the search action or a refresh.
    var searchInput by rememberSaveable { mutableStateOf("") }
    var catalogKind by rememberSaveable { mutableStateOf(ServicesCatalogKind.ALL) }
    val locationPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestMultiplePermissions(),
    ) { result ->
        val granted = result.values.any { it }
        if (granted) {
            vm.refreshLocationIfNeeded(language)
            vm.reload(language)
            packagesVm.reload(language)
        }
    }

    // Keyed on language, so both catalogs load again in the new language whenever it changes.
    LaunchedEffect(language) {
        vm.loadInitial(language)
        packagesVm.loadInitial(language)
    }
    // Pending category slug from the parent. It is reported as consumed first, so the parent can
    // clear it; it is then trimmed, and blank text falls back to the "all" sentinel. For example,
    // "  x  " becomes "x" and "  " becomes "all". The category is only set when it differs from
    // the active one.
    LaunchedEffect(pendingCategory) {
        val slug = pendingCategory ?: return@LaunchedEffect
        onPendingCategoryConsumed()
        val target = slug.trim().ifEmpty { "all" }
        if (target != state.activeCategory) {
            vm.setActiveCategory(target, language)
        }
    }
    // Re-runs whenever the services model reports new coordinates. The packages model's earlier
    // coordinate is checked before it is synced, so packages reload only the first time a
    // coordinate arrives; later changes update the coordinate without a reload.
    LaunchedEffect(state.userLatitude, state.userLongitude) {
        val lat = state.userLatitude
        val lng = state.userLongitude
        if (lat != null && lng != null) {
            val hadCoordinate = packagesState.userLatitude != null
            packagesVm.syncUserCoordinate(lat, lng)
            if (!hadCoordinate) packagesVm.reload(language)
        }
    }
    // Runs once when the list first enters composition. If neither permission is held, the request
    // is shown and the launcher callback above continues from there; otherwise the location is
    // refreshed directly.
    LaunchedEffect(Unit) {
        val fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        val coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED
        if (!fine && !coarse) {
            locationPermissionLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                ),
            )
        } else {
            vm.refreshLocationIfNeeded(language)
        }
    }

    // Pushes the current sort and search text to both catalogs, then reloads packages.
    fun reloadCatalog() {
        // The package sort is derived from the services sort, because the sort menu only updates
        // the services model. It is pushed only when it differs, so a plain refresh does not
        // change the package sort.
        val packageSort = PackageSort.fromServiceSort(state.sort)
        if (packagesState.sort != packageSort) {
            packagesVm.setSort(packageSort, language)
        }
        // Both models get the same trimmed text. For services the text goes through setSearch with
        // the language, while packages only store the text and then need the explicit reload on
        // the next line.
        vm.setSearch(searchInput.trim(), language)
        packagesVm.setSearchText(searchInput.trim())
        packagesVm.reload(language)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    ThemedText(
                        text = if (language == AppLanguage.UG) "مۇلازىمەتلەر" else "服务",
                        language = language,
                        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                },
            )
        },
    ) { padding ->
        PullToRefreshBox(
            isRefreshing = state.isLoading || packagesState.isLoading,
            onRefresh = { reloadCatalog() },
            modifier = Modifier.padding(padding),
        ) {
            // Rebuilt on every recomposition. ALL puts every service before every package, with no
            // sorting or interleaving between the two lists; switching kind only filters data that
            // is already loaded.
            val feed: List<CatalogFeedItem> = when (catalogKind) {
                ServicesCatalogKind.ALL -> state.services.map { CatalogFeedItem.Service(it) } +
                    packagesState.items.map { CatalogFeedItem.Package(it) }
                ServicesCatalogKind.SERVICES -> state.services.map { CatalogFeedItem.Service(it) }
                ServicesCatalogKind.PACKAGES -> packagesState.items.map { CatalogFeedItem.Package(it) }
            }
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                item {
                    // Typing only updates local state; nothing reaches the models until the search
                    // action fires.
                    OutlinedTextField(
                        value = searchInput,
                        onValueChange = { searchInput = it },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                        keyboardActions = KeyboardActions(onSearch = { reloadCatalog() }),
                    )
                }
                // The carousel item is left out completely when there are no featured services, so
                // no empty pager takes up space.
                if (state.featuredServices.isNotEmpty()) {
                    item {
                        ServicesFeaturedCarousel(
                            services = state.featuredServices,
                            language = language,
                            onOpenDetail = onOpenDetail,
                        )
                    }
                }
                item {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Kind chips change only local state, with no network call; the sort menu
                        // to their right changes only the services model, and packages follow on
                        // the next reloadCatalog.
                        ServicesCatalogKind.entries.forEach { kind ->
                            FilterChip(
                                selected = catalogKind == kind,
                                onClick = { catalogKind = kind },
                                label = { ThemedText(text = kind.label(language), language = language) },
                            )
                        }
                        Spacer(Modifier.weight(1f))
                        ServiceSortMenu(
                            sort = state.sort,
                            language = language,
                            onSelected = { sort -> vm.setSort(sort, language) },
                        )
                    }
                }
                item {
                    // Category selection goes to the services model only; "all" is the sentinel
                    // used both here and in the pending-category effect.
                    ServiceCategoryBar(
                        categories = state.categories,
                        selected = state.activeCategory,
                        language = language,
                        onSelect = { category -> vm.setActiveCategory(category, language) },
                    )
                }
                item {
                    TextButton(onClick = onOpenHostMarket) {
                        ThemedText(
                            text = if (language == AppLanguage.UG) "رىياسەتچىلەر" else "主持人",
                            language = language,
                        )
                    }
                }
                // Each row uses the coordinates held by its own model, because the packages model
                // receives its coordinate only through the sync effect above.
                items(feed) { entry ->
                    when (entry) {
                        is CatalogFeedItem.Service -> ServiceRowCard(
                            item = entry.item,
                            language = language,
                            userLatitude = state.userLatitude,
                            userLongitude = state.userLongitude,
                            onClick = { onOpenDetail(entry.item.id) },
                        )
                        is CatalogFeedItem.Package -> PackageRowCard(
                            language = language,
                            item = entry.item,
                            userLatitude = packagesState.userLatitude,
                            userLongitude = packagesState.userLongitude,
                            onClick = { onOpenPackage(entry.item.id) },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Picks the coordinates for one feed entry and passes them to FeedPresentation.resolvedDistanceKm
 * together with the entry's own distanceKm. Services and packages take separate user-coordinate
 * pairs, matching the two models.
 */
internal fun catalogDistanceKm(
    item: CatalogFeedItem,
    userLat: Double?,
    userLng: Double?,
    packageLat: Double?,
    packageLng: Double?,
): Double? = when (item) {
    is CatalogFeedItem.Service -> {
        val service = item.item
        // Top-level merchant coordinates win, and the nested merchant object is used only when
        // they are null; each axis falls back on its own.
        val lat = service.merchantLatitude ?: service.merchant?.latitude
        val lng = service.merchantLongitude ?: service.merchant?.longitude
        FeedPresentation.resolvedDistanceKm(service.distanceKm, lat, lng, userLat, userLng)
    }
    is CatalogFeedItem.Package -> {
        val pkg = item.item
        // Packages have no top-level coordinates, so only the nested merchant's position is used,
        // and a null merchant passes nulls through.
        FeedPresentation.resolvedDistanceKm(
            pkg.distanceKm,
            pkg.merchant?.latitude,
            pkg.merchant?.longitude,
            packageLat,
            packageLng,
        )
    }
}

@Composable
internal fun ServicesFeaturedCarousel(
    services: List<HomepageServiceCardDto>,
    language: AppLanguage,
    onOpenDetail: (Int) -> Unit,
) {
    // The page count is a lambda that reads services.size each time, so the pager follows a list
    // whose length changes without building new state.
    HorizontalPager(
        state = rememberPagerState(pageCount = { services.size }),
        modifier = Modifier
            .fillMaxWidth()
            .height(168.dp),
    ) { page ->
        val service = services[page]
        HomeFeaturedServiceCard(language, service, { onOpenDetail(service.id) })
    }
}

/**
 * Horizontally scrolling chip row; the built-in "all" chip always comes first, followed by one
 * chip per category in list order.
 */
@Composable
private fun ServiceCategoryBar(
    categories: List<TemplateCategoryDto>,
    selected: String,
    language: AppLanguage,
    onSelect: (String) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        ServiceFilterChip(
            label = if (language == AppLanguage.UG) "ھەممىسى" else "全部",
            language = language,
            selected = selected == "all",
            onClick = { onSelect("all") },
        )
        // Selection is matched against category.value, the same string that is sent back through
        // onSelect, so the selected chip and the active category have to use the same value.
        categories.forEach { category ->
            ServiceFilterChip(
                label = category.label(language),
                language = language,
                selected = selected == category.value,
                onClick = { onSelect(category.value) },
            )
        }
    }
}

@Composable
private fun ServiceFilterChip(label: String, language: AppLanguage, selected: Boolean, onClick: () -> Unit) {
    ThemedText(
        text = label,
        language = language,
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(
                if (selected) colorResource(R.color.brand_primary).copy(alpha = 0.15f)
                else MaterialTheme.colorScheme.surfaceVariant,
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        style = MaterialTheme.typography.labelMedium.copy(
            color = if (selected) colorResource(R.color.brand_primary) else MaterialTheme.colorScheme.onSurface,
        ),
    )
}
@Composable
private fun ServiceSortMenu(sort: ServiceSort, language: AppLanguage, onSelected: (ServiceSort) -> Unit) {
    var expanded by remember { mutableStateOf(false) }
    Box(contentAlignment = Alignment.TopStart) {
        ThemedText(
            text = sort.label(language),
            language = language,
            modifier = Modifier
                .clip(RoundedCornerShape(999.dp))
                .background(colorResource(R.color.brand_primary).copy(alpha = 0.12f))
                .clickable { expanded = true }
                .padding(horizontal = 10.dp, vertical = 6.dp),
            style = MaterialTheme.typography.labelMedium.copy(color = colorResource(R.color.brand_primary)),
        )
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            ServiceSort.entries.forEach { option ->
                DropdownMenuItem(
                    text = { ThemedText(text = option.label(language), language = language) },
                    onClick = {
                        expanded = false
                        onSelected(option)
                    },
                )
            }
        }
    }
}
@Composable
private fun ServiceRowCard(
    item: ServiceListItemDto,
    language: AppLanguage,
    userLatitude: Double? = null,
    userLongitude: Double? = null,
    onClick: () -> Unit,
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Box {
                // Remote loading is turned on only when the item has a custom cover.
                ServiceListThumbnail(
                    imageUrl = item.coverUrl(),
                    loadRemote = item.hasCustomCover(),
                    modifier = Modifier.size(120.dp),
                )
                // The badge is drawn only when claimBadge returns non-null, and it is laid over
                // the thumbnail's top-start corner inside the Box.
                item.claimBadge(language)?.let { claim ->
                    CouponClaimChip(
                        info = claim,
                        language = language,
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .padding(6.dp),
                    )
                }
            }
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                ThemedText(
                    text = item.displayName(language),
                    language = language,
                    style = MaterialTheme.typography.titleSmall,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    forceMaxLines = true,
                )
                // Merchant and description lines are left out entirely when blank, so the rows for
                // those items end up shorter.
                item.merchantDisplayName(language).takeIf { it.isNotBlank() }?.let { merchant ->
                    ThemedText(
                        text = merchant,
                        language = language,
                        style = MaterialTheme.typography.labelSmall.copy(
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        ),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        forceMaxLines = true,
                    )
                }
                item.displayDescription(language).takeIf { it.isNotBlank() }?.let { desc ->
                    ThemedText(
                        text = desc,
                        language = language,
                        style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        forceMaxLines = true,
                    )
                }
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    ThemedText(
                        text = item.priceLabel(language),
                        language = language,
                        style = MaterialTheme.typography.labelMedium.copy(color = MaterialTheme.colorScheme.primary),
                    )
                    // The distance label may be null, for example when no coordinates are
                    // available, and in that case nothing is shown next to the price.
                    item.distanceLabel(language, userLatitude, userLongitude)?.let { distance ->
                        ThemedText(
                            text = distance,
                            language = language,
                            style = MaterialTheme.typography.labelSmall.copy(
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            ),
                        )
                    }
                    Spacer(Modifier.weight(1f))
                    // The rating is shown only when present and greater than zero, so an unrated
                    // service shows no star at all instead of "0.0".
                    item.rating?.takeIf { it > 0 }?.let { rating ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Icon(
                                imageVector = Icons.Default.Star,
                                contentDescription = null,
                                modifier = Modifier.size(14.dp),
                                tint = MaterialTheme.colorScheme.tertiary,
                            )
                            // Formatted with one decimal place, so a rating of 4.67 shows as
                            // "4.7".
                            ThemedText(
                                text = "%.1f".format(rating),
                                language = language,
                                style = MaterialTheme.typography.labelSmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    }
                }
            }
        }
    }
}
