/*
 * Lists the supported app languages with code, text direction and native label. Every entry keeps
 * the default enabled flag, so enabledLanguages currently holds all five.
 */
package tech.brarerix.tekliname.core

enum class AppLanguage(
    val code: String,
    val isRtl: Boolean,
    val nativeLabel: String,
    val enabled: Boolean = true,
) {
    ZH(code = "zh", isRtl = false, nativeLabel = "中文"),
    UG(code = "ug", isRtl = true, nativeLabel = "ئۇيغۇرچە"),
    KK(code = "kk", isRtl = false, nativeLabel = "Қазақша"),
    KY(code = "ky", isRtl = false, nativeLabel = "Кыргызча"),
    UZ(code = "uz", isRtl = false, nativeLabel = "Oʻzbekcha");

    val apiCode: String
        get() = code

    companion object {
        val enabledLanguages = entries.filter { it.enabled }

        /**
         * Null or unknown codes, such as "en", resolve to ZH.
         */
        fun fromCode(code: String?): AppLanguage =
            entries.find { it.code == code } ?: ZH
    }
}
