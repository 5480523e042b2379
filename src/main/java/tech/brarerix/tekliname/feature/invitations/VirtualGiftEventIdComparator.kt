/*
 * Orders virtual gift events by ascending id through compareValues.
 */
package tech.brarerix.tekliname.feature.invitations

import tech.brarerix.tekliname.core.models.VirtualGiftEventDto

class VirtualGiftEventIdComparator<T> : Comparator<T> {
    /**
     * Both arguments must be VirtualGiftEventDto instances, or the casts throw ClassCastException.
     */
    override fun compare(
        first: T,
        second: T
    ): Int = compareValues((first as VirtualGiftEventDto).id, (second as VirtualGiftEventDto).id)
}
