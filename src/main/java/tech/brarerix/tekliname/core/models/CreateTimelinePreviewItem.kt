/*
 * One preview entry for a timeline segment, where orderIndex and customIndex stay null unless set.
 */
package tech.brarerix.tekliname.core.models

data class CreateTimelinePreviewItem(
    val segmentKey: String,
    val label: String,
    val eventTime: String,
    val isCustom: Boolean,
    val orderIndex: Int? = null,
    val customIndex: Int? = null,
)
