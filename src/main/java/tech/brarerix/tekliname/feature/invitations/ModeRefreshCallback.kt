/*
 * Passes default-network availability and loss events to InvitationLivePrefetcher.refreshMode, so
 * its prefetch mode follows the current connection.
 */
package tech.brarerix.tekliname.feature.invitations

import android.net.ConnectivityManager
import android.net.Network

private class ModeRefreshCallback(
    private val cm: ConnectivityManager,
) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        InvitationLivePrefetcher.refreshMode(cm)
    }

    override fun onLost(network: Network) {
        InvitationLivePrefetcher.refreshMode(cm)
    }
}
