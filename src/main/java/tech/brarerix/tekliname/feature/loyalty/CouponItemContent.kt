/*
 * Renders one coupon row of a lazy list: for each index it takes the coupon from items and the
 * filter string for the current tab, then hands both to CouponManageCard with two click callbacks.
 * The view-QR callback launches loadCouponQr in coroutineScope, which receives the shared qrTitle,
 * qrCode and qrPayload states, but only when the coupon resolves to a merchant id. The delete
 * callback only writes the coupon's id into discardId. Both callbacks are remembered, so
 * recomposition reuses the same lambda instances until their inputs change.
 */
package tech.brarerix.tekliname.feature.loyalty

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.LoyaltyCustomerCouponDto
import tech.brarerix.tekliname.core.network.TekliNameApi

// Item content of the coupon list: one CouponManageCard per coupon.
class CouponItemContent constructor(
  private val items: List<LoyaltyCustomerCouponDto>,
  private val language: AppLanguage,
  private val filters: List<String>,
  private val coroutineScope: CoroutineScope,
  private val api: TekliNameApi,
  private val context: Context,
  private val tab: MutableIntState,
  private val qrTitle: MutableState<String>,
  private val qrCode: MutableState<String>,
  private val qrPayload: MutableState<String>,
  private val discardId: MutableState<Int?>,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
  override fun invoke(
    scope: LazyItemScope,
    index: Int,
    composer: Composer,
    changed: Int,
  ) {
    // dirty starts from the caller's change flags and gains extra flags after comparing scope and
    // index with the values the composer stored last time.
    var dirty = changed
    sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
    if ((changed and 0x6) == 0) {
      dirty = dirty or if (composer.changed(scope)) 0x4 else 0x2
    }
    if ((changed and 0x30) == 0) {
      dirty = dirty or if (composer.changed(index)) 0x20 else 0x10
    }
    // When neither scope nor index changed and the composer allows skipping, the item keeps its
    // previous output and none of the code below runs.
    if ((dirty and 0x93) == 0x92 && composer.skipping) {
      composer.skipToGroupEnd()
      return
    }
    if (isTraceInProgress()) {
      traceEventStart(-632812321, dirty, -1,
          "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
    }
    // index must be below items.size; otherwise the list lookup throws.
    val coupon = items[index]
    composer.startReplaceGroup(1455351694)
    val shouldUse = language
    // Reading tab.intValue here subscribes the item to tab changes, and the value must be a valid
    // index into filters.
    val tabFilter = filters[tab.intValue]
    composer.startReplaceGroup(324047904)
    // The non-short-circuit `or` makes every changed call run, so each comparison consumes its
    // stored value even after one input has already reported a change.
    val invalid = composer.changed(coupon) or
      composer.changedInstance(coroutineScope) or
      composer.changedInstance(api) or
      composer.changedInstance(context) or
      composer.changed(shouldUse)
    var rememberedValue = composer.rememberedValue()
    // The lambda is rebuilt on the first composition, when nothing is remembered yet, or when any
    // captured input changed; otherwise the cached instance is reused.
    if (invalid || rememberedValue === Composer.Empty) {
      // Loads the coupon QR only when the coupon resolves to a merchant.
      val f: Function0<Unit> = {
        val merchantId = coupon.resolvedMerchantId()
        if (merchantId != null) {
          coroutineScope.launch {
            loadCouponQr(context, shouldUse, coupon, api, merchantId, qrTitle, qrCode, qrPayload)
          }
        }
      }
      composer.updateRememberedValue(f)
      rememberedValue = f
    }
    composer.endReplaceGroup()
    composer.startReplaceGroup(324104609)
    // Only coupon is compared, because discardId is a constructor field that this check does not
    // track.
    val changedInstance = composer.changed(coupon)
    var rememberedValue2 = composer.rememberedValue()
    if (changedInstance || rememberedValue2 === Composer.Empty) {
      val function0: Function0<Unit> = { discardId.value = coupon.id }
      composer.updateRememberedValue(function0)
      rememberedValue2 = function0
    }
    composer.endReplaceGroup()
    CouponManageCard(
      language = shouldUse,
      coupon = coupon,
      tab = tabFilter,
      onViewQr = rememberedValue as Function0<Unit>,
      onDelete = rememberedValue2 as Function0<Unit>,
      composer = composer,
      `$changed` = 0,
    )
    // Closes the group opened before the coupon's callbacks were built.
    composer.endReplaceGroup()
    if (isTraceInProgress()) {
      traceEventEnd()
    }
  }
}
