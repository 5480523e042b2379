/*
 * Builds a music store screen with two tabs. The store tab loads the background-music catalog for
 * the current language and narrows it by search text and category. The second tab hands off to
 * MyMusicPurchasesScreen. Two players are kept: previewPlayer plays locked items by URL, and
 * playMode plays unlocked items as a playlist. Starting one stops the other. Every row tap goes
 * through onPlay. Tapping buy swaps the whole scaffold for MusicPurchaseScreen, and a finished
 * purchase bumps reloadToken so the catalog loads again. MusicMallRow draws one catalog entry with
 * its cover, play icon, price label and buy or owned marker.
 */
package tech.brarerix.tekliname.feature.music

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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.BackgroundMusicItemDto
import tech.brarerix.tekliname.core.models.MusicPurchaseItemDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.feature.invitations.InvitationMusicPlayer
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.RemoteImage
import tech.brarerix.tekliname.ui.ThemedText

/** Music mall: searchable catalog with category filter and previews, plus the owned-music tab. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MusicMallScreen(
    language: AppLanguage,
    isLoggedIn: Boolean = true,
    onRequestLogin: () -> Unit = {},
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // remember has no keys, so the API client is built once per screen instance and is not rebuilt
    // when the language changes; it is created from the application context rather than the
    // composable's context.
    val api = remember {
        TekliNameApi(ApiClient(TokenStore(context.applicationContext)))
    }
    // Locked items play here as previews, addressed by their URL. Unlocked items play through
    // playMode, which also backs the mini bar, the full sheet and the owned tab.
    val previewPlayer = remember { InvitationMusicPlayer(context.applicationContext) }
    val playMode = remember { OwnedMusicPlayer(context.applicationContext) }
    // Collecting the owned player's state as Compose state makes the row icons, mini bar and sheet
    // recompose whenever that player changes track or pauses.
    val playState by playMode.state.collectAsState()

    // Index 0 is the store tab. Any other value falls to the else branch that shows the
    // owned-music screen.
    var tabIndex by remember { mutableIntStateOf(0) }
    var items by remember { mutableStateOf<List<BackgroundMusicItemDto>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }
    var loadError by remember { mutableStateOf<String?>(null) }
    var searchText by remember { mutableStateOf("") }
    // An empty string means all categories. Otherwise it holds an item's categoryId converted with
    // toString, which is also the key used by the category chips.
    var categoryFilter by remember { mutableStateOf("") }
    // Together with isPreviewPlaying, this records which locked item's preview is active. An empty
    // string means no preview is loaded.
    var previewingUrl by remember { mutableStateOf("") }
    var isPreviewPlaying by remember { mutableStateOf(false) }
    // While this is non-null, the purchase screen is shown in place of the whole scaffold.
    var purchaseTarget by remember { mutableStateOf<BackgroundMusicItemDto?>(null) }
    var showLoginHint by remember { mutableStateOf(false) }
    // Nothing reads this value except the LaunchedEffect key. Incrementing it from the retry
    // button or after a purchase re-runs the catalog load.
    var reloadToken by remember { mutableIntStateOf(0) }
    var showLibraryPlayer by remember { mutableStateOf(false) }

    // Both players are released when the screen leaves composition, so neither keeps playing after
    // the user navigates away.
    DisposableEffect(Unit) {
        onDispose {
            previewPlayer.release()
            playMode.release()
        }
    }

    // The effect restarts whenever the language, the tab or reloadToken changes, and Compose
    // cancels the run it replaces.
    LaunchedEffect(language, tabIndex, reloadToken) {
        // Leaving the store tab stops only the preview. playMode keeps running because the owned
        // tab receives the same instance.
        if (tabIndex != 0) {
            previewPlayer.release()
            previewingUrl = ""
            isPreviewPlaying = false
            return@LaunchedEffect
        }
        // items is not cleared here, so a reload keeps the old list on screen. The spinner below
        // appears only when items is empty.
        isLoading = true
        loadError = null
        try {
            items = withContext(Dispatchers.IO) {
                loadBackgroundMusic(api, language)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // If the exception carries no message, loadError stays null. An empty catalog then
            // shows the empty text instead of the retry view.
            loadError = e.message
        } finally {
            // A cancelled run skips this, leaving isLoading to the run that replaced it so the
            // spinner does not flicker off.
            if (isActive) isLoading = false
        }
    }

    // Distinct categories in catalog order, keyed by category id.
    val categories = remember(items, language) {
        // Items with no categoryId are skipped. The label falls back to the id text when no
        // display name exists. For example, ids 3, 5, 3 yield [("3", name of 3), ("5", name of
        // 5)].
        val seen = LinkedHashSet<String>()
        buildList {
            for (item in items) {
                val key = item.categoryId?.toString() ?: continue
                if (!seen.add(key)) continue
                add(key to (item.displayCategoryName(language) ?: key))
            }
        }
    }

    // The category filter is applied first, then the search. The query is trimmed and lowercased
    // and matched against the title or the artist. For example, " Rain " becomes "rain" and
    // matches the title "Summer Rain". A blank query keeps every item in the chosen category.
    val filtered = remember(items, searchText, categoryFilter, language) {
        val query = searchText.trim().lowercase()
        items.filter { item ->
            if (categoryFilter.isNotEmpty() && item.categoryId?.toString() != categoryFilter) return@filter false
            if (query.isEmpty()) return@filter true
            val title = item.displayTitle(language).lowercase()
            val artist = item.displayArtist(language).lowercase()
            title.contains(query) || artist.contains(query)
        }
    }

    // The preview player is released rather than paused, so the next preview loads its URL from
    // scratch.
    fun stopPreview() {
        previewPlayer.release()
        previewingUrl = ""
        isPreviewPlaying = false
    }

    // The owned player is stopped and its sheet hidden first, so only one player is ever audible.
    fun togglePreview(item: BackgroundMusicItemDto) {
        playMode.stop()
        showLibraryPlayer = false
        // Only a preview of the same URL that is currently playing is toggled in place. The flag
        // is then read back from the player. A paused preview of the same item goes through load
        // again below.
        if (previewingUrl == item.url && isPreviewPlaying) {
            previewPlayer.toggle()
            isPreviewPlaying = previewPlayer.isPlaying()
            return
        }
        // The callback is attached before load, so changes the player reports, such as the track
        // ending, update the row icon.
        previewPlayer.onPlaybackChanged = { isPreviewPlaying = it }
        previewPlayer.load(item.url)
        previewingUrl = item.url
        // The flag is set to true right away, before the player reports anything, so the row shows
        // pause immediately.
        isPreviewPlaying = true
        // The preview play is recorded in the background. runCatching drops any failure, so
        // recording never affects what plays.
        scope.launch {
            runCatching {
                withContext(Dispatchers.IO) { recordPreviewPlay(api, item) }
            }
        }
    }

    // The playlist is the list the user tapped from, with locked items removed and items that
    // fromCatalog cannot convert dropped. For example, [A open, B locked, C open] gives [A, C]. If
    // the tapped item itself cannot be converted, the method returns after the preview has already
    // been stopped.
    fun playLibrary(list: List<BackgroundMusicItemDto>, item: BackgroundMusicItemDto) {
        stopPreview()
        val playlist = list.filterNot { it.isLocked() }.mapNotNull { MusicPurchaseItemDto.fromCatalog(it) }
        val track = MusicPurchaseItemDto.fromCatalog(item) ?: return
        // The playlist is replaced before play starts the tapped track, and the full sheet is then
        // opened for it.
        playMode.setPlaylist(playlist, true)
        playMode.play(track)
        showLibraryPlayer = true
        // The library play is recorded off the main thread, and failures are ignored just as for
        // previews.
        scope.launch {
            runCatching {
                withContext(Dispatchers.IO) { recordLibraryPlay(api, item) }
            }
        }
    }

    // Items that are not locked go to the owned player; locked items only get a preview.
    fun onPlay(list: List<BackgroundMusicItemDto>, item: BackgroundMusicItemDto) {
        if (!item.isLocked()) playLibrary(list, item) else togglePreview(item)
    }

    // This dialog appears when buy is tapped while logged out. Confirming closes it and calls
    // onRequestLogin. Dismissing it just closes it.
    if (showLoginHint) {
        AlertDialog(
            onDismissRequest = { showLoginHint = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showLoginHint = false
                        onRequestLogin()
                    },
                ) {
                    L10nText(
                        resId = R.string.music_mall_login,
                        language = language,
                    )
                }
            },
            text = {
                L10nText(
                    resId = R.string.music_mall_login_required,
                    language = language,
                )
            },
        )
    }

    // The sheet needs both the flag and a current track, so it disappears if the player clears its
    // track. The callbacks are passed by position, so their order must match the sheet's parameter
    // list.
    if (showLibraryPlayer && playState.currentTrack != null) {
        OwnedMusicPlayerSheet(
            playState,
            language,
            { showLibraryPlayer = false },
            { playMode.toggle() },
            { playMode.previous() },
            { playMode.next(true) },
            { playMode.seekTo(it) },
            { playMode.cycleMode() },
        )
    }

    // The state is copied to a local value so it can be smart-cast to non-null for the purchase
    // screen's arguments.
    val target = purchaseTarget
    if (target != null) {
        // After a purchase, reloadToken is bumped so the reloaded catalog carries the new locked
        // and owned flags for this item.
        MusicPurchaseScreen(
            musicId = target.id,
            musicTitle = target.displayTitle(language),
            language = language,
            onBack = { purchaseTarget = null },
            onPurchased = {
                purchaseTarget = null
                reloadToken++
            },
        )
    } else {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        L10nText(
                            resId = R.string.music_mall_title,
                            language = language,
                        )
                    },
                )
            },
        ) { innerPadding ->
            Column(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .padding(innerPadding),
            ) {
                // Switching tabs changes tabIndex, which restarts the load effect. Leaving the
                // store tab stops the preview there.
                TabRow(selectedTabIndex = tabIndex) {
                    Tab(
                        selected = tabIndex == 0,
                        onClick = { tabIndex = 0 },
                        text = { L10nText(resId = R.string.music_mall_tab_store, language = language) },
                    )
                    Tab(
                        selected = tabIndex == 1,
                        onClick = { tabIndex = 1 },
                        text = { L10nText(resId = R.string.music_mall_tab_mine, language = language) },
                    )
                }

                when (tabIndex) {
                    0 ->
                        when {
                            // The spinner appears only when nothing is loaded yet. A reload with
                            // items present keeps showing the list.
                            isLoading && items.isEmpty() -> {
                                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                                    CircularProgressIndicator()
                                }
                            }
                            // The error view with retry appears only when there is nothing else to
                            // show. A failed reload over an existing list keeps the list and hides
                            // the error.
                            items.isEmpty() && loadError != null -> {
                                Column(
                                    Modifier
                                        .fillMaxSize()
                                        .padding(24.dp),
                                    verticalArrangement = Arrangement.Center,
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                ) {
                                    ThemedText(
                                        text = loadError.orEmpty(),
                                        language = language,
                                        color = MaterialTheme.colorScheme.error,
                                    )
                                    Spacer(Modifier.height(8.dp))
                                    Button(onClick = { reloadToken++ }) {
                                        L10nText(
                                            resId = R.string.music_mall_retry,
                                            language = language,
                                        )
                                    }
                                }
                            }
                            // This branch is reached when the load finished with no items and no
                            // error message.
                            items.isEmpty() -> {
                                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                                    L10nText(
                                        resId = R.string.music_mall_empty,
                                        language = language,
                                    )
                                }
                            }
                            else -> {
                                Box(Modifier.fillMaxSize()) {
                                    Column(
                                        modifier =
                                            Modifier
                                                .fillMaxSize()
                                                .padding(horizontal = 16.dp),
                                    ) {
                                        // Each keystroke updates searchText, which re-runs the
                                        // filtered computation above.
                                        OutlinedTextField(
                                            value = searchText,
                                            onValueChange = { searchText = it },
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .padding(vertical = 8.dp),
                                            label = {
                                                L10nText(
                                                    resId = R.string.music_mall_search,
                                                    language = language,
                                                )
                                            },
                                            singleLine = true,
                                        )
                                        // The chip row is hidden when no item has a categoryId.
                                        // The leading chip clears the filter and is selected while
                                        // the filter is empty.
                                        if (categories.isNotEmpty()) {
                                            Row(
                                                Modifier
                                                    .fillMaxWidth()
                                                    .horizontalScroll(rememberScrollState())
                                                    .padding(bottom = 8.dp),
                                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                            ) {
                                                FilterChip(
                                                    selected = categoryFilter.isEmpty(),
                                                    onClick = { categoryFilter = "" },
                                                    label = {
                                                        L10nText(
                                                            resId = R.string.music_mall_all_categories,
                                                            language = language,
                                                        )
                                                    },
                                                )
                                                // Each chip sets the filter to its category key.
                                                // Tapping an already selected chip keeps it
                                                // selected; only the leading chip clears the filter.
                                                categories.forEach { (key, label) ->
                                                    FilterChip(
                                                        selected = categoryFilter == key,
                                                        onClick = { categoryFilter = key },
                                                        label = { ThemedText(text = label, language = language) },
                                                    )
                                                }
                                            }
                                        }
                                        // Shown when the catalog has items but none survive the
                                        // category and search filters.
                                        if (filtered.isEmpty()) {
                                            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                                                L10nText(
                                                    resId = R.string.music_mall_no_match,
                                                    language = language,
                                                )
                                            }
                                        } else {
                                            // When a track is current, the mini bar overlays the
                                            // bottom of the list. The extra padding, 96 dp instead
                                            // of 16, keeps the last row from hiding behind it.
                                            LazyColumn(
                                                contentPadding =
                                                    PaddingValues(
                                                        bottom =
                                                            if (playState.currentTrack != null) {
                                                                96.dp
                                                            } else {
                                                                16.dp
                                                            },
                                                    ),
                                                verticalArrangement = Arrangement.spacedBy(10.dp),
                                            ) {
                                                // Rows are keyed by id so they keep their identity
                                                // as the filter changes. LazyColumn requires these
                                                // keys to be unique.
                                                items(filtered, key = { it.id }) { item ->
                                                    val isPlaying =
                                                        if (item.isLocked()) {
                                                            // A locked row shows pause only while its own
                                                            // preview URL is playing. An open row shows pause
                                                            // only while the owned player is playing the track
                                                            // with its id.
                                                            previewingUrl == item.url && isPreviewPlaying
                                                        } else {
                                                            playState.currentTrack?.musicId == item.id && playState.isPlaying
                                                        }
                                                    // The row's click passes the current filtered list,
                                                    // so the playlist built for open items follows the
                                                    // active search and category.
                                                    MusicMallRow(
                                                        item = item,
                                                        language = language,
                                                        isPlaying = isPlaying,
                                                        onClick = { onPlay(filtered, item) },
                                                        onBuy = {
                                                            if (isLoggedIn) {
                                                                // Logged-in users go to the purchase screen;
                                                                // otherwise only the login hint dialog is shown.
                                                                purchaseTarget = item
                                                            } else {
                                                                showLoginHint = true
                                                            }
                                                        },
                                                    )
                                                }
                                            }
                                        }
                                    }
                                    // The mini bar is aligned to the bottom of the enclosing Box,
                                    // drawn over the list. Tapping it reopens the full sheet.
                                    val currentTrack = playState.currentTrack
                                    if (currentTrack != null) {
                                        OwnedMusicMiniBar(
                                            currentTrack,
                                            playState.isPlaying,
                                            language,
                                            { showLibraryPlayer = true },
                                            { playMode.toggle() },
                                            { playMode.next(true) },
                                            Modifier.align(Alignment.BottomCenter),
                                        )
                                    }
                                }
                            }
                        }
                    else -> {
                        // The same playMode instance is passed in, so a track started in the store
                        // keeps playing and stays controllable on this tab.
                        MyMusicPurchasesScreen(language, true, playMode)
                    }
                }
            }
        }
    }
}

/**
 * Lays out one catalog entry: a 56 dp cover or a tinted note placeholder, a play or pause icon,
 * the title and artist, a price or status label with the category, and on the right a buy button
 * or owned check. The whole row and the icon button both call onClick, and only the buy button
 * calls onBuy.
 */
