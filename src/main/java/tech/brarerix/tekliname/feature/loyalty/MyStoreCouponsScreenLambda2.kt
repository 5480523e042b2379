/*
 * Lazy-list item content that adds a fixed 8 dp of vertical empty space and draws nothing else.
 */
package tech.brarerix.tekliname.feature.loyalty

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * A top-level val, so every use shares this one lambda instance.
 */
internal val MyStoreCouponsScreenLambda2: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(8.dp))
}
