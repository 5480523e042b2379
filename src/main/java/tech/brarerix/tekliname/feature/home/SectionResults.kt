/*
 * Bundles the six homepage sections, banners through featured merchants, into one immutable value
 * so they can be returned and passed together.
 */
package tech.brarerix.tekliname.feature.home

import tech.brarerix.tekliname.core.models.HomepageBannerDto
import tech.brarerix.tekliname.core.models.HomepageFlashSaleDto
import tech.brarerix.tekliname.core.models.HomepageHostCardDto
import tech.brarerix.tekliname.core.models.HomepageMerchantCardDto
import tech.brarerix.tekliname.core.models.HomepageServiceCardDto
import tech.brarerix.tekliname.core.models.HomepageTemplateCard

/**
 * Each field is one section's items in list order; nothing here checks sizes, so any list may be
 * empty.
 */
internal data class SectionResults(
    val banners: List<HomepageBannerDto>,
    val hotTemplates: List<HomepageTemplateCard>,
    val flashSales: List<HomepageFlashSaleDto>,
    val featuredServices: List<HomepageServiceCardDto>,
    val featuredHosts: List<HomepageHostCardDto>,
    val featuredMerchants: List<HomepageMerchantCardDto>,
)
