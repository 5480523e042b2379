/*
 * Reports whether the host desk can accept, giving false when the fetch throws or the flag is
 * null.
 */
package tech.brarerix.tekliname.feature.profile

import tech.brarerix.tekliname.core.network.TekliNameApi

internal class ProfileHostDeskChecker(
    private val api: TekliNameApi,
) {
    suspend fun check(): Boolean =
        runCatching { api.fetchMeHostDesk() }.getOrNull()?.canAccept == true
}
