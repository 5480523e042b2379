/*
 * Lays a music control over an invitation page. A note button in the top end corner calls
 * onToggle. While enabled, a pointer modifier on the whole layer calls onResume on every press
 * without consuming it. FirstTapElement creates the FirstTapNode once, and later recompositions
 * only swap in the new callback.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.node.PointerInputModifierNode
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

/**
 * Music layer over the invitation page: any tap on the page starts the music that autoplay held
 * back ([onResume], without taking the tap from the page), and the note button toggles it.
 */
@Composable
fun WebViewMusicTapOverlay(
    language: AppLanguage,
    onToggle: () -> Unit,
    onResume: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // With enabled false the tap modifier is left out entirely, so presses reach only the button
    // and the page.
    Box(modifier = if (enabled) modifier.then(FirstTapElement(onResume)) else modifier) {
        IconButton(
            onClick = onToggle,
            modifier = Modifier.align(Alignment.TopEnd).padding(top = 56.dp, end = 8.dp),
        ) {
            Icon(
                Icons.Default.MusicNote,
                contentDescription = WeddingPlanStringRes.get(R.string.live_room_music, language),
                tint = Color.White,
            )
        }
    }
}

/**
 * As a data class, its equality on onTap decides whether Compose calls update. A new lambda is put
 * into the existing node instead of creating a fresh node.
 */
private data class FirstTapElement(val onTap: () -> Unit) : ModifierNodeElement<FirstTapNode>() {
    override fun create() = FirstTapNode(onTap)

    override fun update(node: FirstTapNode) {
        node.onTap = onTap
    }
}

private class FirstTapNode(var onTap: () -> Unit) : Modifier.Node(), PointerInputModifierNode {
    override fun onPointerEvent(pointerEvent: PointerEvent, pass: PointerEventPass, bounds: IntSize) {
        // The Initial pass sees the press before the children do, so a press on the note button
        // calls onTap before onToggle. Nothing is consumed, so the press still reaches everything
        // below.
        if (pass == PointerEventPass.Initial && pointerEvent.type == PointerEventType.Press) onTap()
    }

    override fun onCancelPointerInput() = Unit

    // The page under this layer keeps getting its touches.
    override fun sharePointerInputWithSiblings() = true
}
