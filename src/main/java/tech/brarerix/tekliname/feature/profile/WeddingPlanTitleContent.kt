/*
 * Shows the booking screen title, chosen from three string resources by the rebook and
 * service-booking flags, and exposes it as a function of a composer and change bits.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.ThemedText

private class WeddingPlanTitleContent(
    private val replaceMode: Boolean,
    private val isServiceBooking: Boolean,
    private val language: AppLanguage,
) : Function2<Composer?, Int, Unit> {
    private val content: @Composable () -> Unit = {
        ThemedText(
            text =
                stringResource(
                    if (replaceMode) {
                        // replaceMode is checked first, so when both flags are true the rebook
                        // text is shown.
                        R.string.wedding_plans_rebook_segment
                    } else if (isServiceBooking) {
                        R.string.wedding_plans_book_title_service
                    } else {
                        R.string.wedding_plans_book_title
                    },
                ),
            language = language,
        )
    }

    /**
     * Casts the composable lambda to its two-argument function form so that the composer and bits
     * reach it directly.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer?, bits: Int) =
        (content as Function2<Composer?, Int, Unit>).invoke(composer, bits)
}
