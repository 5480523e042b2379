/*
 * Renders a searchable, sortable and filterable list of packages with a card per item.
 * PackagesListSection gets PackagesListViewModel through its factory and collects its state.
 * Changes to language, coordinates, search text and a search nonce become load or reload calls
 * through keyed effects. Sort, category, location, retry and paging requests go back to the view
 * model with the current language, and the screen only draws what the state holds. PackageRowCard
 * draws one PackageListItemDto and relies on the item's own helpers for the badge, price, distance
 * and fallback cover texts.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.MediaUrl
import tech.brarerix.tekliname.core.models.PackageListItemDto
import tech.brarerix.tekliname.core.models.PackageSort
import tech.brarerix.tekliname.ui.CouponClaimChip
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ListErrorState
import tech.brarerix.tekliname.ui.RemoteImage
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Hosts the list inside a parent layout; searchNonce acts as a submit signal, and the two
 * coordinates only take effect when both are non-null; onOpenPackage receives the tapped item's
 * id.
 */
@Composable
internal fun PackagesListSection(
    language: AppLanguage,
    searchText: String,
    searchNonce: Int = 0,
    servicesLatitude: Double? = null,
    servicesLongitude: Double? = null,
    onOpenPackage: (Int) -> Unit,
) {
    val context = LocalContext.current
    // The view model is scoped to the current ViewModelStoreOwner, so list state survives
    // recomposition and is shared by every call site under the same owner.
    val vm: PackagesListViewModel = viewModel(factory = PackagesListViewModel.factory(context))
    val state by vm.state.collectAsState()
    // Menu visibility is local UI state; it lives only as long as this composable stays in the
    // composition.
    var sortMenuExpanded by remember { mutableStateOf(false) }

    // Runs on first composition and again on every language change, so labels and data are
    // refetched in the new language.
    LaunchedEffect(language) { vm.loadInitial(language) }
    LaunchedEffect(servicesLatitude, servicesLongitude) {
        if (servicesLatitude != null && servicesLongitude != null) {
            // hadLocation is read before the sync, so only the first fix triggers a reload; for
            // example, null then (41.2, 80.3) reloads, but a later move to (41.3, 80.3) only
            // updates the stored coordinate.
            val hadLocation = state.userLatitude != null
            vm.syncUserCoordinate(servicesLatitude, servicesLongitude)
            if (!hadLocation) vm.reload(language)
        }
    }
    LaunchedEffect(searchText) {
        // Every text change is pushed to the view model, but a fetch happens here only when the
        // text is cleared; a non-empty query waits for searchNonce.
        vm.setSearchText(searchText)
        if (searchText.isEmpty()) {
            vm.reload(language)
        }
    }
    LaunchedEffect(searchNonce) {
        // The default nonce of 0 is skipped, so the first composition issues no reload on top of
        // loadInitial; each later increment reloads with the current search text.
        if (searchNonce > 0) {
            vm.reload(language)
        }
    }

    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box {
                TextButton(onClick = { sortMenuExpanded = true }) {
                    // The label gets the view-model state as a State object rather than the
                    // unwrapped snapshot, so it reads the value itself.
                    PackagesListSortButtonText(language, vm.state.collectAsState())
                }
                DropdownMenu(
                    expanded = sortMenuExpanded,
                    onDismissRequest = { sortMenuExpanded = false },
                ) {
                    // One item per PackageSort entry, in declaration order; the menu is closed
                    // before setSort so a slow sort does not leave it open.
                    PackageSort.entries.forEach { sort ->
                        DropdownMenuItem(
                            text = { PackageSortOptionText(sort, language) },
                            onClick = {
                                sortMenuExpanded = false
                                vm.setSort(sort, language)
                            },
                        )
                    }
                }
            }
            // The location button stays visible until the state reports locationReady.
            if (!state.locationReady) {
                TextButton(onClick = { vm.requestLocation(language) }) {
                    L10nText(R.string.packages_location, language = language)
                }
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // A chip is highlighted when its value equals selectedCategory, and the 999.dp corner
            // radius makes each chip a pill; the row scrolls sideways instead of wrapping.
            for (category in state.categories) {
                val selected = state.selectedCategory == category.value
                ThemedText(
                    text = category.label(language),
                    modifier = Modifier
                        .clip(RoundedCornerShape(999.dp))
                        .background(
                            if (selected) MaterialTheme.colorScheme.primary
                            else MaterialTheme.colorScheme.surfaceVariant,
                        )
                        .clickable { vm.setCategory(category.value, language) }
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                    language = language,
                    color = if (selected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
                )
            }
        }

        when {
            // The branch order matters: the spinner and the error view replace content only while
            // no items exist, so a failure or reload with 20 items already shown keeps the list on
            // screen.
            state.isLoading && state.items.isEmpty() -> {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(160.dp),
                    contentAlignment = Alignment.Center,
                ) { CircularProgressIndicator() }
            }
            state.errorMessage != null && state.items.isEmpty() -> {
                // orEmpty is needed because a delegated local property cannot be smart-cast, even
                // though the condition above proved errorMessage non-null.
                ListErrorState(state.errorMessage.orEmpty(), onRetry = { vm.reload(language) })
            }
            state.items.isEmpty() -> {
                L10nText(R.string.packages_empty, language = language)
            }
            else -> {
                // This Column is not lazy and composes every row, so the next page is asked for
                // only when its bottom edge is in view, not clipped by a scrolling parent or the
                // window.
                Column(
                    modifier = Modifier.onGloballyPositioned { coords ->
                        if (coords.boundsInWindow().bottom >= coords.positionInWindow().y + coords.size.height) {
                            // boundsInWindow is clipped and the right side is the unclipped
                            // bottom, so a column at y=100 with height 2000 in a window ending at
                            // 1800 gives 1800 < 2100 and no load; the callback runs again on each
                            // layout move, so loadMore can be called many times while the bottom
                            // stays in view.
                            vm.loadMore(language)
                        }
                    },
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Every loaded item is composed eagerly, so layout cost grows with each loaded
                    // page.
                    for (item in state.items) {
                        PackageRowCard(
                            language = language,
                            item = item,
                            userLatitude = state.userLatitude,
                            userLongitude = state.userLongitude,
                            onClick = { onOpenPackage(item.id) },
                        )
                    }
                    // The trailing spinner appears only while a further page is loading, below the
                    // rows already shown.
                    if (state.isLoadingMore) {
                        Box(
                            modifier = Modifier.fillMaxWidth(),
                            contentAlignment = Alignment.Center,
                        ) { CircularProgressIndicator() }
                    }
                }
            }
        }
    }
}

