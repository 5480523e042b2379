/*
 * Draws the tag string at a list index as pill-shaped text. VIP members get translucent white
 * behind white text; other members get a more opaque white behind primary-colored text.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.AppText

class MembershipHeroCardItemContent(
    private val items: List<String>,
    private val isVip: Boolean,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Indexing throws for positions outside items, so the caller's item count must equal
        // items.size.
        val tag = items[index]
        // Clipping comes before the background so the fill follows the rounded outline. Padding
        // comes after it, so the fill also covers the padded area around the text.
        AppText(
            text = tag,
            language = language,
            modifier = Modifier
                .clip(RoundedCornerShape(999.dp))
                .background(if (isVip) Color.White.copy(alpha = 0.2f) else Color.White.copy(alpha = 0.65f))
                .padding(horizontal = 10.dp, vertical = 5.dp),
            style = MaterialTheme.typography.labelSmall.copy(color = if (isVip) Color.White else MaterialTheme.colorScheme.primary),
        )
    }
}
