/*
 * Holds every argument of one booking-screen composable call, so calling the object with a
 * composer and change bits repeats that same call.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composer
import tech.brarerix.tekliname.core.AppLanguage

/** Restart lambda that re-invokes a composable of the booking screen with its captured arguments. */
internal class WeddingPlanSegmentBookScreenLambda15(
    private val firstNumber: Int,
    private val secondNumber: Int,
    private val firstText: String,
    private val secondText: String,
    private val thirdText: String,
    private val fourthText: String,
    private val fifthText: String,
    private val flag: Boolean,
    private val language: AppLanguage,
    private val onAction: () -> Unit,
    private val onValue: (Boolean) -> Unit,
    private val changed: Int,
    private val changed1: Int,
    private val defaults: Int,
) : Function2<Composer?, Int, Unit> {
    /**
     * Passes the fourteen captured values in declaration order, then the new composer and
     * changedBits. changed, changed1 and defaults keep their captured values on every repeat.
     */
    override fun invoke(composer: Composer?, changedBits: Int) =
        bookScreenLambda15(firstNumber, secondNumber, firstText, secondText, thirdText, fourthText, fifthText, flag, language, onAction, onValue, changed, changed1, defaults, composer, changedBits)
}
