package tech.brarerix.tekliname.core

enum class AppLanguage(
    val code: String,
    val isRtl: Boolean,
    val nativeLabel: String,
    val enabled: Boolean = true,
) {
    ZH(code = "", isRtl = false, nativeLabel = ""),
    UG(code = "", isRtl = true, nativeLabel = ""),
    KK(code = "", isRtl = false, nativeLabel = ""),
    KY(code = "", isRtl = false, nativeLabel = ""),
    UZ(code = "", isRtl = false, nativeLabel = "");

    val apiCode: String
        get() = code

    companion object {
        val enabledLanguages = entries.filter { it.enabled }

        fun fromCode(code: String?): AppLanguage =
            entries.find { it.code == code } ?: ZH
    }
}
