/*
 * Turns a per-item key function into an index-based one by applying key to items[index].
 */
package tech.brarerix.tekliname.feature.profile

import kotlin.jvm.internal.Lambda

internal class AvailabilityItemsKey<T>(private val key: (T) -> Any, private val items: List<T>) : Lambda<Any>(1), (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
