/*
 * Builds a WallSetupViewModel for one invitation and gives it a new API client, whose token store
 * uses the application context.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

class WallSetupViewModelFactory(
    private val context: Context,
    private val invitationId: Int,
) : ViewModelProvider.Factory {
    /**
     * modelClass is never checked, so every request gets a WallSetupViewModel cast to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        WallSetupViewModel(
            api = TekliNameApi(ApiClient(TokenStore(context.applicationContext))),
            invitationId = invitationId,
        ) as T
}
