/*
 * Callback that forwards each string it receives unchanged to viewModel.setCustomEndDate.
 */
package tech.brarerix.tekliname.feature.gift

private class EndDateSetter(private val viewModel: GiftRecordsViewModel) : (String) -> Unit {
    override fun invoke(value: String) = viewModel.setCustomEndDate(value)
}
