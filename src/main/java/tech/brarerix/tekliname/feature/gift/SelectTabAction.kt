/*
 * Binds one record tab to the view model as a no-argument callback that selects that tab.
 */
package tech.brarerix.tekliname.feature.gift

import tech.brarerix.tekliname.core.models.GiftRecordTab

internal class SelectTabAction(
    private val vm: GiftRecordsViewModel,
    private val tab: GiftRecordTab,
) : () -> Unit {
    override fun invoke() {
        vm.selectTab(tab)
    }
}
