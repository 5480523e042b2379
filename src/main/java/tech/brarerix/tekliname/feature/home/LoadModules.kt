/*
 * Fetches the homepage module list from the api; errors reach the caller.
 */
package tech.brarerix.tekliname.feature.home

import tech.brarerix.tekliname.core.models.HomepageModuleDto

internal suspend fun HomeViewModel.loadModules(): List<HomepageModuleDto> =
    api.fetchHomepageModules()
