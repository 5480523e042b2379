/*
 * Builds a callback that forwards each Boolean to the view model's operator-allow-activity update.
 */
package tech.brarerix.tekliname.feature.invitations

internal fun operatorAllowActivityUpdater(viewModel: WallSetupViewModel): (Boolean) -> Unit {
    val vm = viewModel
    return { on -> vm.updateOperatorAllowActivity(on) }
}
