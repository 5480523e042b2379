/*
 * Key function that ignores its argument and always returns null.
 */
package tech.brarerix.tekliname.feature.home

private class HomeFeaturedHostsNullKey : Function1<Any?, Void?> {
    public override fun invoke(item: Any?): Void? = null
}
