/*
 * Fetches feedback through `api.fetchMyFeedback` on the IO dispatcher into a StateFlow the screen
 * observes. Nothing is fetched until `load` is called, so the list starts empty.
 */
package tech.brarerix.tekliname.feature.support

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import tech.brarerix.tekliname.core.network.TekliNameApi

class FeedbackListViewModel(
  private val api: TekliNameApi,
) : ViewModel() {

  private val _state = MutableStateFlow(FeedbackListUiState())
  val state: StateFlow<FeedbackListUiState> = _state.asStateFlow()

  fun load() {
    viewModelScope.launch {
      // Starting a load clears any earlier error, while items from a previous load stay until new
      // data arrives.
      _state.update { it.copy(isLoading = true, errorMessage = null) }
      try {
        val data = withContext(Dispatchers.IO) { api.fetchMyFeedback() }
        _state.update { it.copy(items = data, isLoading = false) }
      } catch (e: Exception) {
        // On failure the old items are kept and only the flag and error change, and a null message
        // falls back to fixed text.
        _state.update { it.copy(isLoading = false, errorMessage = e.message ?: "加载失败") }
      }
    }
  }

  fun dismissError() {
    _state.update { it.copy(errorMessage = null) }
  }
}
