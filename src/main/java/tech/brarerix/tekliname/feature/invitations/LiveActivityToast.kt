package tech.brarerix.tekliname.feature.invitations

/** A short line over the live room ("X joined", "X sent likes"), removed by its id. */
data class LiveActivityToast(
    val id: String,
    val text: String,
)
