/*
 * Builds the invitations view model on each create call, giving it a fresh token store, API client
 * and API wrapper.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

class MyInvitationsViewModelFactory(
    private val context: Context,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The application context is used here so the objects built from it don't keep an activity
        // or other short-lived context alive.
        val store = TokenStore(context.applicationContext)
        val api = TekliNameApi(ApiClient(store))
        return MyInvitationsViewModel(api, context.applicationContext) as T
    }
}
