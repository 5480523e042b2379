package tech.brarerix.tekliname.feature.services

import android.widget.Toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.TekliNameApplication
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

/**
 * Starts a booking or quote conversation with a merchant about a package: the request goes to the
 * merchant on the server, outside any screen's lifetime.
 */
internal class MerchantConversationHub(private val tokenStore: TokenStore) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun launchMerchantBooking(
        language: AppLanguage,
        merchantId: Int?,
        merchantName: String?,
        packageId: Int,
        packageName: String?,
        quoteAmount: Int?,
        openConversation: Boolean = false,
    ) {
        // Without a merchant there is no one to ask.
        merchantId ?: return
        val api = TekliNameApi(ApiClient(tokenStore, language = { language.code }))
        scope.launch {
            runCatching {
                api.startMerchantConversation(merchantId, packageId, packageName, quoteAmount, if (openConversation) "quote" else "booking")
            }.onFailure { e ->
                // The request did not reach the merchant: the user is told why.
                withContext(Dispatchers.Main) {
                    Toast.makeText(TekliNameApplication.instance, e.message ?: e.toString(), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}

private var sharedConversationHub: MerchantConversationHub? = null

internal fun getSharedConversationHub(): MerchantConversationHub =
    sharedConversationHub ?: MerchantConversationHub(TokenStore(TekliNameApplication.instance)).also { sharedConversationHub = it }
