/*
 * Renders the flash-sale card at a given list index and routes its click by the sale's target. The
 * index must lie within flashSales. The countdown time comes from flashSaleNowMs, which is read
 * during composition, so the card recomposes whenever that shared value changes.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.navigation.NavHostController
import java.util.Locale
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.HomepageFlashSaleDto

class FlashSaleItemContent(
    private val flashSales: List<HomepageFlashSaleDto>,
    private val language: AppLanguage,
    private val navController: NavHostController,
    private val flashSaleNowMs: MutableLongState,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val sale = flashSales[index]
        HomeFlashSaleCard(
            language = language,
            sale = sale,
            nowMs = flashSaleNowMs.longValue,
            onClick = {
                val tt = sale.targetType?.lowercase(Locale.ROOT)
                val tid = sale.targetId
                when {
                    // targetType is lowercased with Locale.ROOT, so "Template" or "TEMPLATE" also
                    // match. Each typed route also needs a non-null targetId.
                    tt == "template" && tid != null -> {
                        navController.navigate("detail/$tid")
                    }
                    tt == "service" && tid != null -> {
                        navController.navigate("service/$tid")
                    }
                    tt == "package" && tid != null -> {
                        navController.navigate("package/$tid")
                    }
                    else -> {
                        // Unknown or null types, or a missing id, fall back to the full flash-sale
                        // list.
                        navController.navigate("flash_sales")
                    }
                }
            },
        )
    }
}
