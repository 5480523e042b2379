/*
 * Loads hot templates in the given app language when "hot_templates" is active; if it is inactive
 * or the fetch fails, returns an empty list.
 */
package tech.brarerix.tekliname.feature.home

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.HomepageTemplateCard

internal suspend fun HomeViewModel.loadHotTemplates(
    activeTypes: Set<String>,
    language: AppLanguage,
): List<HomepageTemplateCard> = if (!activeTypes.contains("hot_templates")) {
    emptyList()
} else {
    runCatching { api.fetchHotTemplates(language) }.getOrDefault(emptyList())
}
