/*
 * Fixes a view model and a language and returns a session-id callback. Each call forwards the id,
 * with that language, to vm.prepareBind.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.AppLanguage

private class WallHubPrepareBind(
    private val vm: WallHubViewModel,
    private val language: AppLanguage
) : (Int) -> Unit {
    override fun invoke(sessionId: Int) = vm.prepareBind(sessionId, language)
}
