/*
 * Sends the add-item request on the IO dispatcher, reloads the pre-order on the caller's context,
 * then writes a success or error text into actionMessage.
 */
package tech.brarerix.tekliname.feature.orders

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.models.PreDiningMenuItemDto
import tech.brarerix.tekliname.core.network.TekliNameApi

/** Adds one menu item to the guest pre-order, reloads the pre-order and reports the outcome in [actionMessage]. */
internal suspend fun addGuestItem(
  context: Context,
  api: TekliNameApi,
  normalizedToken: String,
  itemId: Int,
  phoneSuffix: MutableState<String>,
  verified: MutableState<Boolean>,
  menuItems: MutableState<List<PreDiningMenuItemDto>>,
  draftCount: MutableIntState,
  preSubtotal: MutableState<String>,
  actionMessage: MutableState<String?>
) {
  try {
    // The IO switch covers only this call; loadPreOrder and the message writes below run on the
    // caller's context.
    withContext(Dispatchers.IO) {
      loadGuestPreOrderLine(api, normalizedToken, itemId, phoneSuffix)
    }
    // Reached only when the add call did not throw, so a failed add skips the reload.
    loadPreOrder(
      verified = verified,
      api = api,
      normalizedToken = normalizedToken,
      phoneSuffix = phoneSuffix,
      menuItems = menuItems,
      draftCount = draftCount,
      preSubtotal = preSubtotal,
      actionMessage = actionMessage
    )
    // Set after the reload, so it replaces any message loadPreOrder may have written.
    actionMessage.value = context.getString(R.string.guest_checkout_item_added)
  } catch (error: Exception) {
    // Any Exception from either step ends here; a null message clears actionMessage.
    actionMessage.value = error.message
  }
}
