/*
 * Turns assistant intent and quick-action IDs into text in the chosen AppLanguage. Each method
 * maps a fixed set of ID strings to a string resource, then asks WeddingPlanStringRes to resolve
 * it in that language's locale. Unknown IDs fall back differently per method: the raw ID for
 * titles, the generic category text for descriptions, and null for welcome and quick-action
 * messages.
 */
package tech.brarerix.tekliname.core.l10n

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage

/**
 * Maps assistant intent IDs to localized UI strings for the given app language.
 */
object AssistantIntentL10n {
    fun intentTitle(id: String, lang: AppLanguage): String {
        val resId = when (id) {
            "wedding" -> R.string.ai_intent_wedding_title
            "birthday" -> R.string.ai_intent_birthday_title
            "nearby" -> R.string.ai_intent_nearby_title
            "funeral" -> R.string.ai_intent_funeral_title
            "create_plan" -> R.string.ai_intent_create_plan_title
            "orders" -> R.string.ai_intent_orders_title
            "gift" -> R.string.ai_intent_gift_title
            "rsvp" -> R.string.ai_intent_rsvp_title
            "my_invitations" -> R.string.ai_intent_my_invitations_title
            else -> null
        }
        // Unknown IDs are shown as they are; for example, "promo" has no title entry, so it yields
        // the title "promo".
        return if (resId != null) WeddingPlanStringRes.get(resId, lang) else id
    }

    fun intentDesc(id: String, lang: AppLanguage): String {
        // Descriptions always resolve: any unmapped ID gets the same generic category description
        // that categoryDesc returns.
        val resId = when (id) {
            "wedding" -> R.string.ai_intent_wedding_desc
            "birthday" -> R.string.ai_intent_birthday_desc
            "nearby" -> R.string.ai_intent_nearby_desc
            "funeral" -> R.string.ai_intent_funeral_desc
            "create_plan" -> R.string.ai_intent_create_plan_desc
            "orders" -> R.string.ai_intent_orders_desc
            "gift" -> R.string.ai_intent_gift_desc
            "rsvp" -> R.string.ai_intent_rsvp_desc
            "my_invitations" -> R.string.ai_intent_my_invitations_desc
            else -> R.string.ai_intent_category_desc
        }
        return WeddingPlanStringRes.get(resId, lang)
    }

    /**
     * This is the same text that intentDesc gives for an unrecognised ID.
     */
    fun categoryDesc(lang: AppLanguage): String =
        WeddingPlanStringRes.get(R.string.ai_intent_category_desc, lang)

    fun welcomeMessage(id: String, lang: AppLanguage): String? {
        // Only four intents have a welcome message; the else branch returns null straight out of
        // the function and skips the lookup.
        val resId = when (id) {
            "gift" -> R.string.ai_welcome_gift
            "orders" -> R.string.ai_welcome_orders
            "rsvp" -> R.string.ai_welcome_rsvp
            "my_invitations" -> R.string.ai_welcome_my_invitations
            else -> return null
        }
        return WeddingPlanStringRes.get(resId, lang)
    }

    fun quickActionMessage(id: String, lang: AppLanguage): String? {
        // Covers follow-up actions such as "regenerate" or "book" as well as intent IDs; a null
        // result means the ID has no quick-action message.
        val resId = when (id) {
            "wedding" -> R.string.ai_quick_wedding
            "birthday" -> R.string.ai_quick_birthday
            "nearby" -> R.string.ai_quick_nearby
            "funeral" -> R.string.ai_quick_funeral
            "help" -> R.string.ai_quick_help
            "budget" -> R.string.ai_quick_budget
            "regenerate" -> R.string.ai_quick_regenerate
            "use_plan" -> R.string.ai_quick_use_plan
            "create_plan" -> R.string.ai_quick_create_plan
            "book" -> R.string.ai_quick_book
            "promo" -> R.string.ai_quick_promo
            "refine" -> R.string.ai_quick_refine
            else -> null
        }
        return if (resId != null) WeddingPlanStringRes.get(resId, lang) else null
    }
}
