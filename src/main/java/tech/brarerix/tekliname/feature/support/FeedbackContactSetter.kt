/*
 * Turns the view model's setContactInfo into a plain String callback and passes each value on
 * unchanged.
 */
package tech.brarerix.tekliname.feature.support

internal class FeedbackContactSetter(
    private val receiver: FeedbackFormViewModel,
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        receiver.setContactInfo(value)
    }
}
