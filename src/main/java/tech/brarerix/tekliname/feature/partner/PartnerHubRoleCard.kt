/*
 * Holds one partner role card's title and description in two languages, its status, and an
 * optional hint that defaults to empty.
 */
package tech.brarerix.tekliname.feature.partner

import tech.brarerix.tekliname.core.models.PartnerHubStatus

data class PartnerHubRoleCard(
    val id: String,
    val titleZh: String,
    val titleUg: String,
    val descZh: String,
    val descUg: String,
    val status: PartnerHubStatus,
    val hint: String = "",
)
