/*
 * Draws a lottery winner from the named pool via the api, passing allowRepeat unchanged.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.WallLotteryWinnerPayloadDto

internal suspend fun WallControlViewModel.drawLottery(
    pool: String,
    allowRepeat: Boolean,
): WallLotteryWinnerPayloadDto = api.drawWallLottery(invitationId, pool, allowRepeat)
