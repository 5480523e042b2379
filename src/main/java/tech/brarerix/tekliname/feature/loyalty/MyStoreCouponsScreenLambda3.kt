/*
 * Lazy-list item content that adds 24 dp of vertical empty space, three times the 8 dp spacer
 * item.
 */
package tech.brarerix.tekliname.feature.loyalty

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The LazyItemScope receiver means it can only be passed where a lazy list item is declared.
 */
internal val MyStoreCouponsScreenLambda3: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(24.dp))
}
