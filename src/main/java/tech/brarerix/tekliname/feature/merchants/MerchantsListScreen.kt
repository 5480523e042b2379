/*
 * Shows a searchable, pull-to-refreshable list of merchants in Uyghur or Chinese, backed by
 * MerchantsListViewModel, whose state flow drives every piece of the UI. MerchantsListScreen owns
 * the search text, the view mode and the location-permission launcher. It syncs permission status
 * into the view model before the first load, then passes callbacks down to MerchantsListContent.
 * The other composables render parts of that content: a location tip banner, a scrollable category
 * chip bar, a compact row card, a large hero card, and a shared rating/orders line. All user
 * actions go back to the view model, with the current language passed along.
 */
package tech.brarerix.tekliname.feature.merchants

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.LocationOff
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.CatalogDensityPreferences
import tech.brarerix.tekliname.core.models.MerchantListItemDto
import tech.brarerix.tekliname.core.models.TemplateCategoryDto
import tech.brarerix.tekliname.ui.RemoteImage
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Entry composable for the merchant list; every call into the view model carries the current
 * language.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun MerchantsListScreen(
    language: AppLanguage,
    onBack: () -> Unit,
    onOpenMerchant: (Int) -> Unit,
) {
    // The context is used to build the view-model factory, check permissions, and read and write
    // the saved view mode.
    val context = LocalContext.current
    val factory = MerchantsListViewModel.factory(context)
    val vm: MerchantsListViewModel = viewModel(factory = factory)
    // Recomposes whenever the view model emits new state; every visible label below is derived
    // from this snapshot.
    val state by vm.state.collectAsState()
    // The search text lives only in this composable; typing changes it, but nothing is loaded
    // until onSearch or pull-to-refresh passes the trimmed text to setSearch.
    var search by remember { mutableStateOf("") }
    // The saved mode is read once and kept by remember; later changes go both to this state and
    // back to CatalogDensityPreferences in onViewModeChange.
    var viewMode by remember { mutableStateOf(CatalogDensityPreferences.merchantMode(context)) }
    val title = if (language == AppLanguage.UG) "سودىگەرلەر" else "商户"
    // Prefers the server-reported totalCount and falls back to the loaded list size, e.g.
    // totalCount null with 20 merchants loaded gives "20家商户" in Chinese.
    val countLabel = if (language == AppLanguage.UG) {
        "${state.totalCount ?: state.merchants.size} سودىگەر"
    } else {
        "${state.totalCount ?: state.merchants.size}家商户"
    }

    // Handles the system permission dialog, which asks for fine and coarse location together.
    val locationLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { results ->
        val granted = results.values.any { it }
        vm.syncLocationAuthorization(granted)
        // The location request is made only after a grant; a denial just records the unauthorized
        // state.
        if (granted) {
            vm.requestLocation(language)
        }
    }

    // Keyed on language, so it runs on first composition and again whenever the language changes.
    // Authorization is read from the platform each time, so a change made outside the app is
    // picked up.
    LaunchedEffect(language) {
        val granted = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION,
        ) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            ) == PackageManager.PERMISSION_GRANTED
        // Syncing comes before loadInitialIfNeeded, so the view model holds the current permission
        // state when the load is requested.
        vm.syncLocationAuthorization(granted)
        vm.loadInitialIfNeeded(language)
    }

    // Runs on first composition and every time locationAuthorized flips, but only acts when it is
    // true. After a grant from the dialog, requestLocation and this refresh may both be called.
    LaunchedEffect(state.locationAuthorized) {
        if (state.locationAuthorized) {
            vm.refreshLocationIfGranted(language)
        }
    }

    // The top bar holds the localized title and a back arrow that calls onBack.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    ThemedText(
                        text = title,
                        language = language,
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // No content description is set, so screen readers announce no label for
                        // the back button.
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = null,
                        )
                    }
                },
            )
        },
    ) { padding ->
        PullToRefreshBox(
            isRefreshing = state.isLoading && state.merchants.isNotEmpty(),
            // Pull-to-refresh re-applies the current search, which reloads the list.
            onRefresh = { vm.setSearch(search.trim(), language) },
            modifier = Modifier.padding(padding),
        ) {
            // When a list is already shown, the refresh spinner appears only while isLoading is
            // true; an initial load with an empty list shows no pull indicator.
            MerchantsListContent(
                state = state,
                language = language,
                countLabel = countLabel,
                onRequestLocation = {
                    locationLauncher.launch(
                        arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                        ),
                    )
                },
                onRetryLocation = {
                    if (!vm.requestLocation(language)) {
                        // Reached only when requestLocation returns false: the permission dialog
                        // is shown instead. onRequestLocation above always opens the dialog
                        // directly.
                        locationLauncher.launch(
                            arrayOf(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                            ),
                        )
                    }
                },
                onOpenMerchant = onOpenMerchant,
                search = search,
                onSearchChange = { search = it },
                onSearch = { vm.setSearch(search.trim(), language) },
                viewMode = viewMode,
                onViewModeChange = {
                    viewMode = it
                    CatalogDensityPreferences.setMerchantMode(context, it)
                },
                onLoadMore = { vm.loadMore(language) },
                onSelectCategory = { vm.setCategory(it, language) },
                onSelectSort = { vm.setSort(it, language) },
            )
        }
    }
}

