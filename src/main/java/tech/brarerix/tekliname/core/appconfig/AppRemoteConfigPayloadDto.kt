/*
 * Holds the remote app configuration decoded with kotlinx.serialization, where every field has a
 * default so a missing JSON key decodes to that default. Helpers look up feature flags and ad
 * slots by key and reduce the geo provider setting to one of two values, and the companion builds
 * a local config stamped with the running app version.
 */
package tech.brarerix.tekliname.core.appconfig

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AppRemoteConfigPayloadDto(
    val version: String = "1",
    @SerialName("poll_interval_seconds")
    val pollIntervalSeconds: Int = 300,
    val platform: String = "android",
    @SerialName("app_version")
    val appVersion: String = "",
    @SerialName("geo_provider")
    val geoProvider: String? = "amap",
    val update: AppUpdatePolicyDto = AppUpdatePolicyDto(),
    val maintenance: AppMaintenancePolicyDto = AppMaintenancePolicyDto(),
    @SerialName("feature_flags")
    val featureFlags: Map<String, Boolean> = emptyMap(),
    @SerialName("ad_slots")
    val adSlots: Map<String, AppAdSlotConfigDto> = emptyMap(),
) {
    /**
     * A missing key returns default, but a stored false stays false even when default is true.
     */
    fun isFeatureEnabled(key: String, default: Boolean = false): Boolean =
        featureFlags[key] ?: default

    fun adSlot(key: String): AppAdSlotConfigDto? = adSlots[key]

    /** Anything other than "native" (after trimming, case-insensitive) resolves to "amap". */
    fun resolvedGeoProvider(): String =
        geoProvider?.trim()?.lowercase()?.takeIf { it == "native" } ?: "amap"

    /**
     * For example, " Native " yields true, while null or "gps" yield false.
     */
    fun usesNativeGeo(): Boolean = resolvedGeoProvider() == "native"

    companion object {
        /**
         * With appVersion "2.3.0", both appVersion and update.latestVersion become "2.3.0".
         */
        fun fallback(appVersion: String) = AppRemoteConfigPayloadDto(
            appVersion = appVersion,
            geoProvider = "amap",
            update = AppUpdatePolicyDto(latestVersion = appVersion),
        )
    }
}
