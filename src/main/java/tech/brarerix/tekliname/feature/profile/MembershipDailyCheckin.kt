/*
 * Runs the daily check-in as a suspend call, so it must be launched from a coroutine. It passes
 * the language, the API client and the caller's state holders unchanged to performDailyCheckin.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PlatformMembershipProfileDto
import tech.brarerix.tekliname.core.models.PlatformPointsStatsDto
import tech.brarerix.tekliname.core.models.PlatformPointsTaskDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun membershipDailyCheckin(
    language: AppLanguage, checkingIn: MutableState<Boolean>, api: TekliNameApi,
    profile: MutableState<PlatformMembershipProfileDto?>,
    pointsStats: MutableState<PlatformPointsStatsDto?>,
    tasks: MutableState<List<PlatformPointsTaskDto>>,
    message: MutableState<String?>,
) {
    // Arguments are passed through in the same order, so any change to performDailyCheckin's
    // parameters must be matched here.
    performDailyCheckin(language, checkingIn, api, profile, pointsStats, tasks, message)
}
