/*
 * Renders the feed's closing row: the localized feed_no_more string, full width with 12 dp
 * vertical padding, in the small body style tinted with the theme's onSurfaceVariant color.
 */
package tech.brarerix.tekliname.feature.feed

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class FeedEndItem(private val language: AppLanguage) {
    /**
     * Declared as a LazyItemScope extension, so it can only be called from inside a lazy list
     * item.
     */
    @Composable
    fun LazyItemScope.Content() {
        L10nText(
            R.string.feed_no_more,
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp),
            language = language,
            style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant),
        )
    }
}
