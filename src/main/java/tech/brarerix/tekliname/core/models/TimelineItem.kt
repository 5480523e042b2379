/*
 * One timeline entry's text fields, each defaulting to empty so any can be omitted.
 */
package tech.brarerix.tekliname.core.models

data class TimelineItem(
    val time: String = "",
    val title: String = "",
    val description: String = ""
)
