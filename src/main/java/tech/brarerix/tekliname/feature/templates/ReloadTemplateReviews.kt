package tech.brarerix.tekliname.feature.templates

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.models.TemplateReviewItemDto
import tech.brarerix.tekliname.core.models.TemplateReviewPresetDto
import tech.brarerix.tekliname.core.network.TekliNameApi

/**
 * Loads the reviews and preset options into the given holders; when the server hides reviews, both
 * lists stay empty and preset mode is off. A failed load empties the list.
 */
internal fun reloadTemplateReviews(
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    api: TekliNameApi,
    templateId: Int,
    reviews: MutableState<List<TemplateReviewItemDto>>,
    reviewsHidden: MutableState<Boolean>,
    isPresetMode: MutableState<Boolean>,
    presets: MutableState<List<TemplateReviewPresetDto>>,
) {
    scope.launch {
        isLoading.value = true
        try {
            val payload = withContext(Dispatchers.IO) { fetchTemplateReviewsPayload(api, templateId) }
            reviews.value = if (payload.reviewsHidden) emptyList() else payload.results.orEmpty()
            reviewsHidden.value = payload.reviewsHidden
            isPresetMode.value = payload.isPresetMode == true && !payload.reviewsHidden
            presets.value = if (payload.reviewsHidden) emptyList() else payload.presetTemplates.orEmpty()
        } catch (_: Exception) {
            reviews.value = emptyList()
        } finally {
            isLoading.value = false
        }
    }
}
