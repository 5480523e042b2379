/*
 * Builds a HomeViewModel for ViewModelProvider, creating a fresh TokenStore, ApiClient and
 * TekliNameApi chain on every create call.
 */
package tech.brarerix.tekliname.feature.home

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

class HomeViewModelFactory(
    private val context: Context,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The application context is passed on instead of the given one, so the created objects
        // never keep the caller's own context.
        val applicationContext = context.applicationContext
        val tokenStore = TokenStore(applicationContext)
        val api = TekliNameApi(ApiClient(tokenStore))
        return HomeViewModel(api, applicationContext) as T
    }
}
