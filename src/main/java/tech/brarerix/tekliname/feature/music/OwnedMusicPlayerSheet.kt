package tech.brarerix.tekliname.feature.music

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Slider
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.MusicPurchaseItemDto
import tech.brarerix.tekliname.ui.ThemedText

/** Bottom bar for the loaded owned track: tap to expand, play/pause and next. */
@Composable
internal fun OwnedMusicMiniBar(
    track: MusicPurchaseItemDto,
    isPlaying: Boolean,
    language: AppLanguage,
    onExpand: () -> Unit,
    onToggle: () -> Unit,
    onNext: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val primary = MaterialTheme.colorScheme.primary
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(12.dp)
            .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(16.dp))
            .clickable(onClick = onExpand)
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CoverThumb(track.coverImage, 44)
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            ThemedText(track.displayTitle(language), language = language, maxLines = 1, overflow = TextOverflow.Ellipsis)
            track.displayArtist(language).takeIf { it.isNotBlank() }?.let {
                ThemedText(it, language = language, style = MaterialTheme.typography.bodySmall, maxLines = 1)
            }
        }
        IconButton(onClick = onToggle) { OwnedMusicMiniBarIcon(isPlaying, primary)() }
        IconButton(onClick = onNext) { Icon(Icons.Default.SkipNext, contentDescription = null, tint = primary) }
    }
}

/** Full player of the owned playlist: progress, previous / play / next and the play mode. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun OwnedMusicPlayerSheet(
    state: OwnedMusicPlayerState,
    language: AppLanguage,
    onDismiss: () -> Unit,
    onToggle: () -> Unit,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    onSeek: (Long) -> Unit,
    onCycleMode: () -> Unit,
) {
    val track = state.currentTrack ?: return
    // While the thumb is dragged, the slider shows the dragged position instead of the player's.
    val dragMs = remember { mutableStateOf<Long?>(null) }
    val progress = remember { mutableFloatStateOf(0f) }
    val duration = state.durationMs.coerceAtLeast(1L)
    val shownMs = dragMs.value ?: state.currentTimeMs
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = Color(0xFF1E1E24)) {
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            CoverThumb(track.coverImage, 160)
            ThemedText(track.displayTitle(language), language = language, style = MaterialTheme.typography.titleLarge, color = Color.White)
            ThemedText(track.displayArtist(language), language = language, color = Color.White.copy(alpha = 0.7f))
            Slider(
                value = (shownMs.toFloat() / duration).coerceIn(0f, 1f),
                onValueChange = {
                    progress.floatValue = it
                    dragMs.value = (it * duration).toLong()
                },
                onValueChangeFinished = OwnedMusicPlayerSheetLambda5({ ms -> onSeek(ms as Long) }, shownMs, progress, dragMs),
            )
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                ThemedText(formatMs(shownMs), language = language, color = Color.White, style = MaterialTheme.typography.labelSmall)
                ThemedText(formatMs(state.durationMs), language = language, color = Color.White, style = MaterialTheme.typography.labelSmall)
            }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                TextButton(onClick = onCycleMode) {
                    ListIcon()
                    Spacer(Modifier.width(4.dp))
                    ThemedText(state.playMode.label(language), language = language, color = Color.White)
                }
                IconButton(onClick = onPrevious) { SkipPreviousIcon() }
                IconButton(onClick = onToggle) { PlayPauseIcon(state.isPlaying, language, Color.White).Content() }
                IconButton(onClick = onNext) { SkipNextIcon() }
            }
        }
    }
}

/** Seeks to the dragged time and ends the drag. */
internal fun ownedMusicPlayerSheetAction(
    onSeek: (Any?) -> Unit,
    timeMs: Long,
    progressState: androidx.compose.runtime.MutableFloatState,
    dragState: androidx.compose.runtime.MutableState<Long?>,
) {
    onSeek(timeMs)
    dragState.value = null
}

private fun formatMs(ms: Long): String {
    val s = (ms / 1000).coerceAtLeast(0)
    return "%d:%02d".format(s / 60, s % 60)
}
