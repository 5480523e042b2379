/*
 * Serializable record of an active walk-in session's tokens and optional pickup and order details,
 * timestamped at construction unless a time is given.
 */
package tech.brarerix.tekliname.core.dining

import android.net.Uri
import kotlinx.serialization.Serializable

@Serializable
data class WalkInActiveSession(
    val publicToken: String,
    val guestToken: String,
    val resourceName: String? = null,
    val pickupCode: String? = null,
    val pickupStatusLabel: String? = null,
    val orderId: Int? = null,
    val updatedAtMs: Long = System.currentTimeMillis(),
) {
    /**
     * Only the two tokens go into the link as query parameters; the other fields stay out.
     */
    fun deepLinkUri(): Uri =
        Uri.parse("tekli://walk-in/session").buildUpon()
            .appendQueryParameter("public_token", publicToken)
            .appendQueryParameter("guest_token", guestToken)
            .build()
}
