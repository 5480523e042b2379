/*
 * Captures one availability item, which may be null, along with its texts, number, flag, three Int
 * change callbacks and four action callbacks. The booking-screen composable for that item can then
 * be run again with the same inputs.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composer
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.SegmentAvailabilityItemDto

/** Restart lambda that re-invokes a composable of the booking screen for one availability item. */
internal class WeddingPlanSegmentBookScreenLambda8(
    private val item: SegmentAvailabilityItemDto?,
    private val firstText: String,
    private val language: AppLanguage,
    private val secondText: String,
    private val thirdText: String,
    private val number: Int,
    private val flag: Boolean,
    private val onFirstChange: (Int) -> Unit,
    private val onSecondChange: (Int) -> Unit,
    private val onThirdChange: (Int) -> Unit,
    private val onFirstAction: () -> Unit,
    private val onSecondAction: () -> Unit,
    private val onThirdAction: () -> Unit,
    private val onFourthAction: () -> Unit,
    private val changed: Int,
    private val defaults: Int,
) : Function2<Composer?, Int, Unit> {
    /**
     * Forwards all sixteen captured values in declaration order, followed by the composer and
     * changedBits. Only those last two differ between calls.
     */
    override fun invoke(composer: Composer?, changedBits: Int) =
        bookScreenLambda8(item, firstText, language, secondText, thirdText, number, flag, onFirstChange, onSecondChange, onThirdChange, onFirstAction, onSecondAction, onThirdAction, onFourthAction, changed, defaults, composer, changedBits)
}
