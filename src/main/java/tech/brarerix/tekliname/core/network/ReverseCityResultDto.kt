package tech.brarerix.tekliname.core.network

/**
 * Every field defaults to null, so a partial lookup result still builds.
 */
data class ReverseCityResultDto(
    val city: String? = null,
    val province: String? = null,
    val district: String? = null,
    val regionLabel: String? = null,
    /** The first city-level name found (locality, sub-admin or admin area), suffix removed. */
    val cityRaw: String? = null,
)
