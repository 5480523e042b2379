/*
 * Orders catalog feed items by their distance in kilometres, nearest first. An item whose distance
 * is null is treated as infinitely far, so it sorts after every item with a known distance.
 */
package tech.brarerix.tekliname.feature.services

import java.util.Comparator
import kotlin.comparisons.compareValues

class CatalogDistanceComparator(
    private val userLat: Double?,
    private val userLng: Double?,
    private val packageLat: Double?,
    private val packageLng: Double?,
) : Comparator<CatalogFeedItem> {
    override fun compare(a: CatalogFeedItem, b: CatalogFeedItem): Int {
        // Two items that both lack a distance compare as equal, since infinity equals infinity.
        val da = catalogDistanceKm(a, userLat, userLng, packageLat, packageLng)
            ?: Double.POSITIVE_INFINITY
        val db = catalogDistanceKm(b, userLat, userLng, packageLat, packageLng)
            ?: Double.POSITIVE_INFINITY
        return compareValues(da, db)
    }
}
