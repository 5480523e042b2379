package tech.brarerix.tekliname.feature.editor

/** Lokasi yang sedang diisi saat publish. */
data class PublishLocationDraft(
    val name: String = "",
    val address: String = "",
    val latitude: Double? = null,
    val longitude: Double? = null,
)
