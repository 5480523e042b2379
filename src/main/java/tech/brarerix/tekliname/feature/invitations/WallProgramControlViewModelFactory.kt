/*
 * Supplies a WallProgramControlViewModel for one invitation id, building a fresh TokenStore,
 * ApiClient and TekliNameApi on each create call.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

class WallProgramControlViewModelFactory(
    private val context: Context,
    private val invitationId: Int
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Using the application context keeps the created objects from holding on to an Activity.
        val appContext = context.applicationContext
        val tokenStore = TokenStore(appContext)
        val client = ApiClient(tokenStore)
        // The client and the view model share one TokenStore instance.
        @Suppress("UNCHECKED_CAST")
        return WallProgramControlViewModel(TekliNameApi(client), tokenStore, invitationId) as T
    }
}
