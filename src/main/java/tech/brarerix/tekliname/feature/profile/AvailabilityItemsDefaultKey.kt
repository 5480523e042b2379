/*
 * A key function that returns null for every item it is given.
 */
package tech.brarerix.tekliname.feature.profile

import kotlin.jvm.internal.Lambda

internal object AvailabilityItemsDefaultKey : Lambda<Nothing?>(1), (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
