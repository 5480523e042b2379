/*
 * Draws the featured-merchants section as a lazy-list item, with its title and merchants read from
 * the shared UI state. The section header records a module click before it navigates to the
 * merchants list. A single merchant is opened through navigateServiceMerchantDetail rather than
 * plain navigate, and that click is not recorded.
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
internal class HomeFeaturedMerchantsItem(
    private val language: AppLanguage,
    private val vm: HomeViewModel,
    private val navController: NavHostController,
    private val state: State<HomeUiState>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // The same key, featured_merchants, is used for the title lookup and for the click record
        // below. A merchant id m7 becomes merchant_landing/m7.
        HomeFeaturedMerchantsSection(
            language = language,
            title = state.value.moduleDisplayTitle("featured_merchants", R.string.home_featured_merchants, language),
            merchants = state.value.featuredMerchants,
            onMerchantsClick = {
                vm.recordModuleClick("featured_merchants")
                navController.navigate("merchants")
            },
            onMerchantDetail = { merchantId ->
                navController.navigateServiceMerchantDetail("merchant_landing/$merchantId")
            },
        )
    }
}
