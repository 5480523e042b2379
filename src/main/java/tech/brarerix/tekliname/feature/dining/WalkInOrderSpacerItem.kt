/*
 * Adds an empty lazy-list item 72 dp high, wrapped by lambda_1 in the singleton holder.
 */
package tech.brarerix.tekliname.feature.dining

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * As a LazyItemScope extension, it can only be called inside a lazy list item.
 */
@Composable
internal fun LazyItemScope.OrderSpacerItem() {
    Spacer(Modifier.height(72.dp))
}
