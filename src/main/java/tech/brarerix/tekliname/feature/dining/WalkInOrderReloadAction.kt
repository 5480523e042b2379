/*
 * Makes exactly the same reloadWalkInOrder call as walkInOrderRefreshAction, with all eight
 * arguments in the same order. A reload and a refresh therefore run identical work on the shared
 * state holders.
 */
package tech.brarerix.tekliname.feature.dining

import android.content.Context
import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.core.models.WalkInSessionDto
import tech.brarerix.tekliname.core.network.TekliNameApi

suspend fun walkInOrderReloadAction(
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
