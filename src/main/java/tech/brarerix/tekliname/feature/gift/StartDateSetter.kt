/*
 * Callback that forwards each string it receives unchanged to viewModel.setCustomStartDate.
 */
package tech.brarerix.tekliname.feature.gift

private class StartDateSetter(private val viewModel: GiftRecordsViewModel) : (String) -> Unit {
    override fun invoke(value: String) = viewModel.setCustomStartDate(value)
}
