/*
 * Packs the language, API client and the Compose state holders for the check-in flag, profile,
 * points stats, task list and message into one suspend function value. A caller can then start the
 * daily check-in without passing each of them again.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PlatformMembershipProfileDto
import tech.brarerix.tekliname.core.models.PlatformPointsStatsDto
import tech.brarerix.tekliname.core.models.PlatformPointsTaskDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal class DailyCheckinAction(
    private val language: AppLanguage,
    private val checkingIn: MutableState<Boolean>,
    private val api: TekliNameApi,
    private val profile: MutableState<PlatformMembershipProfileDto?>,
    private val pointsStats: MutableState<PlatformPointsStatsDto?>,
    private val tasks: MutableState<List<PlatformPointsTaskDto>>,
    private val message: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Every captured value is forwarded to performDailyCheckin, in that function's own
        // parameter order.
        performDailyCheckin(language, checkingIn, api, profile, pointsStats, tasks, message)
    }
}
