/*
 * Supplies one lazy list item showing the date hint section. The booking date, optional plan time,
 * past-date flag, service-booking flag and language are all fixed at construction.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import tech.brarerix.tekliname.core.AppLanguage

private class WeddingPlanDateHintItem(
    private val date: String,
    private val planTime: String?,
    private val bookDatePast: Boolean,
    private val isServiceBooking: Boolean,
    private val language: AppLanguage,
) : Function3<LazyItemScope, Composer?, Int, Unit> {
    /**
     * Forwards the captured values by name. The item scope, composer and bits are not passed on.
     */
    override fun invoke(scope: LazyItemScope, composer: Composer?, bits: Int) {
        DateHintSection(
            date = date,
            planTime = planTime,
            bookDatePast = bookDatePast,
            isServiceBooking = isServiceBooking,
            language = language,
        )
    }
}
