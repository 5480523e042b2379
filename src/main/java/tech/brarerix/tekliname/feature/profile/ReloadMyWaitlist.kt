package tech.brarerix.tekliname.feature.profile

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WaitlistItemDto
import tech.brarerix.tekliname.core.network.TekliNameApi

/**
 * Sends language to fetchWaitlist. Any exception it throws reaches the caller.
 */
internal suspend fun reloadMyWaitlist(api: TekliNameApi, language: AppLanguage): List<WaitlistItemDto> =
    api.fetchWaitlist(language)
