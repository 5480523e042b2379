package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.AssistantIntentL10n

/**
 * Assistent intenti.
 *
 * Agar [titleZh]/[titleUg] berilgan bo‘lsa, ular ishlatiladi;
 * aks holda lokal [AssistantIntentL10n] ishlatiladi.
 */
data class AssistantWelcomeIntent(
    val id: String,
    val icon: String,
    val titleZh: String? = null,
    val titleUg: String? = null,
    /** true bo‘lsa, desc [AssistantIntentL10n.categoryDesc] orqali olinadi. */
    val categoryFromApi: Boolean = false,
) {
    fun title(lang: AppLanguage): String =
        if (titleZh == null && titleUg == null) {
            AssistantIntentL10n.intentTitle(id, lang)
        } else {
            // Once either title is given, a missing one falls back to the other language's title,
            // then to id; local l10n is used only when both are null.
            when (lang) {
                AppLanguage.UG -> titleUg ?: titleZh ?: id
                else -> titleZh ?: titleUg ?: id
            }
        }

    fun desc(lang: AppLanguage): String =
        if (categoryFromApi) {
            AssistantIntentL10n.categoryDesc(lang)
        } else {
            AssistantIntentL10n.intentDesc(id, lang)
        }

    /** Intent matni; topilmasa [title]. */
    fun message(lang: AppLanguage): String =
        AssistantWelcomeIntentMessages.message(id, lang) ?: title(lang)
}
