/*
 * A click handler for one theme swatch that saves the swatch's hex, updates the shared
 * selected-hex state and passes the matching color to the caller.
 */
package tech.brarerix.tekliname.feature.profile

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

import tech.brarerix.tekliname.core.ThemePreferences

private class ThemeSwatchSelected(
    private val context: Context,
    private val hex: String,
    private val onThemeChange: (Color) -> Unit,
    private val color: Color,
    private val selectedThemeHex: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // The hex is written to preferences before the state and callback change.
        ThemePreferences.setPrimaryHex(context, hex)
        // Any composable that reads this MutableState recomposes with the new hex.
        selectedThemeHex.value = hex
        onThemeChange(color)
    }
}
