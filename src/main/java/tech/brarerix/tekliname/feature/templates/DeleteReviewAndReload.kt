/*
 * Deletes one review of a template through the API off the main thread, then refreshes the same
 * shared Compose state holders through reloadTemplateReviews. An exception thrown by either call
 * here is caught, and its message is stored in errorMessage.
 */
package tech.brarerix.tekliname.feature.templates

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.models.TemplateReviewItemDto
import tech.brarerix.tekliname.core.models.TemplateReviewPresetDto
import tech.brarerix.tekliname.core.network.TekliNameApi

/**
 * Delete a review on the IO dispatcher, then reload the list.
 */
internal suspend fun deleteReviewAndReload(
  api: TekliNameApi,
  templateId: Int,
  review: TemplateReviewItemDto,
  scope: CoroutineScope,
  isLoading: MutableState<Boolean>,
  reviews: MutableState<List<TemplateReviewItemDto>>,
  reviewsHidden: MutableState<Boolean>,
  isPresetMode: MutableState<Boolean>,
  presets: MutableState<List<TemplateReviewPresetDto>>,
  errorMessage: MutableState<String?>,
) {
  try {
    withContext(Dispatchers.IO) {
      api.deleteTemplateReview(templateId, review.id)
    }
    // The reload runs only after the delete returns, so a failed delete skips the refresh and
    // leaves the shown list as it was.
    reloadTemplateReviews(
      scope, isLoading, api, templateId, reviews, reviewsHidden, isPresetMode, presets,
    )
  } catch (e: Exception) {
    // A null exception message also clears errorMessage to null.
    errorMessage.value = e.message
  }
}
