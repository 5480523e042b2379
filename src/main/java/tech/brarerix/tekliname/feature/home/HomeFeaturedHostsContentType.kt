/*
 * Adapts a contentType function that takes an item into one that takes an index, for a list of
 * HomepageHostCardDto.
 */
package tech.brarerix.tekliname.feature.home

import tech.brarerix.tekliname.core.models.HomepageHostCardDto

private class HomeFeaturedHostsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<HomepageHostCardDto>,
) : Function1<Int, Any?> {
    /**
     * An index outside items fails in the list lookup before contentType is called.
     */
    public override fun invoke(index: Int): Any? = contentType(items[index])
}
