/*
 * Renders one featured host card for a lazy-list slot by looking up items[index]. The click lambda
 * captures that host's id, so onOpenHost receives the host id and not the list index.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.HomepageHostCardDto

internal class HomeFeaturedHostsItemContent(
    private val items: List<HomepageHostCardDto>,
    private val language: AppLanguage,
    private val onOpenHost: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val host = items[index]
        HomeFeaturedHostCard(
            host = host,
            language = language,
            onClick = { onOpenHost(host.id) },
        )
    }
}
