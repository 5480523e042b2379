/*
 * Holds the feedback form's inputs and submit state, and derives whether the form may be sent.
 */
package tech.brarerix.tekliname.feature.support

import tech.brarerix.tekliname.core.models.FeedbackType

data class FeedbackFormUiState(
    val selectedType: FeedbackType? = null,
    val content: String = "",
    val contactInfo: String = "",
    val isSubmitting: Boolean = false,
    val errorMessage: String? = null
) {
    /**
     * Needs a chosen type and at least 10 characters after trimming, so " too short " trims to 9
     * and gives false.
     */
    val canSubmit: Boolean get() =
        selectedType != null && content.trim().length >= 10
}
