/*
 * Holds share-guide screen state: whether a reminder is being sent, plus an optional toast text.
 */
package tech.brarerix.tekliname.feature.editor

data class PublishShareGuideUiState(
    val isSendingReminder: Boolean = false,
    val toastMessage: String? = null,
)
