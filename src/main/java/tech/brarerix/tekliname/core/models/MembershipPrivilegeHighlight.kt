package tech.brarerix.tekliname.core.models

/**
 * Title and description each come as a Zh/Ug pair; every field is required.
 */
data class MembershipPrivilegeHighlight(
    val id: String,
    val icon: String,
    val titleZh: String,
    val titleUg: String,
    val descZh: String,
    val descUg: String,
)
