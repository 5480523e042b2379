/*
 * Cancels a chosen set of waitlist entries one by one on the IO dispatcher, then reloads the list
 * and reports how the cancels went. isBatchCancelling stays true from the start until after the
 * reload call. errorMessage is assigned last, so it replaces any value set before that point.
 */
package tech.brarerix.tekliname.feature.profile

import android.content.Context

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WaitlistItemDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun batchCancelWaitlist(
    ids: Set<Int>,
    context: Context,
    isBatchCancelling: MutableState<Boolean>,
    allItems: MutableState<List<WaitlistItemDto>>,
    api: TekliNameApi,
    language: AppLanguage,
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
) {
    isBatchCancelling.value = true
    // Only entries that can still be cancelled are sent.
    val toCancel = ids.filter { id -> allItems.value.find { it.id == id }?.canCancel == true }
    var failed = 0
    // Cancels run one after another. An exception only adds to failed, so one failing entry does
    // not stop the rest.
    for (id in toCancel) {
        try {
            withContext(Dispatchers.IO) {
                api.cancelWaitlistEntry(id, language.code)
            }
        } catch (_: Exception) {
            failed += 1
        }
    }

    ReloadWaitlist(scope, isLoading, api, language, allItems, errorMessage)
    isBatchCancelling.value = false
    // For example, with 3 cancellable ids, 1 failure gives the partial message with 1, and 3
    // failures give the full-failure message. An empty toCancel leaves failed at 0 and clears the
    // message.
    errorMessage.value = if (failed == 0) null else {
        if (failed < toCancel.size) context.getString(R.string.waitlist_batch_cancel_partial, failed)
        else context.getString(R.string.waitlist_batch_cancel_failed)
    }
}
