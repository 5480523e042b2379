/*
 * A single shared color callback that discards every Color it is given.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.ui.graphics.Color

internal object MainTabScreenIgnoreColor : Function1<Color, Unit> {
    override fun invoke(color: Color) {}
}
