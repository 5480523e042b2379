/*
 * Plan benefit whose icon and two text strings are all non-null.
 */
package tech.brarerix.tekliname.core.models

data class PlanBenefit(
    val icon: String,
    val textZh: String,
    val textUg: String,
)