/**
 * Tinted banner that tells the user location permission is missing and offers a button that runs
 * onClick.
 */
@Composable
internal fun LocationTipBanner(
    language: AppLanguage,
    onClick: () -> Unit,
) {
    // The rounded clip comes before the background so the tint follows the 12dp corners; padding
    // comes last so it sits inside the tinted area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .background(colorResource(R.color.brand_primary).copy(alpha = 0.08f))
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Icon(
            imageVector = Icons.Default.LocationOff,
            contentDescription = null,
            tint = colorResource(R.color.brand_primary),
        )
        // Weight 1f lets the message take the leftover width and wrap, so the trailing button
        // keeps its natural size.
        ThemedText(
            text = if (language == AppLanguage.UG) {
                "ئورۇن ھوقۇقىغا ئېرىشەلمىدى، كۆڭۈلدىكى رايون سودىگەرلىرىنى كۆرسىتىدۇ"
            } else {
                "未获取位置权限，显示默认区域商户"
            },
            style = MaterialTheme.typography.bodySmall.copy(
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            ),
            language = language,
            modifier = Modifier.weight(1f),
        )
        TextButton(onClick = onClick) {
            ThemedText(
                text = if (language == AppLanguage.UG) "ھازىرقى ئورۇن" else "获取当前位置",
                style = MaterialTheme.typography.labelMedium.copy(
                    color = colorResource(R.color.brand_primary),
                ),
                language = language,
            )
        }
    }
}

/**
 * Horizontally scrolling pill chips; the chip whose value equals selected is highlighted.
 */
@Composable
internal fun MerchantCategoryBar(
    categories: List<TemplateCategoryDto>,
    selected: String,
    language: AppLanguage,
    onSelect: (String) -> Unit,
) {
    // Horizontal scroll lets any number of categories fit on one line; an empty list renders an
    // empty row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Chips keep the order of categories. Tapping the already active chip still calls onSelect
        // with the same value.
        categories.forEach { item ->
            val active = selected == item.value
            val label = item.label(language)
            // The 999dp radius makes a full pill at any chip height. Clip comes before background
            // and clickable, so both the tint and the touch ripple stay inside the pill.
            ThemedText(
                text = label,
                modifier = Modifier
                    .clip(RoundedCornerShape(999.dp))
                    .background(
                        if (active) colorResource(R.color.brand_primary).copy(alpha = 0.15f)
                        else MaterialTheme.colorScheme.surfaceVariant,
                    )
                    .clickable { onSelect(item.value) }
                    .padding(horizontal = 14.dp, vertical = 8.dp),
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = if (active) colorResource(R.color.brand_primary)
                    else MaterialTheme.colorScheme.onSurface,
                ),
                language = language,
            )
        }
    }
}

/**
 * Compact list card: a 76dp thumbnail on the left and a column of name, type, rating/orders and
 * location on the right.
 */
