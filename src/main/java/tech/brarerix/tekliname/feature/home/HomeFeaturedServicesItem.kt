/*
 * Draws the featured-services section as a lazy-list item from the shared UI state. Picking a
 * category records a module click and then hands the category to the caller's callback, so the
 * caller chooses where to go. Picking a service opens service/<id> through
 * navigateServiceMerchantDetail and records nothing.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.navigation.navigateServiceMerchantDetail

@Suppress("ktlint:standard:function-naming")
internal class HomeFeaturedServicesItem(
    private val language: AppLanguage,
    private val vm: HomeViewModel,
    private val onOpenServicesWithCategory: (String) -> Unit,
    private val navController: NavHostController,
    private val state: State<HomeUiState>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // Only category clicks are recorded, and the category string is passed on unchanged.
        HomeFeaturedServicesSection(
            language = language,
            title = state.value.moduleDisplayTitle("featured_services", R.string.home_featured_services, language),
            services = state.value.featuredServices,
            onCategoryClick = { category ->
                vm.recordModuleClick("featured_services")
                onOpenServicesWithCategory(category)
            },
            onServiceClick = { serviceId ->
                navController.navigateServiceMerchantDetail("service/$serviceId")
            },
        )
    }
}