/**
 * Draws one package as a clickable card; the coordinates are passed through to the item's distance
 * helper and may be null.
 */
@Composable
fun PackageRowCard(
    language: AppLanguage,
    item: PackageListItemDto,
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
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Box {
                // A null or blank coverImage gives a null url, so RemoteImage falls back to the
                // merchant cover; non-blank paths are made absolute through MediaUrl first.
                RemoteImage(
                    url = item.coverImage?.takeIf { it.isNotBlank() }?.let { MediaUrl.absolute(it) },
                    modifier = Modifier.size(120.dp),
                    cornerRadius = 12,
                    fallbackUrl = item.merchantCoverUrl(),
                )
                // The top-left overlay shows the claim badge when the item yields one, otherwise a
                // fixed package tag with one text for UG and another for every other language.
                val claimBadge = item.claimBadge(language)
                if (claimBadge != null) {
                    CouponClaimChip(
                        info = claimBadge,
                        language = language,
                        modifier = Modifier
                            .padding(6.dp)
                            .align(Alignment.TopStart),
                    )
                } else {
                    // Modifier order matters: the first padding offsets the tag from the image
                    // corner, while clip, background and the inner padding form the rounded tag
                    // around the text.
                    ThemedText(
                        text = if (language == AppLanguage.UG) "يۈرۈش" else "套餐",
                        modifier = Modifier
                            .padding(6.dp)
                            .align(Alignment.TopStart)
                            .clip(RoundedCornerShape(6.dp))
                            .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.92f))
                            .padding(horizontal = 6.dp, vertical = 3.dp),
                        language = language,
                        style = MaterialTheme.typography.labelSmall.copy(
                            color = MaterialTheme.colorScheme.onPrimary,
                            fontWeight = FontWeight.SemiBold,
                        ),
                    )
                }
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // A null or blank name falls back to a dash, so the title line is never empty.
                ThemedText(
                    text = item.name.orEmpty().ifBlank { "—" },
                    language = language,
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                // The merchant name and the description below are skipped entirely when null or
                // blank, so no empty lines take space.
                item.merchant?.name?.takeIf { it.isNotBlank() }?.let { merchantName ->
                    ThemedText(
                        text = merchantName,
                        language = language,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                item.description?.takeIf { it.isNotBlank() }?.let { desc ->
                    ThemedText(
                        text = desc,
                        language = language,
                        style = MaterialTheme.typography.bodySmall,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                // The struck-through original price comes before the current price, and each is
                // left out when its helper returns null.
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    item.originalPriceLabel()?.let { priceLabel ->
                        ThemedText(
                            text = priceLabel,
                            language = language,
                            style = MaterialTheme.typography.bodySmall.copy(
                                textDecoration = TextDecoration.LineThrough,
                            ),
                        )
                    }
                    item.priceLabel()?.let { priceLabel ->
                        ThemedText(
                            text = priceLabel,
                            language = language,
                            style = MaterialTheme.typography.titleSmall,
                            color = MaterialTheme.colorScheme.primary,
                        )
                    }
                }
                // The distance line shows only when the helper returns a label for the given
                // coordinates.
                item.distanceLabel(language, userLatitude, userLongitude)?.let { distanceLabel ->
                    ThemedText(
                        text = distanceLabel,
                        language = language,
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
    }
}