@Composable
internal fun MerchantListRowCard(
    merchant: MerchantListItemDto,
    language: AppLanguage,
    onClick: () -> Unit,
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The thumbnail is clipped to 12dp corners; weight 1f on the text column lets it fill
            // the width left after the thumbnail and spacer.
            RemoteImage(
                url = merchant.listThumbUrl(),
                modifier = Modifier
                    .size(76.dp)
                    .clip(RoundedCornerShape(12.dp)),
                12,
            )
            Spacer(Modifier.width(12.dp))
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                ThemedText(
                    text = merchant.displayName(language),
                    style = MaterialTheme.typography.titleSmall,
                    language = language,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = true,
                )
                // The business type line is left out when its label is blank, so the layout closes
                // up instead of showing an empty line.
                val typeLabel = merchant.businessTypeLabel(language)
                if (typeLabel.isNotBlank()) {
                    ThemedText(
                        text = typeLabel,
                        style = MaterialTheme.typography.labelSmall.copy(
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        ),
                        language = language,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                MerchantMetaRow(merchant, language)
                // Distance wins over the street address when distanceLabel is non-null. If
                // distanceLabel returns an empty string, the address is not used as a fallback and
                // the line is hidden by the check below.
                val address = merchant.distanceLabel(language) ?: merchant.addressLabel()
                if (address.isNotBlank()) {
                    ThemedText(
                        text = address,
                        style = MaterialTheme.typography.labelSmall.copy(
                            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.75f),
                        ),
                        language = language,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}

/**
 * Large card: a 16:9 hero image with an overlaid thumbnail and name, then a details section below.
 */
@Composable
internal fun MerchantLargeCard(
    merchant: MerchantListItemDto,
    language: AppLanguage,
    onClick: () -> Unit,
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(18.dp),
    ) {
        Column {
            // Children of this Box are drawn in order, so the gradient covers the hero image and
            // the name row sits on top of both.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(16f / 9f),
            ) {
                RemoteImage(
                    url = merchant.heroUrl(),
                    modifier = Modifier.fillMaxSize(),
                    0,
                )
                // matchParentSize makes the gradient fit the 16:9 box without changing its size.
                // The gradient darkens the bottom to 55% black so the white name stays readable
                // over light images.
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    Color.Transparent,
                                    Color.Black.copy(alpha = 0.55f),
                                ),
                            ),
                        ),
                )
                // Anchored to the bottom-start of the hero box, inside the darkest part of the
                // gradient.
                Row(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    RemoteImage(
                        url = merchant.listThumbUrl(),
                        modifier = Modifier
                            .size(44.dp)
                            .clip(RoundedCornerShape(10.dp)),
                        10,
                    )
                    // The name is always white because it sits on the darkened image, not on the
                    // card surface.
                    ThemedText(
                        text = merchant.displayName(language),
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.titleSmall.copy(color = Color.White),
                        language = language,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        softWrap = true,
                    )
                }
            }
            Column(
                modifier = Modifier.padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                val typeLabel = merchant.businessTypeLabel(language)
                if (typeLabel.isNotBlank()) {
                    ThemedText(
                        text = typeLabel,
                        style = MaterialTheme.typography.labelSmall.copy(
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        ),
                        language = language,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
                // The weighted spacer pushes the distance to the end of the row, after the rating
                // and order count.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    MerchantMetaRow(merchant, language)
                    Spacer(Modifier.weight(1f))
                    // Unlike the row card, this card has no address fallback: when distanceLabel
                    // is null, nothing appears on the right.
                    merchant.distanceLabel(language)?.let {
                        ThemedText(
                            text = it,
                            style = MaterialTheme.typography.labelSmall.copy(
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            ),
                            language = language,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows the rating and the order count side by side; each is shown only when present and positive,
 * and the Row is empty when both are left out.
 */
@Composable
private fun MerchantMetaRow(merchant: MerchantListItemDto, language: AppLanguage) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null or zero rating is hidden rather than shown as 0.0.
        merchant.averageRating?.takeIf { it > 0.0 }?.let { rating ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    imageVector = Icons.Default.Star,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = colorResource(R.color.brand_accent_gold),
                )
                // Formats to one decimal place, e.g. 4.56 becomes "4.6". String.format uses the
                // default locale, so the decimal separator follows the device settings.
                ThemedText(
                    text = String.format("%.1f", rating),
                    style = MaterialTheme.typography.labelSmall,
                    language = language,
                )
            }
        }
        // A null or zero order count is hidden; e.g. 128 orders shows "128单" in Chinese.
        merchant.totalOrders?.takeIf { it > 0 }?.let { orders ->
            ThemedText(
                text = if (language == AppLanguage.UG) "$orders زاكاز" else "${orders}单",
                style = MaterialTheme.typography.labelSmall.copy(
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                ),
                language = language,
            )
        }
    }
}
