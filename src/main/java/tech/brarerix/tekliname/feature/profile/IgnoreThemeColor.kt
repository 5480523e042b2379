/*
 * A color callback that accepts any color and does nothing with it.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.ui.graphics.Color

private object IgnoreThemeColor : (Color) -> Unit {
    override fun invoke(color: Color) {}
}
