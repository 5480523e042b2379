/*
 * Passes every argument, in the same order, to loadPreOrder, giving the pre-order screen one
 * suspend entry point. The caller's own state holders for verification, menu items, draft count,
 * subtotal and message go through unchanged, so any change made there shows in the caller's state.
 */
package tech.brarerix.tekliname.feature.orders

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import tech.brarerix.tekliname.core.models.PreDiningMenuItemDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun preOrderLoad(
    verified: MutableState<Boolean>,
    api: TekliNameApi,
    normalizedToken: String,
    phoneSuffix: MutableState<String>,
    menuItems: MutableState<List<PreDiningMenuItemDto>>,
    draftCount: MutableIntState,
    preSubtotal: MutableState<String>,
    actionMessage: MutableState<String?>
) {
    loadPreOrder(verified, api, normalizedToken, phoneSuffix, menuItems, draftCount, preSubtotal, actionMessage)
}
