/*
 * Provides a color callback that ignores whatever Color it receives.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.ui.graphics.Color

private val ProfileColorIgnore: (Color) -> Unit = {}
