/*
 * Captures a `BlurTarget`, a language, nine Boolean flags, thirteen no-argument callbacks and four
 * Int values, and acts as a two-argument function of a nullable `Composer` and an Int. Calling it
 * returns whatever `liveRoomControlsRestartScope` returns. The captured values are passed first,
 * in declaration order, and the composer and the Int are added last.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composer
import eightbitlab.com.blurview.BlurTarget
import tech.brarerix.tekliname.core.AppLanguage

/**
 * Arguments are matched by position, so the property order here and the call in `invoke` must stay
 * aligned. If they drift apart, same-typed flags or actions are swapped with no compile error.
 */
class InvitationLiveRoomOverlayFirstLambda(
    val target: BlurTarget,
    val language: AppLanguage,
    val flag1: Boolean,
    val flag2: Boolean,
    val flag3: Boolean,
    val flag4: Boolean,
    val action1: () -> Unit,
    val action2: () -> Unit,
    val action3: () -> Unit,
    val action4: () -> Unit,
    val action5: () -> Unit,
    val action6: () -> Unit,
    val flag5: Boolean,
    val action7: () -> Unit,
    val action8: () -> Unit,
    val action9: () -> Unit,
    val action10: () -> Unit,
    val flag6: Boolean,
    val flag7: Boolean,
    val flag8: Boolean,
    val action11: () -> Unit,
    val action12: () -> Unit,
    val action13: () -> Unit,
    val flag9: Boolean,
    val value1: Int,
    val value2: Int,
    val value3: Int,
    val value4: Int,
) : Function2<Composer?, Int, Any?> {
    // Forwards the captured arguments and the composer to liveRoomControlsRestartScope.
    override fun invoke(
        composer: Composer?,
        flag: Int,
    ): Any? = liveRoomControlsRestartScope(target, language, flag1, flag2, flag3, flag4, action1, action2, action3, action4, action5, action6, flag5, action7, action8, action9, action10, flag6, flag7, flag8, action11, action12, action13, flag9, value1, value2, value3, value4, composer, flag)
}
