/*
 * Builds the assistant welcome screen's shortcut pills and resolves the text a pill sends.
 * fromCategories turns server categories into pills first, then appends utility actions taken from
 * defaultIntents, and message looks up localized text by pill id.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.AssistantIntentL10n

/**
 * 助手欢迎页快捷操作：默认意图、分类意图及对应的用户消息。
 */
object AssistantWelcomeIntentMessages {
    fun defaultIntents(): List<AssistantWelcomeIntent> = listOf(
        AssistantWelcomeIntent(id = "wedding", icon = "💒"),
        AssistantWelcomeIntent(id = "funeral", icon = "🕯"),
        AssistantWelcomeIntent(id = "birthday", icon = "🎂"),
        AssistantWelcomeIntent(id = "create_plan", icon = "📅"),
        AssistantWelcomeIntent(id = "nearby", icon = "🌸"),
        AssistantWelcomeIntent(id = "my_invitations", icon = "💌"),
        AssistantWelcomeIntent(id = "orders", icon = "💳"),
        AssistantWelcomeIntent(id = "rsvp", icon = "👥"),
        AssistantWelcomeIntent(id = "gift", icon = "🎁"),
    )

    fun fromCategories(categories: List<AssistantCollectionCategoryDto>): List<AssistantWelcomeIntent> {
        // Ids fall back from slug to id to an empty string, and titleUg falls back to labelZh then
        // slug. So a category with only slug "birthday" gets both titles "birthday" and the 🎂
        // icon.
        val categoryPills = categories.map { dto ->
            AssistantWelcomeIntent(
                id = dto.slug ?: dto.id ?: "",
                icon = categoryIcon(dto.slug),
                titleZh = dto.labelZh ?: dto.slug.orEmpty(),
                titleUg = dto.labelUg ?: dto.labelZh ?: dto.slug.orEmpty(),
                categoryFromApi = true,
            )
        }
        // Leaves out wedding, funeral and birthday, so those come only from the categories, and
        // the six actions keep their default order.
        val quickIds = setOf("create_plan", "nearby", "my_invitations", "orders", "rsvp", "gift")
        val utilityActions = defaultIntents().filter { it.id in quickIds }
        return categoryPills + utilityActions
    }

    /**
     * Welcome text is tried only when there is no quick-action text, and null means neither exists
     * for the id.
     */
    fun message(id: String, lang: AppLanguage): String? =
        AssistantIntentL10n.quickActionMessage(id, lang)
            ?: AssistantIntentL10n.welcomeMessage(id, lang)

    private fun categoryIcon(slug: String?): String = when (slug) {
        "wedding" -> "💒"
        "funeral" -> "🕯"
        "birthday" -> "🎂"
        else -> "📋"
    }
}
