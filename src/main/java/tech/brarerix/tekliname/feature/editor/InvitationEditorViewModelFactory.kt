/*
 * Builds the invitation editor view model from an invitation id and a template id. Each create
 * call wires a new token store, API client, payment service and gift transfer authorization
 * service into it.
 */
package tech.brarerix.tekliname.feature.editor

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.core.payment.GiftTransferAuthService
import tech.brarerix.tekliname.core.payment.PaymentFlowService

class InvitationEditorViewModelFactory(
    private val context: Context,
    private val invitationId: Int,
    private val templateId: Int,
) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked because create returns an InvitationEditorViewModel whatever class
     * modelClass names.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The application context lives as long as the app process, so the token store gets that
        // context instead of the caller's.
        val appContext = context.applicationContext
        val store = TokenStore(appContext)
        // The API client is built on the token store and then wrapped by TekliNameApi.
        val client = ApiClient(store)
        return InvitationEditorViewModel(
            api = TekliNameApi(client),
            paymentService = PaymentFlowService.create(context),
            giftTransferAuthService = GiftTransferAuthService.create(context),
            invitationId = invitationId,
            templateId = templateId,
        ) as T
    }
}
