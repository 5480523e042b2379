/*
 * Lets the user pick a place by moving a centre point over a static map image from the app's
 * backend, then returns a name, address and coordinates through onSelect. Taps on the image, the
 * locate-me button and the startup effect all go through moveCenter, which checks the coordinate
 * and, unless told not to, schedules a debounced reverse lookup that fills the title, the address
 * and the place list. A keyword search fills the same list with results, recentres on the first
 * one and opens a short time window in which refreshes are dropped. Remote config is read on each
 * lookup to choose between the backend and the on-device geocoder; with the on-device path the
 * place list stays empty.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppConfig
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.appconfig.AppRemoteConfigController
import tech.brarerix.tekliname.core.geo.NativeGeocoder
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.GeoNearbyPoiDto
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.feature.feed.FeedLocation
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Zoom sent to the static-map endpoint and also used for the tap-to-metres scale; the two must
 * match or taps land in the wrong place.
 */
private const val MAP_ZOOM = 16
/**
 * Fallback centre used when no valid starting coordinate is given.
 */
private const val DEFAULT_LAT = 43.8256
private const val DEFAULT_LNG = 87.6168

/**
 * Returns null for NaN, infinite or out-of-range values, so callers can drop bad input with ?:
 * return; the range ends are inclusive, so 90.0 and -180.0 pass.
 */
private fun sanitizeCoordinate(lat: Double, lng: Double): Pair<Double, Double>? {
    if (lat.isNaN() || lng.isNaN() || lat.isInfinite() || lng.isInfinite()) return null
    if (lat !in -90.0..90.0 || lng !in -180.0..180.0) return null
    return lat to lng
}

/**
 * Trailing slashes are stripped from the base URL so the path does not start with a double slash.
 * The 800×600 default is the source size the tap handler assumes when it scales screen pixels.
 */
private fun mapStaticPreviewUrl(lat: Double, lng: Double, width: Int = 800, height: Int = 600): String =
    "${AppConfig.apiBaseUrl.trimEnd('/')}/api/v1/utility/map-static/?lat=$lat&lng=$lng&zoom=$MAP_ZOOM&w=$width&h=$height"

// Web Mercator ground resolution at the given latitude and zoom level.
private fun metersPerPixel(lat: Double, zoom: Int): Double {
    // At the equator and zoom 16 this gives 156543.03392 / 65536 ≈ 2.39 m per pixel; at latitude
    // 60 the cosine halves it to about 1.19 m.
    val earth = 156543.03392 * cos(Math.toRadians(lat))
    return earth / (1 shl zoom)
}