@Composable
private fun MusicMallRow(
    item: BackgroundMusicItemDto,
    language: AppLanguage,
    isPlaying: Boolean,
    onClick: () -> Unit,
    onBuy: () -> Unit,
) {
    val primary = MaterialTheme.colorScheme.primary
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier =
                Modifier
                    .size(56.dp)
                    .clip(RoundedCornerShape(12.dp)),
        ) {
            // The remote cover is used only when the URL is non-blank. Otherwise a primary-tinted
            // box with a note icon fills the same clipped square.
            if (item.coverImage != null && item.coverImage.isNotBlank()) {
                RemoteImage(
                    item.coverImage,
                    Modifier.fillMaxSize(),
                    12,
                )
            } else {
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(primary.copy(alpha = 0.14f)),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Default.MusicNote, contentDescription = null, tint = primary)
                }
            }
        }
        Spacer(modifier = Modifier.width(10.dp))
        IconButton(onClick = onClick) {
            Icon(
                if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
                contentDescription = null,
                tint = primary,
            )
        }
        Column(modifier = Modifier.weight(1f)) {
            ThemedText(
                text = item.displayTitle(language),
                language = language,
                style = MaterialTheme.typography.titleMedium,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // The artist line is left out entirely when the artist text is blank.
            val artist = item.displayArtist(language).takeIf { it.isNotBlank() }
            if (artist != null) {
                ThemedText(
                    text = artist,
                    language = language,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // The free label wins over owned, and owned wins over the price. For example, a null
            // price with requiresPurchase unset counts as free, while a price of 0.0 with
            // requiresPurchase true falls through to owned or the price.
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Free when flagged free, or priced at zero without a purchase requirement.
                if (item.isFree == true || ((item.price ?: 0.0) <= 0.0 && item.requiresPurchase != true)) {
                    L10nText(
                        resId = R.string.music_mall_free,
                        language = language,
                        style = MaterialTheme.typography.labelSmall,
                    )
                } else if (item.isOwned == true) {
                    L10nText(
                        resId = R.string.music_mall_owned,
                        language = language,
                        style = MaterialTheme.typography.labelSmall,
                    )
                } else if (item.displayPrice().isNotEmpty()) {
                    ThemedText(
                        text = item.displayPrice(),
                        language = language,
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.secondary,
                    )
                }
                // The category label follows the price label only when a display name exists for
                // the language.
                item.displayCategoryName(language)?.let { category ->
                    ThemedText(
                        text = category,
                        language = language,
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
        Spacer(Modifier.width(8.dp))
        // Locked items get a buy button, owned items get a check icon, and other unlocked items
        // get nothing on the right.
        if (item.isLocked()) {
            Button(onClick = onBuy) {
                L10nText(resId = R.string.music_mall_buy, language = language)
            }
        } else if (item.isOwned == true) {
            Icon(Icons.Default.CheckCircle, contentDescription = null, tint = primary)
        }
    }
}
