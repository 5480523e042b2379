/*
 * Carries the same state, DTO, language, `BlurTarget`, flag, nineteen plain callbacks, five
 * `Any?`-taking callbacks and four Int values as `InvitationLiveRoomOverlayNinthLambda`, in the
 * same order. Its `invoke` sends them to `liveRoomOverlayRestartScope` instead of
 * `liveRoomOverlaySecondRestartScope`. Calling it with a nullable `Composer` and an Int adds those
 * two after the captured values and returns the callee's result.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composer
import eightbitlab.com.blurview.BlurTarget
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PublicInvitationDetailDto

/**
 * Values are matched by position, so the constructor order, the argument list in `invoke` and the
 * parameters of `liveRoomOverlayRestartScope` must stay aligned. A mismatch between same-typed
 * callbacks still compiles but wires up the wrong handler.
 */
class InvitationLiveRoomOverlaySixthLambda(
    val state: InvitationLiveRoomUiState,
    val dto: PublicInvitationDetailDto,
    val language: AppLanguage,
    val target: BlurTarget,
    val flag1: Boolean,
    val onAction1: () -> Unit,
    val onAction2: () -> Unit,
    val onAction3: () -> Unit,
    val onAction4: () -> Unit,
    val onAction5: () -> Unit,
    val onAction6: () -> Unit,
    val onAction7: () -> Unit,
    val onAction8: () -> Unit,
    val onAction9: () -> Unit,
    val onAction10: () -> Unit,
    val onAction11: () -> Unit,
    val onSelect1: (Any?) -> Unit,
    val onAction12: () -> Unit,
    val onAction13: () -> Unit,
    val onAction14: () -> Unit,
    val onAction15: () -> Unit,
    val onSelect2: (Any?) -> Unit,
    val onAction16: () -> Unit,
    val onAction17: () -> Unit,
    val onSelect3: (Any?) -> Unit,
    val onSelect4: (Any?) -> Unit,
    val onAction18: () -> Unit,
    val onSelect5: (Any?) -> Unit,
    val onAction19: () -> Unit,
    val value1: Int,
    val value2: Int,
    val value3: Int,
    val value4: Int,
) : Function2<Composer?, Int, Any?> {
    // Forwards the captured arguments and the composer to liveRoomOverlayRestartScope.
    override fun invoke(
        composer: Composer?,
        flag: Int,
    ): Any? = liveRoomOverlayRestartScope(state, dto, language, target, flag1, onAction1, onAction2, onAction3, onAction4, onAction5, onAction6, onAction7, onAction8, onAction9, onAction10, onAction11, onSelect1, onAction12, onAction13, onAction14, onAction15, onSelect2, onAction16, onAction17, onSelect3, onSelect4, onAction18, onSelect5, onAction19, value1, value2, value3, value4, composer, flag)
}
