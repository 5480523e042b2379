/*
 * Singleton mutable state for a pending template pick; isActive depends only on pendingPlanId, and
 * clear resets all three fields.
 */
package tech.brarerix.tekliname.core.models

/** Pending template planning flow state. */
object WeddingPlanTemplatePickStore {
    var pendingPlanId: Int? = null
    var pendingEventType: String? = null
    var autoPickOnNextBoard: Boolean = false

    fun begin(planId: Int, eventType: String?) {
        pendingPlanId = planId
        // The value is trimmed, and a blank value or "all" becomes null, so " all " stores null;
        // begin leaves autoPickOnNextBoard unchanged.
        pendingEventType = eventType?.trim()?.takeIf { it.isNotEmpty() && it != "all" }
    }

    fun clear() {
        pendingPlanId = null
        pendingEventType = null
        autoPickOnNextBoard = false
    }

    fun isActive(): Boolean = pendingPlanId != null
}
