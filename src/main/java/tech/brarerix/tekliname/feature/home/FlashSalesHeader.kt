/*
 * Draws the flash-sale section header. Its title is looked up by moduleDisplayTitle for the
 * "flash_sales" module. Its view-all action logs a module click and then opens the full flash-sale
 * list.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

internal class FlashSalesHeader(
    private val language: AppLanguage,
    private val viewModel: HomeViewModel,
    private val navController: NavHostController,
    private val state: State<HomeUiState>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        HomeSectionHeader(
            title = state.value.moduleDisplayTitle("flash_sales", R.string.home_flash_sales, language),
            language = language,
            actionLabel = WeddingPlanStringRes.get(R.string.home_view_all, language),
            onAction = {
                viewModel.recordModuleClick("flash_sales")
                navController.navigate("flash_sales")
            },
        )
    }
}
