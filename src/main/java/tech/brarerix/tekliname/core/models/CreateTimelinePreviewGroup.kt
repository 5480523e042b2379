/*
 * Groups timeline preview items under one date key and display label.
 */
package tech.brarerix.tekliname.core.models

data class CreateTimelinePreviewGroup(
    val dateKey: String,
    val dateLabel: String,
    val items: List<CreateTimelinePreviewItem>,
)
