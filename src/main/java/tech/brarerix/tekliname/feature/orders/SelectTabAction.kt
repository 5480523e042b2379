package tech.brarerix.tekliname.feature.orders

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.OrderListTab

/**
 * Click action that tells the view model to switch to the held tab, passing the language along
 * with it.
 */
internal class SelectTabAction(
    private val vm: OrdersListViewModel,
    private val tab: OrderListTab,
    private val language: AppLanguage,
) : () -> Unit {
    override fun invoke() {
        vm.selectTab(tab, language)
    }
}
