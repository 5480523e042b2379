/*
 * Builds a cart summary from a decorative shopping-cart icon, a 6 dp gap and a semibold count
 * text, which the enclosing Row lays out side by side.
 */
package tech.brarerix.tekliname.feature.dining

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.ui.ThemedText

@Composable
fun RowScope.WalkInOrderCartCountLabel(language: AppLanguage, cartCount: Int) {
    // A null description hides the icon from accessibility services, so only the count text is
    // announced.
    Icon(Icons.Filled.ShoppingCart, contentDescription = null)
    Spacer(Modifier.width(6.dp))
    ThemedText(
        WeddingPlanStringRes.get(R.string.walk_in_cart_count, language).format(cartCount),
        language = language,
        fontWeight = FontWeight.SemiBold
    )
}
