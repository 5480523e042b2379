/*
 * Turns the view model's setContent into a plain String callback and passes each edited value on
 * unchanged.
 */
package tech.brarerix.tekliname.feature.support

internal class FeedbackContentSetter(
    private val receiver: FeedbackFormViewModel,
) : Function1<String, Unit> {
    override fun invoke(value: String) {
        receiver.setContent(value)
    }
}
