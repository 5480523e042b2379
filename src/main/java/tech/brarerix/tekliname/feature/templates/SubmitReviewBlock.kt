/*
 * Sends a rating with either a free comment or a chosen preset as a review of one template, then
 * refreshes the shared review list. The caller passes in Compose state holders: the class reads
 * the rating, mode, comment and preset selection, and it writes composer visibility, error text
 * and the submitting flag.
 */
package tech.brarerix.tekliname.feature.templates

import androidx.compose.runtime.MutableFloatState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.models.TemplateReviewItemDto
import tech.brarerix.tekliname.core.models.TemplateReviewPresetDto
import tech.brarerix.tekliname.core.network.TekliNameApi

private class SubmitReviewBlock(
  private val api: TekliNameApi,
  private val templateId: Int,
  private val rating: MutableFloatState,
  private val isPresetMode: androidx.compose.runtime.MutableState<Boolean>,
  private val comment: androidx.compose.runtime.MutableState<String>,
  private val selectedPresetId: androidx.compose.runtime.MutableState<Int?>,
  private val showComposer: androidx.compose.runtime.MutableState<Boolean>,
  private val scope: CoroutineScope,
  private val isLoading: androidx.compose.runtime.MutableState<Boolean>,
  private val reviews: androidx.compose.runtime.MutableState<List<TemplateReviewItemDto>>,
  private val reviewsHidden: androidx.compose.runtime.MutableState<Boolean>,
  private val presets: androidx.compose.runtime.MutableState<List<TemplateReviewPresetDto>>,
  private val errorMessage: androidx.compose.runtime.MutableState<String?>,
  private val isSubmitting: androidx.compose.runtime.MutableState<Boolean>,
) {
  suspend operator fun invoke() {
    try {
      withContext(Dispatchers.IO) {
        // toInt truncates, so a rating of 4.7 is sent as 4.
        val r = rating.floatValue.toInt()
        // In preset mode the body carries the preset id and a null comment, and in free mode it
        // carries the comment and a null preset id, so only one of the two is set.
        val commentValue = if (isPresetMode.value) null else comment.value
        val presetId = if (isPresetMode.value) selectedPresetId.value else null
        api.submitTemplateReview(templateId, TemplateReviewCreateBody(r, commentValue, presetId))
      }
      // This runs only when the request did not throw: the composer closes and the reviews reload
      // through the caller's scope.
      showComposer.value = false
      reloadTemplateReviews(scope, isLoading, api, templateId, reviews, reviewsHidden, isPresetMode, presets)
    } catch (e: Exception) {
      // The error text is the exception's message, which may be null, and the composer stays open
      // so the user can retry.
      errorMessage.value = e.message
    } finally {
      // This runs on success and on failure alike, so isSubmitting is always cleared once invoke
      // finishes.
      isSubmitting.value = false
    }
  }
}
