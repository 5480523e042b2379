/*
 * Maps a list index to its item's content type by applying contentType to items[index].
 */
package tech.brarerix.tekliname.feature.profile

class MembershipHeroCardTypeIndex(
    private val items: List<Any>,
    private val contentType: Function1<Any, Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
