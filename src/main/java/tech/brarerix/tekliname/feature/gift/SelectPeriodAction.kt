/*
 * Binds one stats period to the view model, so selecting it works as a plain no-argument click
 * handler.
 */
package tech.brarerix.tekliname.feature.gift

import tech.brarerix.tekliname.core.models.GiftStatsPeriod

internal class SelectPeriodAction(
    private val vm: GiftRecordsViewModel,
    private val period: GiftStatsPeriod,
) : () -> Unit {
    override fun invoke() {
        vm.selectPeriod(period)
    }
}
