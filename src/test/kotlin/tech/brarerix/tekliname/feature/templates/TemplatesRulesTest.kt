/*
 * Checks the template DTOs' parsing rules and helpers without any UI. Numbers arrive as strings,
 * the category is an object, and tags come as a single comma-separated string. The use-or-buy
 * title depends on the price and the purchase flag, and reviews can be hidden by a flag or by a
 * mode.
 */
package tech.brarerix.tekliname.feature.templates

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.TemplateDetailDto
import tech.brarerix.tekliname.core.models.TemplateListItemDto
import tech.brarerix.tekliname.core.models.TemplateReviewsPayloadDto

/** The catalogue's rules: lenient numbers, price labels, tags, the use/purchase action and hidden reviews. */
class TemplatesRulesTest {
    /**
     * ignoreUnknownKeys lets the sample JSON carry keys the DTOs do not declare.
     */
    private val json = Json { ignoreUnknownKeys = true }

    @Test
    fun pricesTagsAndTheUseAction() {
        // price and favorite_count are quoted strings, and category is an object whose value is
        // kept.
        val paid = json.decodeFromString<TemplateListItemDto>("""{"id": 2, "price": "19.9", "favorite_count": "7", "category": {"value": "wedding"}}""")
        assertEquals(19.9, paid.price!!, 0.0)
        assertEquals(7, paid.favoriteCount)
        assertEquals("wedding", paid.category)
        // 19.9 shows as ¥19, so the label drops the fraction rather than rounding up to ¥20.
        assertEquals("¥19", paid.priceLabel(AppLanguage.ZH))
        // A template with no price is labelled free.
        assertEquals("免费", TemplateListItemDto(id = 1).priceLabel(AppLanguage.ZH))

        val detail = json.decodeFromString<TemplateDetailDto>(
            """{"id": 2, "price": 19.9, "tags": "典雅,layout:a, 金色", "category": {"label_zh": "婚礼", "value": "wedding"}}""",
        )
        // The tags are split on commas and trimmed, and the layout:a entry is left out.
        assertEquals(listOf("典雅", "金色"), detail.tagList())
        // When label_zh is present, it is used as the category instead of the value.
        assertEquals("婚礼", detail.category)
        assertEquals("购买并使用", templatePrimaryActionTitle(detail, AppLanguage.ZH))
        assertEquals("使用模板", templatePrimaryActionTitle(detail.copy(hasPurchased = true), AppLanguage.ZH))
        // Both a purchase and a missing price lead to the plain use title.
        assertEquals("使用模板", templatePrimaryActionTitle(detail.copy(price = null), AppLanguage.ZH))
    }

    @Test
    fun reviewsAreHiddenByFlagOrMode() {
        assertTrue(TemplateReviewsPayloadDto(isHidden = true).reviewsHidden)
        // The mode is compared after trimming and without regard to case.
        assertTrue(TemplateReviewsPayloadDto(commentMode = " Hidden ").reviewsHidden)
        // With merchantReviewMode set to open, a hidden commentMode does not hide the reviews.
        assertFalse(TemplateReviewsPayloadDto(merchantReviewMode = "open", commentMode = "hidden").reviewsHidden)
        assertFalse(TemplateReviewsPayloadDto().reviewsHidden)
    }
}
