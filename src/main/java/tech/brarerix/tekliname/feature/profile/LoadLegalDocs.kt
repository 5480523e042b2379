package tech.brarerix.tekliname.feature.profile

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.LegalDocsPayloadDto
import tech.brarerix.tekliname.core.network.TekliNameApi

/**
 * Fetches the legal documents for the given language.
 */
internal suspend fun loadLegalDocs(
    api: TekliNameApi,
    lang: AppLanguage,
): LegalDocsPayloadDto =
    api.fetchLegalDocs(lang.code)
