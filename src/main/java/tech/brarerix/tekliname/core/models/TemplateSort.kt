/*
 * Pairs each template sort choice with its ordering query string.
 */
package tech.brarerix.tekliname.core.models

enum class TemplateSort(val queryValue: String) {
    HOT("-download_count"),
    NEW("-created_at"),
    /**
     * Without a leading minus this sorts ascending, the reverse of PRICE_HIGH.
     */
    PRICE_LOW("price"),
    PRICE_HIGH("-price")
}
