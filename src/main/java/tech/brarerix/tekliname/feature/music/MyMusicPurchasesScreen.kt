/*
 * Shows the signed-in user's purchased music as a list that can be browsed by song or grouped by
 * artist, and plays tracks through an OwnedMusicPlayer. Purchases are fetched off the main thread
 * whenever reloadToken changes, and each successful fetch also replaces the player's playlist. The
 * composable's own state (items, browseMode, artistFilter, showFullPlayer) picks which branch of
 * the content lambda renders. Taps go through playItem, which queues the visible list, starts
 * playback, opens the full player sheet and reports the play in the background. LibraryTrackRow
 * and CoverThumb are the row and artwork pieces used by the lists.
 */
package tech.brarerix.tekliname.feature.music

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Button
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.style.TextOverflow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.MusicPurchaseItemDto
import tech.brarerix.tekliname.core.models.WallDisplayL10n
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.RemoteImage
import tech.brarerix.tekliname.ui.ThemedText

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyMusicPurchasesScreen(
    language: AppLanguage,
    embedded: Boolean = false,
    player: OwnedMusicPlayer? = null,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val api = remember { TekliNameApi(ApiClient(TokenStore(context.applicationContext))) }
    // Keyed on player, so a host-supplied player is used as is; otherwise one player is built once
    // per screen from the application context.
    val ownedPlayer = remember(player) { player ?: OwnedMusicPlayer(context.applicationContext) }
    val playerState by ownedPlayer.state.collectAsState()
    var items by remember { mutableStateOf<List<MusicPurchaseItemDto>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }
    var loadError by remember { mutableStateOf<String?>(null) }
    var reloadToken by remember { mutableIntStateOf(0) }
    var browseMode by remember { mutableStateOf(LibraryBrowseMode.Songs) }
    var artistFilter by remember { mutableStateOf("") }
    var showFullPlayer by remember { mutableStateOf(false) }
    // Keyed on the same player as the remember above, so the player this effect may release is the
    // one the screen has been using.
    DisposableEffect(player) {
        onDispose {
            // A player passed in by the host outlives this screen; only one created here is released.
            if (player == null) ownedPlayer.release()
        }
    }

    // Runs on first composition and again each time reloadToken is incremented by the retry
    // button; items keeps its previous value until the new fetch succeeds.
    LaunchedEffect(reloadToken) {
        isLoading = true
        loadError = null
        try {
            // A null results field becomes an empty list, which leads to the empty-library view
            // rather than the error view.
            items = withContext(Dispatchers.IO) { api.fetchMyMusicPurchases() }.results.orEmpty()
            ownedPlayer.setPlaylist(items, true)
        } catch (e: Exception) {
            // On failure `items` keeps its previous value, so the error view appears only when
            // nothing was loaded before. A null message falls back to the exception's own
            // description, so the error view still appears.
            loadError = e.message ?: e.toString()
        } finally {
            // Cleared on both success and failure, so neither branch can leave the spinner
            // showing.
            isLoading = false
        }
    }

    // With no filter the full list is used. Otherwise a song matches when its displayed artist,
    // after the same blank fallback used for grouping, equals the filter, so the fallback group
    // can also be opened.
    val filteredItems = remember(items, artistFilter, language) {
        if (artistFilter.isBlank()) items
        else items.filter { it.displayArtist(language).ifBlank { WallDisplayL10n.t(language, "未知艺人", "نامەلۇم") } == artistFilter }
    }
    // Builds one entry per displayed artist: (name, song count, first non-blank-key cover found).
    // For songs A (cover null), B (cover x), A (cover y), A ends as (2, y): the first A stores
    // null and the second fills it from its own cover.
    val artistGroups = remember(items, language) {
        val map = linkedMapOf<String, Pair<Int, String?>>()
        items.forEach { item ->
            val artist = item.displayArtist(language).ifBlank { WallDisplayL10n.t(language, "未知艺人", "نامەلۇم") }
            val prev = map[artist]
            map[artist] = ((prev?.first ?: 0) + 1) to (prev?.second ?: item.coverImage)
        }
        // Sorting by name discards the linked map's insertion order, so the artist list is
        // alphabetical by the default string ordering.
        map.entries
            .map { Triple(it.key, it.value.first, it.value.second) }
            .sortedBy { it.first }
    }

    val currentTrack = playerState.currentTrack
    // The sheet needs both the flag and a current track; if the track becomes null the sheet
    // disappears even though showFullPlayer stays true.
    if (showFullPlayer && currentTrack != null) {
        OwnedMusicPlayerSheet(
            state = playerState,
            language = language,
            onDismiss = { showFullPlayer = false },
            onToggle = { ownedPlayer.toggle() },
            onPrevious = { ownedPlayer.previous() },
            onNext = { ownedPlayer.next(manual = true) },
            onSeek = { ownedPlayer.seekTo(it) },
            onCycleMode = { ownedPlayer.cycleMode() },
        )
    }

    // Tapping a song without a playable URL does nothing. Otherwise the player queue is set to the
    // songs currently listed (all songs if the filter matches none) before that song is played.
    val playItem: (MusicPurchaseItemDto) -> Unit = { item ->
        if (item.playableUrl() != null) {
            ownedPlayer.setPlaylist(filteredItems.ifEmpty { items }, true)
            ownedPlayer.play(item)
            showFullPlayer = true
            item.musicId?.let { id ->
                scope.launch {
                    // runCatching drops any failure of the play report, so a network error never
                    // reaches the UI or cancels playback.
                    runCatching { withContext(Dispatchers.IO) { api.recordMyPurchasesPlay(id) } }
                }
            }
        }
    }

    // Each branch applies the incoming modifier only to its outer container, so Scaffold padding
    // reaches the whole branch once.
    val content: @Composable (Modifier) -> Unit = { modifier ->
            when {
                // The spinner only covers the first load; a reload with songs already present
                // keeps the list visible while loading.
                isLoading && items.isEmpty() -> {
                    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator()
                    }
                }
                // Checked before the plain empty case, so a failed fetch with nothing loaded shows
                // the error and retry button instead of the empty-library message.
                items.isEmpty() && loadError != null -> {
                    Column(
                        modifier = modifier.fillMaxSize().padding(24.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        ThemedText(loadError.orEmpty(), language = language, color = MaterialTheme.colorScheme.error)
                        Spacer(Modifier.height(8.dp))
                        // Incrementing reloadToken restarts the LaunchedEffect above, which
                        // refetches.
                        Button(onClick = { reloadToken++ }) { L10nText(R.string.common_retry, language = language) }
                    }
                }
                items.isEmpty() -> {
                    Column(
                        modifier = modifier.fillMaxSize().padding(24.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        L10nText(R.string.my_music_empty, language = language)
                        Spacer(Modifier.height(8.dp))
                        L10nText(R.string.my_music_empty_hint, language = language, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
                else -> {
                    Box(modifier = modifier.fillMaxSize()) {
                        Column(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
                            SingleChoiceSegmentedButtonRow(
                                modifier = Modifier.fillMaxWidth().padding(top = 8.dp, bottom = 8.dp),
                            ) {
                                SegmentedButton(
                                    selected = browseMode == LibraryBrowseMode.Songs,
                                    onClick = { browseMode = LibraryBrowseMode.Songs; artistFilter = "" },
                                    shape = SegmentedButtonDefaults.itemShape(0, 2),
                                ) { L10nText(R.string.library_songs_by_albums, language = language) }
                                SegmentedButton(
                                    selected = browseMode == LibraryBrowseMode.Artists,
                                    onClick = { browseMode = LibraryBrowseMode.Artists },
                                    shape = SegmentedButtonDefaults.itemShape(1, 2),
                                ) { L10nText(R.string.library_songs_by_artists, language = language) }
                            }
                            // The artist list only shows when no artist is chosen; once one is
                            // picked, the else branch lists that artist's songs.
                            if (browseMode == LibraryBrowseMode.Artists && artistFilter.isBlank()) {
                                LazyColumn(
                                    verticalArrangement = Arrangement.spacedBy(10.dp),
                                ) {
                                    // Artist names are the grouping map's keys, so they are unique
                                    // and can serve as LazyColumn keys.
                                    items(artistGroups, key = { it.first }) { (name, count, cover) ->
                                        Row(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .clickable { artistFilter = name }
                                                .padding(16.dp),
                                            verticalAlignment = Alignment.CenterVertically,
                                        ) {
                                            CoverThumb(cover = cover, size = 52)
                                            Spacer(Modifier.width(12.dp))
                                            Column(Modifier.weight(1f)) {
                                                ThemedText(name, style = MaterialTheme.typography.titleMedium, language = language)
                                                // Shows the song count for that artist as a bare
                                                // number.
                                                ThemedText("$count", style = MaterialTheme.typography.bodySmall, language = language, color = MaterialTheme.colorScheme.onSurfaceVariant)
                                            }
                                        }
                                    }
                                }
                            } else {
                                LazyColumn(
                                    verticalArrangement = Arrangement.spacedBy(10.dp),
                                    contentPadding = PaddingValues(bottom = if (currentTrack != null) 96.dp else 16.dp),
                                ) {
                                    if (artistFilter.isNotBlank()) {
                                        // Header of a single artist's songs; tapping it returns to the artist list.
                                        item {
                                            TextButton(onClick = { artistFilter = ""; browseMode = LibraryBrowseMode.Artists }) {
                                                ThemedText(artistFilter, language = language)
                                            }
                                        }
                                    }
                                    // Keys are song ids, and LazyColumn rejects duplicate keys, so
                                    // each id must appear once in the list.
                                    items(filteredItems, key = { it.id }) { item ->
                                        LibraryTrackRow(
                                            item,
                                            language,
                                            playerState.currentTrack?.id == item.id,
                                            playerState.isPlaying,
                                        ) { playItem(item) }
                                    }
                                }
                            }
                        }

                        // Drawn after the Column inside the same Box, so the mini bar sits on top
                        // of the list at the bottom.
                        currentTrack?.let { track ->
                            OwnedMusicMiniBar(
                                track = track,
                                isPlaying = playerState.isPlaying,
                                language = language,
                                onExpand = { showFullPlayer = true },
                                onToggle = { ownedPlayer.toggle() },
                                onNext = { ownedPlayer.next(manual = true) },
                                modifier = Modifier.align(Alignment.BottomCenter),
                            )
                        }
                    }
                }
            }
    }

        // When embedded, no app bar or Scaffold padding is added; the host's layout supplies them.
        if (embedded) {
            content(Modifier)
        } else {
            Scaffold(topBar = { TopAppBar(title = { L10nText(R.string.profile_my_music, language = language) }) }) { padding ->
                content(Modifier.padding(padding))
            }
        }
}

/**
 * Renders one song row with a cover badge, title, optional artist and a line of price and audio
 * labels; the whole row is clickable.
 */
@Composable
internal fun LibraryTrackRow(
    dto: MusicPurchaseItemDto,
    language: AppLanguage,
    canPlay: Boolean,
    isCurrent: Boolean,
    onClick: () -> Unit,
) {
    val primary = MaterialTheme.colorScheme.primary
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(modifier = Modifier) {
            CoverThumb(dto.coverImage, 64)
            Box(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(4.dp)
                    .size(22.dp)
                    .background(Color.Black.copy(alpha = 0.45f), CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // Pause is drawn only when both the third and fourth arguments are true; every
                // other row gets the play arrow.
                Icon(
                    if (canPlay && isCurrent) Icons.Default.Pause else Icons.Default.PlayArrow,
                    null,
                    Modifier.size(14.dp),
                    Color.White,
                )
            }
        }
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            ThemedText(
                dto.displayTitle(language),
                style = MaterialTheme.typography.titleMedium,
                language = language,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                color = if (canPlay) primary else MaterialTheme.colorScheme.onSurface,
            )
            // A blank artist line is left out rather than drawn as an empty text.
            dto.displayArtist(language).takeIf { it.isNotBlank() }?.let { artist ->
                ThemedText(
                    artist,
                    style = MaterialTheme.typography.bodySmall,
                    language = language,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                when {
                    // The free badge takes precedence; the price is shown only for non-free songs
                    // with a positive amount, and a null price counts as zero, so nothing is
                    // shown.
                    dto.showsFreeBadge -> ThemedText(
                        WallDisplayL10n.t(language, "免费", "ھەقسىز"),
                        style = MaterialTheme.typography.labelSmall,
                        language = language,
                        color = Color(0xFF2E7D32),
                    )
                    (dto.pricePaid ?: 0.0) > 0 -> ThemedText(
                        "¥${String.format("%.2f", dto.pricePaid)}",
                        style = MaterialTheme.typography.labelMedium,
                        language = language,
                        color = primary,
                    )
                }
                // Uses the same playableUrl check as playItem, so rows carrying this label are the
                // ones whose taps are ignored.
                if (dto.playableUrl() == null) {
                    ThemedText(
                        WallDisplayL10n.t(language, "暂无音频", "ئاۋاز يوق"),
                        style = MaterialTheme.typography.labelSmall,
                        language = language,
                        color = Color(0xFFE65100),
                    )
                }
            }
        }
    }
}

/**
 * Draws square artwork with corners rounded to 22 percent of the side, or a tinted music-note
 * placeholder when the cover is null or blank.
 */
@Composable
internal fun CoverThumb(cover: String?, size: Int) {
    val primary = MaterialTheme.colorScheme.primary
    Box(modifier = Modifier.size(size.dp).clip(RoundedCornerShape((size * 0.22f).dp))) {
        if (cover.isNullOrBlank()) {
            Box(modifier = Modifier.fillMaxSize().background(primary.copy(alpha = 0.14f)), contentAlignment = Alignment.Center) {
                Icon(Icons.Default.MusicNote, null, tint = primary)
            }
        } else {
            // The image's own corner radius is truncated to whole dp: size 64 gives a 14.08 dp
            // clip and a radius of 14, size 52 gives 11.44 and 11.
            RemoteImage(url = cover, modifier = Modifier.fillMaxSize(), cornerRadius = (size * 0.22f).toInt())
        }
    }
}
