package tech.brarerix.tekliname.ui

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/** Gift badge background of the live room: the gift pink running into orange. */
val liveGiftGradient: Brush = Brush.horizontalGradient(listOf(LiveDouyinGiftPink, Color(0xFFFF8A3D)))

private val homePassGradients = listOf(
    listOf(Color(0xFF336666), Color(0xFF4CA1AF)),
    listOf(Color(0xFF764BA2), Color(0xFF667EEA)),
    listOf(Color(0xFFFC466B), Color(0xFFFF7E5F)),
    listOf(Color(0xFF1F4037), Color(0xFF11998E)),
)

/** Background gradient of the [page]-th pass card in the home pass pager; repeats every four. */
fun homePassGradient(page: Int): List<Color> = homePassGradients[Math.floorMod(page, homePassGradients.size)]
