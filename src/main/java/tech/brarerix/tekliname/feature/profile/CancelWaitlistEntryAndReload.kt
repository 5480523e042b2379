/*
 * Cancels one waitlist entry through the API on the IO dispatcher, then calls reload with the same
 * scope, API, language and loading, items and error states. Any exception except coroutine
 * cancellation becomes text in the error state.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WaitlistItemDto
import tech.brarerix.tekliname.core.network.TekliNameApi

private suspend fun cancelWaitlistEntryAndReload(
    api: TekliNameApi,
    id: Int,
    language: AppLanguage,
    scope: CoroutineScope,
    isLoadingState: MutableState<Boolean>,
    allItemsState: MutableState<List<WaitlistItemDto>>,
    errorMessageState: MutableState<String?>,
) {
    try {
        withContext(Dispatchers.IO) {
            api.cancelWaitlistEntry(id, language.code)
        }
        // Reached only when the cancel call returned without throwing.
        reload(scope, isLoadingState, api, language, allItemsState, errorMessageState)
    } catch (error: CancellationException) {
        // Rethrown so the coroutine still stops, instead of showing cancellation as an error.
        throw error
    } catch (error: Exception) {
        // Falls back to toString when the exception has no message.
        errorMessageState.value = error.message ?: error.toString()
    }
}
