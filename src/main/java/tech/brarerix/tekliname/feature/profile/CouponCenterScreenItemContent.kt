/*
 * Renders one coupon row in a lazy list and connects its claim action to a network call. The
 * coupon is picked by index from items, and the tab state decides whether the claim is shown. A
 * claim runs in scope, writes a success or error text into message, and then reloads the available
 * list through the shared loading, error and list states.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.PlatformCouponCardDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal class CouponCenterScreenItemContent(
private val items: List<PlatformCouponCardDto>,
private val language: AppLanguage,
private val scope: CoroutineScope,
private val api: TekliNameApi,
private val tab: MutableIntState,
private val message: MutableState<String?>,
private val loading: MutableState<Boolean>,
private val loadError: MutableState<String?>,
private val available: MutableState<List<PlatformCouponCardDto>>,
) {
@Composable
fun invoke(
itemScope: LazyItemScope,
index: Int
) {
val dto = items[index]
val showClaim = tab.intValue == 0
// Claim, then refresh the list of available coupons.
val onClaim: () -> Unit = remember(scope, api, dto, language) {
{
scope.launch {
try {
// Only the claim call runs on the IO dispatcher; the message write and the reload after it run on
// scope's own dispatcher.
withContext(Dispatchers.IO) {
claimCoupon(api, dto)
}
message.value = WeddingPlanStringRes.get(R.string.coupon_claim_success, language)
loadAvailable(loading, loadError, api, available)
} catch (e: Exception) {
// A failed claim skips the reload, and an exception with no message sets message to null.
message.value = e.message
}
}
}
}
CouponCardRow(
dto = dto,
lang = language,
showClaim = showClaim,
onClaim = onClaim,
)
}
}
