/*
 * Starts a walk-in payment through PaymentFlowService and returns its result pair unchanged.
 */
package tech.brarerix.tekliname.feature.dining

import kotlin.Pair
import tech.brarerix.tekliname.core.models.WalkInSessionDto
import tech.brarerix.tekliname.core.models.WeChatPayOutcome
import tech.brarerix.tekliname.core.payment.PaymentFlowService

/**
 * The session in the second element is nullable, so callers must handle its absence alongside the
 * pay outcome.
 */
private suspend fun payWalkInOrder(
    service: PaymentFlowService,
    publicToken: String,
    guestToken: String,
): Pair<WeChatPayOutcome, WalkInSessionDto?> =
    service.payWalkIn(publicToken, guestToken)
