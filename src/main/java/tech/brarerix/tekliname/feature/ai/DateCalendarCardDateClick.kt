/*
 * A click handler that passes its fixed date string to the pick callback.
 */
package tech.brarerix.tekliname.feature.ai

private class DateCalendarCardDateClick(
    private val onDatePick: (String) -> Unit,
    private val date: String,
) : () -> Unit {
    override fun invoke() {
        onDatePick(date)
    }
}
