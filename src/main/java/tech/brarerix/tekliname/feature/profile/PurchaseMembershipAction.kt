/*
 * Runs a membership purchase for one plan and reflects the result in shared Compose state. The
 * paying flag is set before the payment call and cleared after it returns; the call runs on the IO
 * dispatcher and yields an outcome plus an optional updated profile. Only a successful outcome
 * changes the profile or sets purchaseSucceeded, and every outcome ends with a localized message.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.MembershipPlanOption
import tech.brarerix.tekliname.core.models.PlatformMembershipProfileDto
import tech.brarerix.tekliname.core.models.PlatformPointsStatsDto
import tech.brarerix.tekliname.core.models.PlatformPointsTaskDto
import tech.brarerix.tekliname.core.models.WeChatPayOutcome
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.payment.PaymentFlowService

internal class PurchaseMembershipAction(
    private val language: AppLanguage,
    private val paying: MutableState<Boolean>,
    private val message: MutableState<String?>,
    private val paymentService: PaymentFlowService,
    private val plan: MembershipPlanOption,
    private val profile: MutableState<PlatformMembershipProfileDto?>,
    private val loading: MutableState<Boolean>,
    private val api: TekliNameApi,
    private val tasks: MutableState<List<PlatformPointsTaskDto>>,
    private val pointsStats: MutableState<PlatformPointsStatsDto?>,
    private val plans: MutableState<List<MembershipPlanOption>>,
    private val purchaseSucceeded: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        paying.value = true
        message.value = null
        // withContext suspends until the payment call finishes and then resumes on the caller's
        // context, so the state writes after it happen there rather than on an IO thread.
        val (outcome, dto) = withContext(Dispatchers.IO) {
            paymentService.payMembership(plan.id);
        };
        paying.value = false;
        // The when has no else branch, so it must cover every payment outcome; a new outcome value
        // needs its own branch here.
        val text = when (outcome) {
            WeChatPayOutcome.SUCCESS -> {
                // A profile returned with the payment result is written straight into state,
                // avoiding a second request.
                if ((dto != null)) {
                    profile.value = dto;
                    purchaseSucceeded.value = true
                } else {
                    // No profile in the payment result: reload everything from the server
                    loadMembershipCenter(loading, api, profile, tasks, pointsStats, plans, message);
                    purchaseSucceeded.value = true
                };
                WeddingPlanStringRes.get(R.string.membership_purchase_success, language)
            };
            WeChatPayOutcome.CANCELLED -> {
                WeddingPlanStringRes.get(R.string.guest_checkout_pay_cancelled, language)
            };
            WeChatPayOutcome.SDK_UNAVAILABLE -> {
                WeddingPlanStringRes.get(R.string.guest_checkout_wechat_unavailable, language)
            };
            WeChatPayOutcome.FAILED -> {
                WeddingPlanStringRes.get(R.string.guest_checkout_pay_failed, language)
            }
        };
        // Set last, so the purchase text replaces any message that loadMembershipCenter may have
        // written during the reload.
        message.value = text
    }
}
