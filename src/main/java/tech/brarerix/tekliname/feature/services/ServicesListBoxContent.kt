/*
 * Shows the services tab's catalog as one scrolling list that merges service entries from
 * ServicesViewModel and package entries from PackagesListViewModel, filtered by a catalog kind and
 * a search box. Typing, changing the kind, or a change in sort or user location restarts a
 * debounced effect that pushes the query and filters into both view models. A pending category
 * deep link forces the services kind and hands the slug to the services view model. The list then
 * picks one body: a skeleton, an error, an empty state, or the merged feed, which is re-sorted by
 * distance when the sort is NEARBY.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.delay
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.ServiceSort

@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun ServicesListScreen(
    language: AppLanguage,
    onOpenDetail: (Int) -> Unit,
    onOpenPackage: (Int) -> Unit,
    onOpenHostMarket: () -> Unit,
    pendingCategoryDeepLink: String?,
    onDeepLinkCategoryApplied: () -> Unit,
) {
    // hiltViewModel scopes both view models to the current ViewModelStoreOwner, so recomposition
    // reuses the same instances.
    val vm: ServicesViewModel = hiltViewModel()
    val packagesVm: PackagesListViewModel = hiltViewModel()
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so state
    // read here can lag until the screen is visible again.
    val state by vm.state.collectAsStateWithLifecycle()
    val packagesState by packagesVm.state.collectAsStateWithLifecycle()
    val snackbar = remember { SnackbarHostState() }
    // rememberSaveable keeps the typed query and the selected kind across configuration changes;
    // the snackbar state is only remembered and starts fresh.
    var searchInput by rememberSaveable { mutableStateOf("") }
    var catalogKind by rememberSaveable { mutableStateOf(ServicesCatalogKind.ALL) }

    // Keyed on the link value, so the effect runs again only when a different value arrives, not
    // on every recomposition.
    LaunchedEffect(pendingCategoryDeepLink) {
        // Blank or null links do nothing; for example "  spa " is trimmed to "spa" before use.
        val slug = pendingCategoryDeepLink?.trim()?.takeIf { it.isNotEmpty() } ?: return@LaunchedEffect
        // Changing the kind is also a key of the search effect below, so the services search
        // reruns after its delay.
        catalogKind = ServicesCatalogKind.SERVICES
        vm.applyHomeCategoryDeepLink(slug)
        // Lets the caller clear the pending link so the same slug is not applied again.
        onDeepLinkCategoryApplied()
    }

    // Any key change cancels the running effect and starts a new one, so the search runs only once
    // all keys have stayed unchanged for 500 ms.
    LaunchedEffect(searchInput, state.sort, state.userLatitude, state.userLongitude, catalogKind) {
        // Example: typing "a" then "ab" 200 ms later cancels the first run, and only "ab" is
        // searched 500 ms after the last keystroke.
        delay(500)
        val serviceQuery = CatalogSearchUtils.serviceSearchFilters(
            sort = state.sort,
            userLatitude = state.userLatitude,
            userLongitude = state.userLongitude,
        )
        // The selected kind decides which view models receive the query; deleted packages are
        // always excluded here.
        catalogKind
            .applySearch(
                vm = vm,
                packagesVm = packagesVm,
                query = searchInput,
                serviceFilters = serviceQuery,
                packagesIncludeDeleted = false,
            )
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        // The refresh indicator follows the loading state of whichever catalogs the selected kind
        // covers.
        PullToRefreshBox(
            isRefreshing = catalogKind.isServicesCatalogLoading(state, packagesState),
            onRefresh = {
                when (catalogKind) {
                    // Only the services view model is refreshed for the services kind.
                    ServicesCatalogKind.SERVICES -> vm.refresh()
                    // The packages kind refreshes both view models, the same as the all kind.
                    ServicesCatalogKind.PACKAGES -> {
                        vm.refresh()
                        packagesVm.refresh()
                    }
                    ServicesCatalogKind.ALL -> {
                        vm.refresh()
                        packagesVm.refresh()
                    }
                }
            },
            modifier = Modifier.fillMaxSize(),
        ) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colorScheme.background),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The featured row is added only when there is something to show, so an empty list
                // leaves no gap above the host market card.
                if (state.featuredServices.isNotEmpty()) {
                    item {
                        FeaturedServicesSection(
                            language = language,
                            services = state.featuredServices,
                            onOpenDetail = onOpenDetail,
                        )
                    }
                }
                item {
                    HostMarketDiscoveryCard(
                        language = language,
                        onClick = onOpenHostMarket,
                    )
                }
                // stickyHeader keeps the search bar and kind selector pinned at the top while the
                // catalog scrolls under it; it needs the foundation opt-in above.
                stickyHeader {
                    ServicesDiscoveryBar(
                        language = language,
                        searchInput = searchInput,
                        onSearchInputChange = { searchInput = it },
                        catalogKind = catalogKind,
                        onCatalogKindChange = { catalogKind = it },
                    )
                }

                // Which catalogs the selected kind shows, and whether all of those are empty.
                val showServices = catalogKind == ServicesCatalogKind.ALL ||
                    catalogKind == ServicesCatalogKind.SERVICES
                val showPackages = catalogKind == ServicesCatalogKind.ALL ||
                    catalogKind == ServicesCatalogKind.PACKAGES
                // A catalog that is not shown counts as empty. Example: kind SERVICES with 3
                // services and 0 packages gives servicesEmpty false, so catalogEmpty is false.
                val servicesEmpty = !showServices || state.services.isEmpty()
                val packagesEmpty = !showPackages || packagesState.items.isEmpty()
                val catalogEmpty = servicesEmpty && packagesEmpty

                // Branch order matters: the skeleton and the error only replace the list when
                // nothing is shown yet, so a refresh with items loaded keeps the feed on screen.
                when {
                    (showServices && state.isLoading || showPackages && packagesState.isLoading) &&
                        catalogEmpty -> {
                        item { ServiceListSkeleton() }
                    }
                    // Either view model's error is enough; the services message wins unless blank.
                    // Example: services "  " and packages "timeout" shows "timeout".
                    catalogEmpty && (
                        !state.errorMessage.isNullOrBlank() || !packagesState.errorMessage.isNullOrBlank()
                        ) -> {
                        item {
                            // Retry refreshes both view models regardless of the selected kind.
                            ServicesErrorState(
                                message = state.errorMessage?.takeIf { it.isNotBlank() }
                                    ?: packagesState.errorMessage.orEmpty(),
                                language = language,
                                onRetry = {
                                    vm.refresh()
                                    packagesVm.refresh()
                                },
                            )
                        }
                    }
                    // Reached when nothing shown is loading and neither view model reports an
                    // error.
                    catalogEmpty -> {
                        item { ServicesEmptyState(language = language) }
                    }
                    else -> {
                        val userLatitude = state.userLatitude
                        val userLongitude = state.userLongitude
                        // Packages use their own view model's location when known and otherwise
                        // the services view model's location.
                        val packageUserLatitude = packagesState.userLatitude ?: userLatitude
                        val packageUserLongitude = packagesState.userLongitude ?: userLongitude
                        // Services come before packages in view model order; the list is
                        // reassigned only for the NEARBY sort.
                        var feed: List<CatalogFeedItem> = buildList {
                            if (showServices) {
                                addAll(state.services.map { CatalogFeedItem.Service(it) })
                            }
                            if (showPackages) {
                                addAll(packagesState.items.map { CatalogFeedItem.Package(it) })
                            }
                        }
                        // thenBy on the key keeps equal distances, including all unknown ones, in
                        // a stable order between recompositions.
                        if (state.sort == ServiceSort.NEARBY) {
                            // Nearest first; entries without a known distance go last.
                            feed = feed.sortedWith(
                                compareBy<CatalogFeedItem> { item ->
                                    when (item) {
                                        is CatalogFeedItem.Service -> distanceMetersOrNull(
                                            userLatitude,
                                            userLongitude,
                                            item.dto.merchantLatitude,
                                            item.dto.merchantLongitude,
                                        )
                                        is CatalogFeedItem.Package -> distanceMetersOrNull(
                                            packageUserLatitude,
                                            packageUserLongitude,
                                            item.dto.merchantLatitude,
                                            item.dto.merchantLongitude,
                                        )
                                    } ?: Double.MAX_VALUE
                                }.thenBy { it.key },
                            )
                        }
                        // Lazy list keys must be unique; a duplicate key across services and
                        // packages would throw at runtime, and animateItem relies on these keys.
                        items(
                            items = feed,
                            key = { it.key },
                        ) { item: CatalogFeedItem ->
                            when (item) {
                                is CatalogFeedItem.Service -> {
                                    val service = item.dto
                                    // Tapping opens the merchant detail with merchantId, not the
                                    // service id; the distance comes from the view model map and
                                    // is null when not computed.
                                    ServiceListCard(
                                        service = service,
                                        language = language,
                                        distanceMeters = state.distanceMeters[service.id],
                                        merchantLatitude = service.merchantLatitude,
                                        merchantLongitude = service.merchantLongitude,
                                        userLatitude = state.userLatitude,
                                        userLongitude = state.userLongitude,
                                        onClick = { onOpenDetail(service.merchantId) },
                                        onUserAction = vm::onServiceUserAction,
                                        onLoad = vm::rememberServiceCard,
                                        optimisticState = state.serviceCardOptimistic,
                                        modifier = Modifier.animateItem(),
                                    )
                                }
                                is CatalogFeedItem.Package -> {
                                    val pkg = item.dto
                                    // The card's distance is looked up by package id in the
                                    // packages view model and may be null; tapping opens the
                                    // package by its own id.
                                    PackageListCard(
                                        pkg = pkg,
                                        language = language,
                                        distanceMeters = packagesState.distanceMeters[pkg.id],
                                        merchantLatitude = pkg.merchantLatitude,
                                        merchantLongitude = pkg.merchantLongitude,
                                        userLatitude = packagesState.userLatitude ?: state.userLatitude,
                                        userLongitude = packagesState.userLongitude ?: state.userLongitude,
                                        onClick = { onOpenPackage(pkg.id) },
                                        onAddToCart = { packagesVm.addToCart(pkg) },
                                        modifier = Modifier.animateItem(),
                                    )
                                }
                            }
                        }
                        // The footer spinner appears while either view model loads another page,
                        // even if that catalog is hidden by the selected kind.
                        if (state.isLoadingMore || packagesState.isLoadingMore) {
                            item {
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(spacing.lg),
                                    contentAlignment = Alignment.Center,
                                ) { LoadingIndicator() }
                            }
                        }

                        // Uses a fixed key that must differ from every feed key.
                        item(key = "page_brand_signoff") {
                            PageBrandSignoff(modifier = Modifier.fillMaxWidth())
                        }
                    }
                }
            }
        }
        // The snackbar host is a sibling of the refresh box so it overlays the list at the bottom
        // start rather than scrolling with it.
        SnackbarHost(
            hostState = snackbar,
            modifier = Modifier
                .align(Alignment.BottomStart)
                .padding(spacing.md),
        )
    }
}
