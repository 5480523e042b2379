/*
 * Draws one 36 dp circular color swatch in a lazy grid and, on tap, makes its hex the selected
 * theme color. Selection lives in the shared selectedHexState, so each swatch reading it redraws
 * with the outline moved; the choice is also stored through ThemePreferences and passed to the
 * caller as a Color.
 */
package tech.brarerix.tekliname.feature.profile

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.ThemePreferences

@Composable
private fun LazyGridItemScope.ThemeSwatch(
    hex: String,
    context: Context,
    onThemeChanged: (Color) -> Unit,
    selectedHexState: MutableState<String>,
) {
    // The fill comes from colorForHex, so the Color handed to onThemeChanged matches what is
    // drawn.
    val color = ThemePreferences.colorForHex(hex)
    // Case-insensitive, so a stored "#ff0000" still matches a swatch for "#FF0000".
    val isSelected = selectedHexState.value.equals(hex, ignoreCase = true)
    // Unselected swatches get a transparent border, which draws nothing, so only the selected one shows
    // an outline.
    Box(
        modifier = Modifier
            .size(36.dp)
            .clip(CircleShape)
            .background(color)
            .border(
                width = if (isSelected) 2.dp else 0.dp,
                color = if (isSelected) MaterialTheme.colorScheme.onSurface else Color.Transparent,
                shape = CircleShape,
            )
            .clickable(onClick = remember(context, hex, onThemeChanged, color) {
                {
                    // The state is set first so the outline moves at once, then the hex is
                    // persisted and the caller notified.
                    selectedHexState.value = hex
                    ThemePreferences.setPrimaryHex(context, hex)
                    onThemeChanged(color)
                }
            }),
    )
}
