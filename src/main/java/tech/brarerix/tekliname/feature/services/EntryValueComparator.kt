/*
 * Orders map entries by their string values only, so entries with equal values compare as equal
 * whatever their keys.
 */
package tech.brarerix.tekliname.feature.services

import kotlin.comparisons.compareValues

internal class EntryValueComparator<T> : Comparator<Map.Entry<T, String>> {
    override fun compare(o1: Map.Entry<T, String>, o2: Map.Entry<T, String>) =
        compareValues(o1.value, o2.value)
}
