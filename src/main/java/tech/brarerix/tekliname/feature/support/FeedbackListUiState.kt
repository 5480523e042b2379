/*
 * Snapshot of the feedback list screen: loaded items, loading flag and optional error text.
 */
package tech.brarerix.tekliname.feature.support

import tech.brarerix.tekliname.core.models.FeedbackListItemDto

data class FeedbackListUiState(
  val items: List<FeedbackListItemDto> = emptyList(),
  val isLoading: Boolean = false,
  val errorMessage: String? = null,
)
