/*
 * Refreshes the control screen's program. Unless the reload is silent, it first marks the state as
 * refreshing and clears the error. It then loads the program on the IO dispatcher and applies the
 * result, and it clears the refreshing and busy flags whether the load succeeds or fails.
 */
package tech.brarerix.tekliname.feature.invitations

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WallDisplayL10n

internal suspend fun WallProgramControlViewModel.reloadProgram(silent: Boolean, language: AppLanguage) {
    if (!silent) _state.update { it.copy(isRefreshing = true, errorMessage = null) }
    try {
        val program = _state.value.program
        val loaded = withContext(Dispatchers.IO) { loadProgram(program) }
        applyProgram(loaded)
        _state.update { row -> row.copy(isRefreshing = false, isBusy = false, errorMessage = null) }
    } catch (error: Exception) {
        // Cancellation must propagate so the coroutine actually stops; catching it here would
        // record it as a load failure.
        if (error is CancellationException) throw error
        _state.update {
            it.copy(
                isRefreshing = false,
                isBusy = false,
                // A silent reload keeps whatever error was already shown.
                errorMessage = if (silent) {
                    it.errorMessage
                } else {
                    // Fallback text in the requested language for exceptions that carry no
                    // message.
                    error.message ?: WallDisplayL10n.loadFailed(language)
                },
            )
        }
    }
}
