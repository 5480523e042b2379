package tech.brarerix.tekliname.feature.home

// Analytics are best-effort: a failed report is ignored.
internal suspend fun sendBannerClick(model: HomeViewModel, bannerId: String) {
    // The result is dropped, so a failure never reaches the caller.
    runCatching { model.api.recordBannerClick(bannerId = bannerId) }
}
