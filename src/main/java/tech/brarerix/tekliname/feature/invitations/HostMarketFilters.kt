/*
 * Fixed filter choices for the host market: a list of tag strings, price bands and sort orders.
 * Each band and order pairs a key with labelZh and labelUg display texts.
 */
package tech.brarerix.tekliname.feature.invitations

internal object HostMarketFilters {
    /**
     * A null min or max leaves that side of the band open, so the any preset bounds nothing.
     */
    data class PricePreset(
        val key: String,
        val labelZh: String,
        val labelUg: String,
        val min: Double?,
        val max: Double?,
    )

    data class SortOption(
        val key: String,
        val labelZh: String,
        val labelUg: String,
    )

    val popularTags: List<String> = listOf(
        "维汉双语",
        "婚礼",
        "大型宴席",
        "户外",
        "温馨互动",
    )

    val pricePresets: List<PricePreset> = listOf(
        PricePreset("any", "不限", "چەكلىمە يوق", null, null),
        PricePreset("lt3k", "¥3000以下", "¥3000 دىن تۆۋەن", null, 3000.0),
        PricePreset("3to5", "¥3000-5000", "¥3000-5000", 3000.0, 5000.0),
        PricePreset("gt5k", "¥5000以上", "¥5000 دىن يۇقىرى", 5000.0, null),
    )

    /**
     * The any and newest keys match the priceKey and sortKey defaults in HostMarketUiState, which
     * counts every other key as an active filter.
     */
    val sortOptions: List<SortOption> = listOf(
        SortOption("newest", "最新", "يېڭى"),
        SortOption("price_asc", "价格从低到高", "باھا تۆۋەندىن يۇقىرى"),
        SortOption("price_desc", "价格从高到低", "باھا يۇقىرىدىن تۆۋەن"),
    )
}
