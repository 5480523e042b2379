/*
 * Passes every argument straight through to LocalizedField.pick.
 */
package tech.brarerix.tekliname.core

object BilingualText {
    fun pick(zh: String?, ug: String?, fallback: String? = null, lang: AppLanguage): String =
        LocalizedField.pick(zh, ug, fallback = fallback, lang = lang)
}
