package tech.brarerix.tekliname.feature.home

// Best-effort analytics report; failures are ignored.
internal suspend fun sendModuleClick(model: HomeViewModel, moduleType: String) {
    // Any exception stays inside runCatching, so callers see no error.
    runCatching { model.api.recordHomepageModuleClick(moduleType = moduleType) }
}
