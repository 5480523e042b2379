/*
 * Named wrapper that passes each id unchanged to the onMakeSame callback.
 */
package tech.brarerix.tekliname.feature.feed

internal class MakeSameAction(
    private val onMakeSame: (Int) -> Unit,
) : (Int) -> Unit {
    override fun invoke(id: Int) {
        onMakeSame(id)
    }
}
