/*
 * Renders the home banner section as a lazy-list item. It shows a section header titled from the
 * current HomeUiState, then a PremiumBannerPager fed the same state. Tapping a banner records the
 * click on the view model and resolves the banner into a BannerLinkAction. Unless that action is
 * None, it is dispatched to one of five navigation callbacks. Reading stateDelegate.value inside
 * the composable ties recomposition to state changes.
 */
package tech.brarerix.tekliname.feature.home

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.State
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.HomepageBannerDto
import tech.brarerix.tekliname.feature.navigation.navigateServiceMerchantDetail

internal class HomeBannerItem(
    private val language: AppLanguage,
    private val vm: HomeViewModel,
    private val onSwitchTab: (Int) -> Unit,
    private val navController: NavHostController,
    private val context: Context,
    private val stateDelegate: State<HomeUiState>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            HomeSectionHeader(
                stateDelegate.value.moduleDisplayTitle("banner", R.string.home_banners, language),
                language,
                null,
                null,
            )
            // The click handler is remembered against vm, onSwitchTab, navController and context,
            // so the pager keeps the same lambda until one of those changes.
            PremiumBannerPager(
                stateDelegate.value,
                language,
                remember(
                    vm,
                    onSwitchTab,
                    navController,
                    context,
                ) { { banner: HomepageBannerDto ->
                    vm.recordBannerClick(banner.id)
                    // The click is recorded before the action is resolved, so banners with no link
                    // still count as clicked.
                    val action = BannerLinkNavigation.action(banner)
                    if (action !is BannerLinkAction.None) {
                        BannerLinkNavigation.handle(
                            action,
                            { onSwitchTab(2) },
                            { navController.navigate("detail/$it") },
                            { onSwitchTab(3) },
                            { navController.navigateServiceMerchantDetail("service/$it") },
                            { BannerLinkNavigation.openExternalUrl(context, it) },
                        )
                    }
                } },
            )
        }
    }
}
