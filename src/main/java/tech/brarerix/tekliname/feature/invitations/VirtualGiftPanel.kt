/*
 * Shows a modal bottom sheet where a live-room viewer picks and sends a virtual gift, drawn
 * entirely from an InvitationLiveRoomUiState passed in by the caller. VirtualGiftPanel draws a
 * header with the balance and a close button. It then picks one body: an owner notice, a loading
 * spinner, a load-failure message with retry, an empty message, or a grid of gift cards. Each card
 * is drawn by VirtualGiftSkuCard, which passes a tap back as the sku id through onSendGift. The
 * panel keeps no state of its own and only reports dismiss, retry and send actions to the caller.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import eightbitlab.com.blurview.BlurTarget

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.VirtualGiftSkuDto
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.LiveGlassOverlay
import tech.brarerix.tekliname.ui.LiveGlassSurface
import tech.brarerix.tekliname.ui.RemoteImage
import tech.brarerix.tekliname.ui.ThemedText
import tech.brarerix.tekliname.ui.LiveDouyinGiftPink

/**
 * Both the sheet's own dismiss request and the Close button call onDismiss, so the caller must
 * remove the panel in response. blurTarget is only handed on to each card.
 */
@Composable
fun VirtualGiftPanel(
    state: InvitationLiveRoomUiState,
    language: AppLanguage,
    blurTarget: BlurTarget? = null,
    isOwner: Boolean = false,
    onDismiss: () -> Unit,
    onSendGift: (Int) -> Unit,
    onRetry: () -> Unit = {},
) {
    // While this stays false, any owner sees the owner tip instead of the catalog, so an owner
    // gets no gift grid to send from here.
    val allowSelfGiftForTesting = false

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = Color(0xFF121212),
    ) {
        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                L10nText(
                    R.string.virtual_gift_balance,
                    state.balanceText,
                    language = language,
                    style = MaterialTheme.typography.bodySmall,
                    color = Color.White.copy(alpha = 0.72f),
                )
                TextButton(onClick = onDismiss) {
                    L10nText(R.string.common_close, language = language, color = Color.White)
                }
            }
            L10nText(
                R.string.live_room_go_virtual_gift,
                language = language,
                style = MaterialTheme.typography.titleLarge,
                color = Color.White,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(12.dp))
            // Branches are tested top to bottom and the first match wins, so the order sets
            // priority: owner, loading, error, empty, then the grid. Loading and error screens
            // appear only while the list is empty, so a reload or error after SKUs have arrived
            // keeps the existing grid on screen.
            when {
                isOwner && !allowSelfGiftForTesting -> {
                    L10nText(
                        R.string.virtual_gift_owner_tip,
                        language = language,
                        color = Color.White.copy(alpha = 0.72f),
                    )
                    Spacer(Modifier.height(24.dp))
                }
                // For example, isLoadingGiftCatalog true with three SKUs already held skips this
                // branch and falls through to else, which draws the grid.
                state.isLoadingGiftCatalog && state.virtualGiftSkus.isEmpty() -> {
                    CircularProgressIndicator(
                        color = Color.White,
                        modifier = Modifier.align(Alignment.CenterHorizontally),
                    )
                    Spacer(Modifier.height(24.dp))
                }
                // A null or blank error fails this check, so an empty list with no message falls
                // through to the empty-state branch and offers no retry.
                state.error?.isNotBlank() == true && state.virtualGiftSkus.isEmpty() -> {
                    L10nText(
                        R.string.virtual_gift_load_failed,
                        language = language,
                        color = Color.White,
                        fontWeight = FontWeight.SemiBold,
                    )
                    ThemedText(
                        text = state.error.orEmpty(),
                        language = language,
                        color = Color.White.copy(alpha = 0.72f),
                    )
                    // Retry only calls onRetry; the sheet stays open and redraws once the caller
                    // updates state.
                    TextButton(onClick = onRetry) {
                        L10nText(R.string.common_retry, language = language, color = Color.White)
                    }
                    Spacer(Modifier.height(24.dp))
                }
                state.virtualGiftSkus.isEmpty() -> {
                    L10nText(
                        R.string.virtual_gift_empty,
                        language = language,
                        color = Color.White.copy(alpha = 0.72f),
                    )
                    Spacer(Modifier.height(24.dp))
                }
                else -> {
                    // Adaptive columns fit as many 96 dp-minimum columns as the width allows,
                    // counting the 12 dp gaps. For example, 328 dp of width gives (328 + 12) / (96
                    // + 12) = 3.1, so three columns are used, because four would need 420 dp.
                    LazyVerticalGrid(
                        columns = GridCells.Adaptive(minSize = 96.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        contentPadding = PaddingValues(bottom = 24.dp),
                    ) {
                        // The key ties each card to its sku id, so ids must be unique within
                        // virtualGiftSkus, since LazyVerticalGrid throws on duplicate keys. While
                        // giftSending is true, every card is disabled, which blocks a second send
                        // until the flag clears.
                        items(
                            items = state.virtualGiftSkus,
                            key = { it.id },
                        ) { sku ->
                            VirtualGiftSkuCard(
                                sku = sku,
                                language = language,
                                blurTarget = blurTarget,
                                enabled = !state.giftSending,
                                onClick = { onSendGift(sku.id) },
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one tappable glass tile per SKU with its icon, an optional animation badge, its name and
 * its price. It holds no state and only reports taps through onClick.
 */
@Composable
private fun VirtualGiftSkuCard(
    sku: VirtualGiftSkuDto,
    language: AppLanguage,
    blurTarget: BlurTarget?,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    LiveGlassSurface(
        target = blurTarget,
        modifier = Modifier.clickable(enabled = enabled, onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        overlay = LiveGlassOverlay.ActionBar,
        cornerRadius = 14.dp,
    ) {
        Column(
            modifier = Modifier.padding(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The image sits at the box origin, while the badge sets its own TopEnd alignment, so
            // it overlays the top-right corner of the 56 dp image, which sizes the box.
            Box(contentAlignment = Alignment.TopStart) {
                RemoteImage(
                    url = sku.iconAbsoluteUrl(),
                    modifier = Modifier.size(56.dp),
                    cornerRadius = 12,
                )
                // Animated gift types get a badge in the corner
                val effect = sku.effectType?.trim()?.lowercase().orEmpty()
                // Matching runs on the trimmed, lowercased value, so " SVGA" still shows the
                // badge. A null effectType becomes empty and, like any other unlisted value, shows
                // no badge.
                if (effect == "lottie" || effect == "svga" || effect == "video") {
                    // In the modifier chain, clipping to a 999 dp corner radius turns the 18 dp
                    // square into a circle, and clipping before background keeps the fill inside
                    // it. The 3 dp padding applied last shrinks the icon inside the colored disc.
                    Icon(
                        imageVector = Icons.Filled.AutoAwesome,
                        contentDescription = null,
                        tint = Color.White,
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .size(18.dp)
                            .clip(RoundedCornerShape(999.dp))
                            .background(Color(0xFFFF8A00))
                            .padding(3.dp),
                    )
                }
            }
            // maxLines = 2 stops long names at two lines inside the narrow grid cell.
            ThemedText(
                text = sku.displayName(language),
                language = language,
                style = MaterialTheme.typography.labelMedium,
                color = Color.White,
                fontWeight = FontWeight.SemiBold,
                maxLines = 2,
                textAlign = TextAlign.Center,
            )
            ThemedText(
                text = sku.priceLabel(language),
                language = language,
                style = MaterialTheme.typography.labelSmall,
                color = LiveDouyinGiftPink,
            )
        }
    }
}
