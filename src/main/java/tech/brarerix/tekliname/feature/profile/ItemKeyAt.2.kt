package tech.brarerix.tekliname.feature.profile

internal class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An out-of-range index throws from the list lookup before the key function runs.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
