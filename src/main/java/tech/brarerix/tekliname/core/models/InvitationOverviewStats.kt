/*
 * Flattens a statistics payload into non-null overview counters, where parse copies the totals
 * directly, takes the published and draft counts from the status distribution, and defaults every
 * missing value to zero.
 */
package tech.brarerix.tekliname.core.models

data class InvitationOverviewStats(
    val total: Int,
    val published: Int,
    val draft: Int,
    val totalGifts: Double,
    val totalViews: Int = 0,
    val totalParticipants: Int = 0,
    val totalVgifts: Double = 0.0,
) {
    companion object {
        fun parse(payload: InvitationStatisticsPayloadDto): InvitationOverviewStats {
            // A null list gives an empty map, and a null count becomes 0. If a status appears
            // twice, the later entry wins, so "published" 3 then "published" 5 yields 5.
            val byStatus = payload.statusDistribution.orEmpty().associate { it.status.orEmpty() to (it.count ?: 0) }
            return InvitationOverviewStats(
                total = payload.totalInvitations ?: 0,
                published = byStatus["published"] ?: 0,
                draft = byStatus["draft"] ?: 0,
                totalGifts = payload.totalGifts ?: 0.0,
                totalViews = payload.totalViews ?: 0,
                totalParticipants = payload.totalParticipants ?: 0,
                totalVgifts = payload.totalVgifts ?: 0.0
            )
        }
    }
}
