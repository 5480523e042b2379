/*
 * Maps a partner's active flag and application status to a hub status, and reads fields from loose
 * JSON built around an application_data object. The string and list helpers return empty values
 * when the object, key or value is missing. parseMerchantApplicationData turns blank strings into
 * null.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * isActive wins over any status; "pending" and "reviewing" both give PENDING, while null or an
 * unknown status gives NONE.
 */
fun resolvePartnerHubStatus(isActive: Boolean, applicationStatus: String?): PartnerHubStatus {
    if (isActive) return PartnerHubStatus.ACTIVE
    return when (applicationStatus ?: "") {
        "pending", "reviewing" -> PartnerHubStatus.PENDING
        "rejected" -> PartnerHubStatus.REJECTED
        "approved" -> PartnerHubStatus.APPROVED
        else -> PartnerHubStatus.NONE
    }
}

/** `application_data` 子对象；缺省时为 null */
fun JsonElement?.applicationDataObject(): JsonObject? =
    this?.jsonObject?.get("application_data")?.jsonObject

fun JsonObject?.stringField(key: String): String =
    this?.get(key)?.jsonPrimitive?.contentOrNull.orEmpty()

fun JsonObject?.stringListField(key: String): List<String> {
    if (this == null) return emptyList()
    val el = this[key] ?: return emptyList()
    // An array keeps its non-blank items. A single string is split on ASCII comma, full-width
    // comma or '、', so "a， b、c" gives [a, b, c].
    return when (el) {
        is JsonArray -> el.mapNotNull { it.jsonPrimitive.contentOrNull?.takeIf(String::isNotBlank) }
        else -> {
            val s = el.jsonPrimitive.contentOrNull ?: return emptyList()
            s.split(',', '，', '、').map { it.trim() }.filter { it.isNotEmpty() }
        }
    }
}

fun parseMerchantApplicationData(raw: JsonElement?): MerchantApplicationDataDto? {
    val appObj = raw?.jsonObject?.get("application_data")?.jsonObject ?: return null
    // features stays null when the key is absent, so absent differs from empty; array items are
    // not blank-filtered here.
    val featuresList = when (val featuresArr = appObj["features"]) {
        null -> null
        is JsonArray -> featuresArr.mapNotNull { it.jsonPrimitive.contentOrNull }
        else -> featuresArr.jsonPrimitive.contentOrNull
            ?.split(',', '，')
            ?.map { it.trim() }
            ?.filter { it.isNotEmpty() }
    }
    // When present, id_card_images must be a JSON object, or the jsonObject cast throws.
    val idCardObj = appObj["id_card_images"]?.jsonObject
    val idCard = idCardObj?.let {
        IdCardImagesDto(
            front = it["front"]?.jsonPrimitive?.contentOrNull?.takeIf { s -> s.isNotBlank() },
            back = it["back"]?.jsonPrimitive?.contentOrNull?.takeIf { s -> s.isNotBlank() },
        )
    }
    return MerchantApplicationDataDto(
        description = appObj["description"]?.jsonPrimitive?.contentOrNull?.takeIf { it.isNotBlank() },
        features = featuresList,
        establishedDate = appObj["established_date"]?.jsonPrimitive?.contentOrNull?.takeIf { it.isNotBlank() },
        licenseImage = appObj["license_image"]?.jsonPrimitive?.contentOrNull?.takeIf { it.isNotBlank() },
        idCardImages = idCard,
        legalIdNumber = appObj["legal_id_number"]?.jsonPrimitive?.contentOrNull?.takeIf { it.isNotBlank() },
    )
}
