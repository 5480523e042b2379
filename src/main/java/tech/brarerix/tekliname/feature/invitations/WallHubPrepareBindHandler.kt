/*
 * Forwards a wall session id, together with the captured language, to the view model's prepareBind
 * on each call.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.AppLanguage

private class WallHubPrepareBindHandler(
    private val vm: WallHubViewModel,
    private val language: AppLanguage,
) {
    operator fun invoke(wallSessionId: Int) {
        vm.prepareBind(wallSessionId, language)
    }
}
