/*
 * Function-value wrapper that calls dismissLoginHint on the held FeedViewModel whenever it is
 * invoked.
 */
package tech.brarerix.tekliname.feature.feed

internal class DismissLoginHintFunction(
    private val receiver: FeedViewModel,
) : () -> Unit {
    override fun invoke() {
        receiver.dismissLoginHint()
    }
}
