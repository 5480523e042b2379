/*
 * Builds the live-room view model for a single invitation, creating a token store, API client, API
 * wrapper and music player on each call, all tied to the application context.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

class InvitationLiveRoomViewModelFactory(
    private val context: Context,
    private val invitationId: Int
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The application context outlives any Activity, so these dependencies don't keep a screen
        // alive.
        val appContext = context.applicationContext
        val tokenStore = TokenStore(appContext)
        val apiClient = ApiClient(tokenStore)
        val api = TekliNameApi(apiClient)
        val musicPlayer = InvitationMusicPlayer(context.applicationContext)
        // modelClass is never consulted; this factory returns the live-room view model for any
        // requested class.
        return InvitationLiveRoomViewModel(api, musicPlayer, context.applicationContext, invitationId) as T
    }
}