/**
 * Holds all picker state in remembered Compose state, so it lasts only as long as this
 * composition. onSelect receives a title, address and coordinates, either for the map centre
 * through the confirm action or for a tapped list row; onBack is wired only to the navigation
 * icon. A null latitude or longitude means no starting point and lets the startup effect try the
 * device's last known location.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditorMapLocationPickerScreen(
    language: AppLanguage,
    initialLatitude: Double?,
    initialLongitude: Double?,
    onSelect: (placeName: String, address: String, latitude: Double, longitude: Double) -> Unit,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The API client is built once per composition from the application context, so it does not
    // hold the activity.
    val api = remember { TekliNameApi(ApiClient(TokenStore(context.applicationContext))) }
    // Both values must be present and valid; a half-given or out-of-range pair falls back to the
    // default centre instead of failing.
    val initialPair = remember(initialLatitude, initialLongitude) {
        if (initialLatitude != null && initialLongitude != null) {
            sanitizeCoordinate(initialLatitude, initialLongitude) ?: (DEFAULT_LAT to DEFAULT_LNG)
        } else {
            DEFAULT_LAT to DEFAULT_LNG
        }
    }
    var centerLat by remember { mutableDoubleStateOf(initialPair.first) }
    var centerLng by remember { mutableDoubleStateOf(initialPair.second) }
    var centerTitle by remember { mutableStateOf("") }
    var centerAddress by remember { mutableStateOf("") }
    var nearbyItems by remember { mutableStateOf<List<GeoNearbyPoiDto>>(emptyList()) }
    var isLoadingNearby by remember { mutableStateOf(false) }
    var searchText by remember { mutableStateOf("") }
    var isSearching by remember { mutableStateOf(false) }
    var isShowingSearchResults by remember { mutableStateOf(false) }
    // Epoch milliseconds before which scheduleRefresh does nothing; 0 means no suppression.
    var suppressRefreshUntilMs by remember { mutableLongStateOf(0L) }
    // The pending or running refresh, kept so that each new request and each search can cancel it.
    var refreshJob by remember { mutableStateOf<Job?>(null) }

    // Debounced reverse lookup of the centre plus nearby places; skipped while a search result is being shown.
    fun scheduleRefresh(lat: Double, lng: Double) {
        // Inside the window set by a search, refreshes are dropped, not deferred, so the search
        // results stay on screen.
        if (System.currentTimeMillis() < suppressRefreshUntilMs) return
        // Cancelling the previous job first means only the last of a burst of moves reaches the
        // network.
        refreshJob?.cancel()
        refreshJob = scope.launch {
            // Moves closer together than 350 ms cancel each other during this pause, so only the
            // final position is looked up.
            delay(350)
            // Search mode is left only after the delay, so a refresh cancelled during the pause
            // never clears the results.
            isShowingSearchResults = false
            isLoadingNearby = true
            try {
                // Config is read when the job runs, so a change in remote config applies to the
                // next lookup without recreating the screen.
                val useNative = AppRemoteConfigController.get(context).payload.value.usesNativeGeo()
                // Backend failures are caught by runCatching and become a null result, which the
                // fallback chain below turns into the generic place name and the raw coordinates.
                val reverse = withContext(Dispatchers.IO) {
                    if (useNative) NativeGeocoder.reverseCity(context, lat, lng)
                    else runCatching { api.reverseGeocodeCity(lat, lng) }.getOrNull()
                }
                // The on-device geocoder gives no place list, so native mode always shows the
                // empty state; backend failures also give an empty list.
                nearbyItems = if (useNative) emptyList() else withContext(Dispatchers.IO) {
                    runCatching { api.fetchNearbyPois(lat, lng, radiusM = 1500, limit = 6) }
                        .getOrDefault(emptyList())
                }
                // The title prefers district, then city, then regionLabel, then a localized
                // fallback; the address prefers regionLabel, then district, then the coordinates
                // to five decimals, so 1.234567 shows as 1.23457.
                val city = reverse?.district?.trim().orEmpty()
                val region = reverse?.regionLabel?.trim().orEmpty()
                val province = reverse?.city?.trim().orEmpty()
                centerTitle = city.ifEmpty {
                    province.ifEmpty { region }
                }.ifEmpty {
                    WeddingPlanStringRes.get(R.string.editor_map_place_fallback, language)
                }
                centerAddress = region.ifEmpty { city }.ifEmpty { "%.5f, %.5f".format(lat, lng) }
            } finally {
                isLoadingNearby = false
            }
        }
    }

    fun moveCenter(lat: Double, lng: Double, refresh: Boolean = true) {
        // Invalid coordinates are ignored and the centre stays where it was.
        val pair = sanitizeCoordinate(lat, lng) ?: return
        // Moves under 0.00005 degrees on both axes (about 5.6 m of latitude) are dropped, so
        // repeated taps or fixes at the same spot do not restart the lookup.
        if (abs(pair.first - centerLat) < 0.00005 && abs(pair.second - centerLng) < 0.00005) return
        centerLat = pair.first
        centerLng = pair.second
        // refresh = false lets the caller set the title and address itself, as the search does.
        if (refresh) scheduleRefresh(pair.first, pair.second)
    }

    fun confirmCenterSelection() {
        // Title and address each fall back to the other, so both are filled unless both are blank.
        val title = centerTitle.trim().ifEmpty { centerAddress.trim() }
        val address = centerAddress.trim().ifEmpty { title }
        onSelect(title, address, centerLat, centerLng)
    }

    fun selectNearbyPoi(item: GeoNearbyPoiDto) {
        // Same fallback as confirmCenterSelection, but with the row's own coordinates; the map
        // centre is not moved.
        val title = item.name.trim().ifEmpty { item.address.trim() }
        val address = item.address.trim().ifEmpty { title }
        onSelect(title, address, item.latitude, item.longitude)
    }

    fun runKeywordSearch() {
        val query = searchText.trim()
        // A blank query does nothing and leaves the current list as it is.
        if (query.isEmpty()) return
        scope.launch {
            isSearching = true
            try {
                // Cancels a pending reverse lookup so it cannot overwrite the search results after
                // they arrive.
                refreshJob?.cancel()
                val useNativeGeo = AppRemoteConfigController.get(context)
                    .payload
                    .value
                    .usesNativeGeo()
                // Keyword search uses only the backend; in native-geo mode it ends with the
                // empty-results message.
                val results = if (useNativeGeo) {
                    emptyList()
                } else {
                    // Searches a wider area than a refresh does (8000 m and 12 results against
                    // 1500 m and 6), around the centre as it was when the search started; errors
                    // give an empty list.
                    withContext(Dispatchers.IO) {
                        runCatching {
                            api.fetchNearbyPois(
                                keyword = query,
                                lat = centerLat,
                                lng = centerLng,
                                radiusM = 8000,
                                limit = 12,
                            )
                        }.getOrDefault(emptyList())
                    }
                }
                // Search mode is set even for empty results, so the list shows the search-empty
                // text instead of the nearby-empty text.
                isShowingSearchResults = true
                nearbyItems = results
                val first = results.firstOrNull()
                if (first != null) {
                    // Keep the move to the first result from triggering a reverse lookup that would replace the results.
                    suppressRefreshUntilMs = System.currentTimeMillis() + 1500
                    moveCenter(first.latitude, first.longitude, refresh = false)
                    // Title and address come from the result, each falling back to the other; they
                    // are set even when moveCenter skipped a move that was too small.
                    centerTitle = first.name.ifBlank { first.address }
                    centerAddress = first.address.ifBlank { first.name }
                }
            } finally {
                // Reset in finally so the search button comes back even if the coroutine is
                // cancelled.
                isSearching = false
            }
        }
    }

    // Runs once per composition. When there is no starting point and a last known location exists,
    // moveCenter handles the refresh for that move and the effect returns early; otherwise the
    // refresh here fills the title and list for the starting centre.
    LaunchedEffect(Unit) {
        if (initialLatitude == null || initialLongitude == null) {
            FeedLocation.lastKnown(context)?.let { (lat, lng) ->
                moveCenter(lat, lng)
                return@LaunchedEffect
            }
        }
        scheduleRefresh(centerLat, centerLng)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(WeddingPlanStringRes.get(R.string.editor_map_title, language)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                actions = {
                    TextButton(onClick = ::confirmCenterSelection) {
                        Text(WeddingPlanStringRes.get(R.string.editor_map_confirm, language))
                    }
                },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                OutlinedTextField(
                    value = searchText,
                    onValueChange = { searchText = it },
                    modifier = Modifier.weight(1f),
                    placeholder = {
                        Text(WeddingPlanStringRes.get(R.string.editor_map_search_placeholder, language))
                    },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { runKeywordSearch() }),
                )
                // While a search runs, the button is replaced by a spinner, so it cannot start a
                // second search; the keyboard search action stays active.
                if (isSearching) {
                    CircularProgressIndicator(Modifier.height(24.dp))
                } else {
                    TextButton(onClick = ::runKeywordSearch) {
                        SearchButtonLabel(language)(this)
                    }
                }
                // Tries a fresh fix off the main thread with an 8 second timeout and falls back to
                // the last known location when that returns null; if both are missing the centre
                // does not move.
                IconButton(onClick = {
                    scope.launch {
                        val fix = withContext(Dispatchers.IO) {
                            FeedLocation.fetchFreshLocation(context, timeoutMs = 8_000)
                        }
                        if (fix != null) {
                            moveCenter(fix.first, fix.second)
                        } else {
                            FeedLocation.lastKnown(context)?.let { (lat, lng) ->
                                moveCenter(lat, lng)
                            }
                        }
                    }
                }) {
                    Text(
                        WeddingPlanStringRes.get(R.string.editor_map_locate_me, language),
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(300.dp),
            ) {
                // The model URL changes with every centre change, so each move loads a new image
                // centred on the new point.
                AsyncImage(
                    model = mapStaticPreviewUrl(centerLat, centerLng),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .pointerInput(Unit) {
                            // Converts the tap's pixel offset from the map centre into a coordinate shift.
                            detectTapGestures { offset ->
                                val metersPerPx = metersPerPixel(centerLat, MAP_ZOOM) /
                                    maxOf(size.width / 800f, size.height / 600f)
                                // The image is cropped to fill the box, so the larger of the two
                                // scale factors from the 800×600 source applies; a 1080×788 px box
                                // scales by max(1.35, 1.31) = 1.35, making each screen pixel about
                                // 2.39 / 1.35 ≈ 1.77 m at the equator.
                                val centerX = size.width / 2f
                                val centerY = size.height / 2f
                                // centerLat and centerLng are state reads inside the handler, so
                                // each tap uses the current centre even though the pointerInput
                                // key never changes.
                                val deltaMetersX = (offset.x - centerX) * metersPerPx
                                val deltaMetersY = (offset.y - centerY) * metersPerPx
                                // A degree of latitude is taken as 111 320 m; longitude degrees
                                // shrink with the cosine, floored at 0.1 so the divisor stays away
                                // from zero near the poles. A tap 100 px right of centre at 1.77
                                // m/px moves 177 m east, about 0.0016 degrees at the equator.
                                val latDelta = deltaMetersY / 111_320.0
                                val lngDelta = deltaMetersX /
                                    (111_320.0 * cos(Math.toRadians(centerLat)).coerceAtLeast(0.1))
                                // Screen y grows downward, so a tap below the centre subtracts
                                // latitude and moves the point south.
                                moveCenter(centerLat - latDelta, centerLng + lngDelta)
                            }
                        },
                    contentScale = ContentScale.Crop,
                )
                // The pin marks the map centre, which is the point the tap maths and the lookups
                // use; it is drawn 20 dp above the box centre.
                Icon(
                    Icons.Default.LocationOn,
                    contentDescription = null,
                    tint = Color(0xFFE53935),
                    modifier = Modifier
                        .align(Alignment.Center)
                        .offset { IntOffset(0, (-20).dp.roundToPx()) },
                )
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // The title is blank until the first lookup finishes, so a hint is shown in its
                // place.
                ThemedText(
                    centerTitle.ifBlank { WeddingPlanStringRes.get(R.string.editor_map_drag_hint, language) },
                    Modifier.fillMaxWidth(),
                    language,
                    style = MaterialTheme.typography.titleMedium,
                    textAlign = TextAlign.Start,
                )
                if (centerAddress.isNotBlank()) {
                    ThemedText(
                        centerAddress,
                        Modifier.fillMaxWidth(),
                        language,
                        style = MaterialTheme.typography.bodySmall.copy(
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        ),
                        textAlign = TextAlign.Start,
                    )
                }
            }
            HorizontalDivider()
            // weight(1f) gives the list the height left below the map and the address block.
            LazyColumn(Modifier.fillMaxWidth().weight(1f)) {
                item {
                    Text(
                        if (isShowingSearchResults) {
                            WeddingPlanStringRes.get(R.string.editor_map_search_results, language)
                        } else {
                            WeddingPlanStringRes.get(R.string.editor_nearby_pois_title, language)
                        },
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                        style = MaterialTheme.typography.titleSmall,
                    )
                }
                // Loading takes priority over results, so during a refresh the old list is hidden
                // instead of shown out of date.
                if (isLoadingNearby) {
                    item {
                        Box(
                            Modifier.fillMaxWidth().padding(24.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                CircularProgressIndicator(Modifier.size(24.dp))
                                ThemedText(
                                    WeddingPlanStringRes.get(R.string.editor_nearby_loading, language),
                                    Modifier,
                                    language,
                                    style = MaterialTheme.typography.bodySmall.copy(
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    ),
                                    textAlign = TextAlign.Center,
                                )
                            }
                        }
                    }
                } else if (nearbyItems.isEmpty()) {
                    item {
                        // The empty message depends on whether the list would hold search results
                        // or nearby places.
                        Text(
                            if (isShowingSearchResults) {
                                WeddingPlanStringRes.get(R.string.editor_map_search_empty, language)
                            } else {
                                WeddingPlanStringRes.get(R.string.editor_nearby_empty, language)
                            },
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                            style = MaterialTheme.typography.bodySmall.copy(
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            ),
                        )
                    }
                } else {
                    // Keys must be unique within the list. The index keeps entries with the same
                    // name and coordinates apart.
                    itemsIndexed(
                        nearbyItems,
                        key = { index, it -> "$index-${it.name}-${it.latitude}-${it.longitude}" },
                    ) { _, item ->
                        ListItem(
                            leadingContent = {
                                Icon(
                                    Icons.Default.LocationOn,
                                    contentDescription = null,
                                    tint = MaterialTheme.colorScheme.primary,
                                )
                            },
                            headlineContent = { Text(item.name) },
                            supportingContent = {
                                val detail = listOf(item.address, item.district)
                                    .filter { it.isNotBlank() }
                                    .joinToString(" · ")
                                if (detail.isNotBlank()) {
                                    // Address and district are joined with a middle dot, blanks
                                    // are skipped, and the line is left out when both are blank.
                                    Text(detail, style = MaterialTheme.typography.bodySmall)
                                }
                            },
                            trailingContent = {
                                item.distanceM?.let { distance ->
                                    Text(
                                        "${distance.roundToInt()}m",
                                        style = MaterialTheme.typography.labelSmall,
                                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    )
                                }
                            },
                            modifier = Modifier.clickable { selectNearbyPoi(item) },
                        )
                    }
                }
            }
        }
    }
}
