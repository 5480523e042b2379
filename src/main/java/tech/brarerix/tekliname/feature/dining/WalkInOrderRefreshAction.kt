/*
 * Passes all eight arguments unchanged and in the same order to reloadWalkInOrder, then suspends
 * until that call returns. The state holders go by reference, so the caller sees any writes the
 * callee makes.
 */
package tech.brarerix.tekliname.feature.dining

import android.content.Context
import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.core.models.WalkInSessionDto
import tech.brarerix.tekliname.core.network.TekliNameApi

suspend fun walkInOrderRefreshAction(
    context: Context,
    publicToken: String,
    guestToken: String,
    session: MutableState<WalkInSessionDto?>,
    isLoading: MutableState<Boolean>,
    isRefreshing: MutableState<Boolean>,
    api: TekliNameApi,
    errorMessage: MutableState<String?>
) {
    reloadWalkInOrder(context, publicToken, guestToken, session, isLoading, isRefreshing, api, errorMessage)
}
