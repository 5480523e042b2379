package tech.brarerix.tekliname.ui

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/** Gift badge background of the live room: the gift pink running into orange. */
val liveGiftGradient: Brush = Brush.horizontalGradient(listOf(LiveDouyinGiftPink, Color(0xFFFF8A3D)))
