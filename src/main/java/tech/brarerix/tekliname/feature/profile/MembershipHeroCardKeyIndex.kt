/*
 * Turns a per-item key function into one looked up by list index.
 */
package tech.brarerix.tekliname.feature.profile

class MembershipHeroCardKeyIndex(
    private val items: List<Any>,
    private val key: Function1<Any, Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items[index])
}
