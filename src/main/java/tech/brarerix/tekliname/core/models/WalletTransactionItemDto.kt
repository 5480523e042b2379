/*
 * Holds one wallet ledger entry decoded with kotlinx.serialization, mapping snake_case JSON keys
 * onto properties that may all be absent. From that it derives display strings: a localized title,
 * a signed amount and a trimmed timestamp.
 */
package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.LocalizedField

/** A single wallet ledger entry */
@Serializable
data class WalletTransactionItemDto(
    @Serializable(with = FlexibleNullableIntSerializer::class) val id: Int? = null,
    val type: String? = null, // "income" | "expense"
    @Serializable(with = FlexibleNullableDoubleSerializer::class) val amount: Double? = null,
    @SerialName("description_zh") val descriptionZh: String? = null,
    @SerialName("description_ug") val descriptionUg: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("order_number") val orderNumber: String? = null,
    @SerialName("invitation_title_zh") val invitationTitleZh: String? = null,
    @SerialName("invitation_title_ug") val invitationTitleUg: String? = null,
) {
    /**
     * Falls back to the data class hashCode when id is null, so two id-less entries with identical
     * fields get the same value.
     */
    val stableId: Int get() = id ?: hashCode()

    fun title(lang: AppLanguage): String {
        val mainTitle = LocalizedField.pick(descriptionZh, descriptionUg, lang = lang, fallback = descriptionZh ?: descriptionUg ?: "—")
        val invTitle = LocalizedField.pick(invitationTitleZh, invitationTitleUg, lang = lang, fallback = "")
        // Appends the invitation title after " - " only when it is non-blank, since its fallback
        // is empty.
        return if (invTitle.isNotBlank()) "$mainTitle - $invTitle" else mainTitle
    }

    val isIncome: Boolean get() = type == "income"

    /** Signed display: +¥29.90 for income, -¥15.00 for expense */
    fun signedAmountText(): String {
        val amt = amount ?: 0.0
        // Any type other than "income", including null, gets a minus sign, so a fully empty entry
        // prints as -¥0.00.
        val sign = if (isIncome) "+" else "-"
        return "$sign¥%.2f".format(amt)
    }

    /** Date display: created_at truncated to "YYYY-MM-DD HH:mm" */
    fun formattedDate(): String {
        val raw = createdAt ?: ""
        // Keeps the first 16 characters and turns the ISO 'T' separator into a space, leaving
        // date, hours and minutes; a null createdAt yields an empty string.
        return raw.take(16).replace('T', ' ')
    }
}
