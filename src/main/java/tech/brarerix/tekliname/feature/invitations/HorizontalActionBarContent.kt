/*
 * Renders a horizontally scrollable bar of action chips, built from a language and a set of flags
 * and callbacks fixed when the object is constructed. Calling the instance as a composable lays
 * the chips out in a fixed order. Collapse, RSVP, share and photos always appear, and every other
 * chip appears only when its flag is true. Each label is resolved for the given language, and each
 * chip forwards to its matching callback. The object keeps no mutable state of its own; the scroll
 * position remembered inside invoke is the only state.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.ChatBubbleOutline
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Slideshow
import androidx.compose.material.icons.filled.Vibration
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.WallDisplayL10n

// ═══════════════════════════════════════════════════
// MARK: - Horizontal Action Bar
// ═══════════════════════════════════════════════════

internal class HorizontalActionBarContent(
    private val language: AppLanguage,
    private val onCollapse: () -> Unit,
    private val onRsvp: () -> Unit,
    private val enableGift: Boolean,
    private val onGift: () -> Unit,
    private val onShare: () -> Unit,
    private val onPhotos: () -> Unit,
    private val showPoster: Boolean,
    private val onPoster: () -> Unit,
    private val enableCheckin: Boolean,
    private val onCheckin: () -> Unit,
    private val showWallSetup: Boolean,
    private val onWallSetup: () -> Unit,
    private val showWallControl: Boolean,
    private val onWallControl: () -> Unit,
    private val showWallShake: Boolean,
    private val onWallShake: () -> Unit,
    private val hasMusic: Boolean,
    private val musicPlaying: Boolean,
    private val onToggleMusic: () -> Unit,
    private val onShowVolumeControl: () -> Unit,
    private val showComments: Boolean,
    private val onOpenComments: () -> Unit,
) {
    // Scrollable row of action chips drawn inside the live glass surface
    @Composable
    operator fun invoke(scope: BoxScope) {
        // Remembered across recompositions, so the scroll offset stays put when a flag changes and
        // chips are added or removed.
        val scrollState = rememberScrollState()
        // The padding comes after horizontalScroll in the modifier chain, so it pads the scrolled
        // content: the 8dp inset sits at both ends of the chip strip and scrolls with it, rather
        // than staying fixed at the bar's edges. The height is fixed at 54dp whatever the chips
        // measure.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(54.dp)
                .horizontalScroll(scrollState)
                .padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Chip order here is the on-screen order from left to right. A hidden chip leaves no
            // gap, because Arrangement.spacedBy only spaces the children actually emitted.
            ActionChip(Icons.Default.KeyboardArrowDown, WeddingPlanStringRes.get(R.string.live_room_collapse, language), language, onCollapse)
            ActionChip(Icons.Default.CheckCircle, WeddingPlanStringRes.get(R.string.live_room_rsvp, language), language, onRsvp)
            // Each optional chip is gated independently. For example, with only enableGift and
            // showComments true, the bar shows collapse, RSVP, gift, share, photos and comments.
            if (enableGift) ActionChip(Icons.Default.CardGiftcard, WeddingPlanStringRes.get(R.string.live_room_gift, language), language, onGift)
            ActionChip(Icons.Default.Share, WeddingPlanStringRes.get(R.string.live_room_share, language), language, onShare)
            ActionChip(Icons.Default.PhotoLibrary, WeddingPlanStringRes.get(R.string.live_room_photos, language), language, onPhotos)
            if (showPoster) ActionChip(Icons.Default.Image, WeddingPlanStringRes.get(R.string.live_room_poster, language), language, onPoster)
            if (enableCheckin) ActionChip(Icons.Default.QrCodeScanner, WeddingPlanStringRes.get(R.string.live_room_checkin, language), language, onCheckin)
            if (showWallSetup) ActionChip(Icons.Default.Settings, WeddingPlanStringRes.get(R.string.wall_setup_short, language), language, onWallSetup)
            if (showWallControl) ActionChip(Icons.Default.Slideshow, WeddingPlanStringRes.get(R.string.wall_control_short, language), language, onWallControl)
            // Unlike the other chips, this label comes from WallDisplayL10n.shakeGuestAction
            // rather than WeddingPlanStringRes, but it receives the same language.
            if (showWallShake) ActionChip(Icons.Default.Vibration, WallDisplayL10n.shakeGuestAction(language), language, onWallShake)
            // The music chip is the only one given a second callback, onShowVolumeControl, as a
            // fifth argument. The icon follows musicPlaying: Pause while it is true, MusicNote
            // otherwise. Both chip callbacks are the ones captured at construction.
            if (hasMusic) {
                ActionChip(
                    if (musicPlaying) Icons.Default.Pause else Icons.Default.MusicNote,
                    WeddingPlanStringRes.get(R.string.live_room_music, language),
                    language,
                    onToggleMusic,
                    onShowVolumeControl
                )
            }
            // Comments is always placed last when shown, so it is the chip reached by scrolling
            // fully to the end.
            if (showComments) ActionChip(Icons.Default.ChatBubbleOutline, WeddingPlanStringRes.get(R.string.live_room_comments, language), language, onOpenComments)
        }
    }
}
