/*
 * Resolves localized text for display through AppLanguage.pick, giving an em dash when every
 * candidate is null or blank.
 */
package tech.brarerix.tekliname.core

object LocalizedField {
    fun pick(values: LocalizedValues, lang: AppLanguage): String =
        lang.pick(values) ?: "—"

    fun pick(
        zh: String?,
        ug: String?,
        kk: String? = null,
        ky: String? = null,
        uz: String? = null,
        fallback: String? = null,
        lang: AppLanguage,
    ): String = pick(LocalizedValues(zh, ug, kk, ky, uz, fallback), lang)
}
