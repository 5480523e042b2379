package tech.brarerix.tekliname.feature.templates

import tech.brarerix.tekliname.core.models.TemplateReviewsPayloadDto
import tech.brarerix.tekliname.core.network.TekliNameApi

/**
 * Fetch the review payload for a template.
 */
internal suspend fun fetchTemplateReviewsPayload(api: TekliNameApi, templateId: Int): TemplateReviewsPayloadDto =
  api.fetchTemplateReviews(templateId)
