package tech.brarerix.tekliname.core.models

/**
 * Title and subtitle each come as a Zh/Ug pair; every field is required.
 */
data class MembershipPrivilegeHighlight(
    val id: String,
    val icon: String,
    val titleZh: String,
    val titleUg: String,
    val subtitleZh: String,
    val subtitleUg: String,
)
