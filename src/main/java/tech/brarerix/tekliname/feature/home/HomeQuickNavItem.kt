/*
 * Builds the home quick-navigation card as a lazy-list item and hands it eight remembered click
 * callbacks. The first six log a module click on the view model, then switch the bottom tab, push
 * a route or call onCreatePlan. The last two only push a route and log nothing.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage

internal class HomeQuickNavItem(
    private val language: AppLanguage,
    private val vm: HomeViewModel,
    private val onSwitchTab: (Int) -> Unit,
    private val navController: NavHostController,
    private val onCreatePlan: () -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        HomeQuickNavCard(
            language,
            remember(vm, onSwitchTab) {
                {
                    vm.recordModuleClick("hot_templates")
                    onSwitchTab(2)
                }
            },
            remember(vm, onSwitchTab) {
                {
                    vm.recordModuleClick("featured_services")
                    onSwitchTab(3)
                }
            },
            remember(vm, navController) {
                {
                    vm.recordModuleClick("merchants")
                    navController.navigate("merchants")
                }
            },
            remember(vm, navController) {
                {
                    vm.recordModuleClick("flash_sales")
                    navController.navigate("flash_sales")
                }
            },
            remember(vm, onSwitchTab) {
                {
                    // This is logged under its own module name but lands on tab index 2, the same
                    // tab as the hot-templates shortcut.
                    vm.recordModuleClick("create")
                    onSwitchTab(2)
                }
            },
            remember(vm, onCreatePlan) {
                {
                    vm.recordModuleClick("create_wedding_plan")
                    onCreatePlan()
                }
            },
            remember(navController) { { navController.navigate("manual_gift_add") } },
            remember(navController) { { navController.navigate("ai") } },
        )
    }
}
