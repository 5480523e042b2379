package tech.brarerix.tekliname.feature.profile

import tech.brarerix.tekliname.core.models.UserProfileStats
import tech.brarerix.tekliname.core.network.TekliNameApi

internal class ProfileStatsLoader(
    private val api: TekliNameApi,
) {
    /**
     * Returns null only when both requests fail. Each failure is caught separately, so one failing
     * never discards the other.
     */
    suspend fun load(): UserProfileStats? {
        val stats = runCatching { api.fetchUserStats() }.getOrNull()
        val balance = runCatching { api.fetchWalletBalance().resolvedBalance }.getOrNull()
        // Without stats, a known balance still yields stats that carry only the balance.
        return when {
            stats != null -> stats.toProfileStats(balance)
            balance != null -> UserProfileStats(balance)
            else -> null
        }
    }
}
