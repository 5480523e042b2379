/*
 * Renders one featured merchant card for a lazy list, picking it from the held list by the item
 * index the list passes in.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.HomepageMerchantCardDto

internal class HomeFeaturedMerchantItem(
    private val items: List<HomepageMerchantCardDto>,
    private val language: AppLanguage,
    private val onOpenMerchant: (HomepageMerchantCardDto) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items; an out-of-range index throws instead of drawing
        // nothing.
        val merchant = items[index]
        HomeFeaturedMerchantCard(
            merchant = merchant,
            language = language,
            onClick = { onOpenMerchant(merchant) },
        )
    }
}
