/*
 * Loads flash sales when "flash_sales" is active; an inactive type or any fetch failure gives an
 * empty list.
 */
package tech.brarerix.tekliname.feature.home

import tech.brarerix.tekliname.core.models.HomepageFlashSaleDto

internal suspend fun HomeViewModel.loadFlashSales(activeTypes: Set<String>): List<HomepageFlashSaleDto> =
    if (!activeTypes.contains("flash_sales")) {
        emptyList()
    } else {
        runCatching { api.fetchFlashSales() }.getOrDefault(emptyList())
    }
