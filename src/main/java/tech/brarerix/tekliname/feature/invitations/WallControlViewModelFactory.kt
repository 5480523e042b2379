/*
 * Builds a WallControlViewModel for one invitation and starting tab, wiring a new TokenStore,
 * ApiClient and api on every create call.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

internal class WallControlViewModelFactory(
    private val context: Context,
    private val invitationId: Int,
    private val initialTab: String,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val appCtx = context.applicationContext
        val tokenStore = TokenStore(appCtx)
        val apiClient = ApiClient(tokenStore)
        val api = TekliNameApi(apiClient)
        // Only the application context reaches the view model, so no Activity is kept alive; the
        // cast holds only when modelClass is WallControlViewModel.
        return WallControlViewModel(api, tokenStore, context.applicationContext, invitationId, initialTab) as T
    }
}
