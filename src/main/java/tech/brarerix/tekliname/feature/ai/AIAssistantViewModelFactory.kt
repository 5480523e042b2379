/*
 * Builds an AIAssistantViewModel and its dependencies: a TokenStore feeds an ApiClient, which
 * backs the TekliNameApi, alongside the app's private shared preferences.
 */
package tech.brarerix.tekliname.feature.ai

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

class AIAssistantViewModelFactory(private val context: Context) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The application context is used so that the view model holds no reference to a caller's
        // Activity context.
        val app = context.applicationContext
        val prefs = app.getSharedPreferences("tekli_prefs", Context.MODE_PRIVATE)
        val tokenStore = TokenStore(app)
        val apiClient = ApiClient(tokenStore)
        val api = TekliNameApi(apiClient)
        return AIAssistantViewModel(api, prefs, app) as T
    }
}
