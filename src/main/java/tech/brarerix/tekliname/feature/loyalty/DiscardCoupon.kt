/*
 * Discards a coupon by id: the API call runs on the IO dispatcher, and on success a toast is
 * shown, discardId is cleared and the list is reloaded through reload with the same loading,
 * error, tab and items state. On any Exception the message, or the literal "error", is shown and
 * discardId is still cleared.
 */
package tech.brarerix.tekliname.feature.loyalty

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.LoyaltyCustomerCouponDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun discardCoupon(
  context: Context,
  language: AppLanguage,
  api: TekliNameApi,
  id: Int,
  discardId: MutableState<Int?>,
  loading: MutableState<Boolean>,
  error: MutableState<String?>,
  tabs: List<String>,
  tab: MutableIntState,
  items: MutableState<List<LoyaltyCustomerCouponDto>>,
) {
  try {
    // Only the network call leaves the caller's dispatcher; the Toast calls and state writes below
    // run on the caller's thread.
    withContext(Dispatchers.IO) { api.discardLoyaltyCoupon(id) }
    Toast.makeText(
      context,
      if (language == AppLanguage.UG) "ئۆچۈرۈلدى" else "已删除",
      Toast.LENGTH_SHORT,
    ).show()
    discardId.value = null
    // reload sits inside the try, so any exception it throws also reaches the catch block below.
    reload(loading, error, api, tabs, tab, items)
  } catch (exception: Exception) {
    Toast.makeText(context, exception.message ?: "error", Toast.LENGTH_SHORT).show()
    discardId.value = null
  }
}
