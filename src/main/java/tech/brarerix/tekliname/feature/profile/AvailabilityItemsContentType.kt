/*
 * Turns a per-item contentType function into the index-based form by applying it to items[index],
 * so an index outside items throws.
 */
package tech.brarerix.tekliname.feature.profile

import kotlin.jvm.internal.Lambda

internal class AvailabilityItemsContentType<T>(private val contentType: (T) -> Any?, private val items: List<T>) : Lambda<Any?>(1), (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
