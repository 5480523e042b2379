/*
 * Renders one entry of the mixed services-and-packages feed by index and triggers paging. Services
 * and packages each have their own view model and state. Reaching the last loaded row of either
 * kind asks that kind's view model for its next page.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PackageListItemDto
import tech.brarerix.tekliname.core.models.ServiceListItemDto

class ServicesListItemContent(
    private val items: List<CatalogFeedItem>,
    private val language: AppLanguage,
    private val userLat: Double?,
    private val userLng: Double?,
    private val onOpenDetail: (ServiceListItemDto) -> Unit,
    private val vm: ServicesViewModel,
    private val packageLat: Double?,
    private val packageLng: Double?,
    private val onOpenPackage: (PackageListItemDto) -> Unit,
    private val packagesVm: PackagesListViewModel,
    private val servicesStateDelegate: State<ServicesUiState>,
    private val packagesStateDelegate: State<PackagesUiState>,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be in range for the items list that was passed in at construction.
        when (val item = items[index]) {
            is CatalogFeedItem.Service -> {
                val row = item.item
                // The click lambda is kept across recompositions and is rebuilt only when the
                // callback or the row changes.
                val openService = remember(onOpenDetail, row) {
                    { onOpenDetail(row) }
                }
                ServiceRowCard(
                    row = row,
                    language = language,
                    userLat = userLat,
                    userLng = userLng,
                    onClick = openService,
                )
                // Reading the state here subscribes this row to it. A change in hasMore or
                // isLoadingMore then re-runs this check.
                val ui = servicesStateDelegate.value
                val last = ui.services.lastOrNull()
                // Showing the last loaded service requests the next page.
                if (last != null && row.id == last.id && ui.hasMore && !ui.isLoadingMore) {
                    // Keying on the row id makes this launch once while the row stays composed.
                    // The isLoadingMore check stops a second request while a page is in flight.
                    LaunchedEffect(row.id) { vm.loadMore(language) }
                }
            }

            is CatalogFeedItem.Package -> {
                val row = item.item
                val openPackage = remember(onOpenPackage, row) {
                    { onOpenPackage(row) }
                }
                // Package rows measure distance from packageLat and packageLng, not from the user
                // coordinates that service rows use.
                PackageRowCard(
                    language = language,
                    row = row,
                    userLat = packageLat,
                    userLng = packageLng,
                    onClick = openPackage,
                )
                val ui = packagesStateDelegate.value
                val lastPack = ui.items.lastOrNull()
                // Showing the last loaded package requests the next page.
                if (lastPack != null && row.id == lastPack.id && ui.hasMore && !ui.isLoadingMore) {
                    LaunchedEffect(row.id) { packagesVm.loadMore(language) }
                }
            }
        }
    }
}
