/*
 * Bridges Compose state holders to submitBooking by reading the current useBalance and balance
 * values once, at call time. It then hands submitBooking setter lambdas that write isSubmitting
 * and errorMessage. Because the read values are plain snapshots, later changes to balance do not
 * reach a submission already under way.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.ServiceBookingDraft
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.payment.PaymentFlowService

private suspend fun submitFromState(
    api: TekliNameApi,
    paymentService: PaymentFlowService,
    draft: ServiceBookingDraft,
    contract: Double,
    deposit: Double,
    language: AppLanguage,
    allowPayLater: Boolean,
    canPayWithBalance: Boolean,
    onFinished: (String) -> Unit,
    useBalance: MutableState<Boolean>,
    balance: MutableState<Double>,
    isSubmitting: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
) {
    // The setter lambdas let submitBooking update UI state without depending on MutableState
    // itself.
    submitBooking(
        api = api,
        paymentService = paymentService,
        draft = draft,
        contract = contract,
        deposit = deposit,
        language = language,
        allowPayLater = allowPayLater,
        // Balance payment only applies when the user opted in, it is allowed, and pay-later is off
        useBalance = useBalance.value && canPayWithBalance && !allowPayLater,
        balance = balance.value,
        setSubmitting = { isSubmitting.value = it },
        setErrorMessage = { errorMessage.value = it },
        onFinished = onFinished,
    )
}
