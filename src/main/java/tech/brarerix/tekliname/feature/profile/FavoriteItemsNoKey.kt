/*
 * A key function that returns null for any item.
 */
package tech.brarerix.tekliname.feature.profile

private object FavoriteItemsNoKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
