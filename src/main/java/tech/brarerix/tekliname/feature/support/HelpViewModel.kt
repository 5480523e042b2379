/*
 * Keeps the help screen's UI state in one StateFlow, changed only through copy-based updates. load
 * fetches help categories, then config, on the IO dispatcher; a failure in either call leaves
 * earlier data in place and stores the exception message or a fixed fallback text.
 */
package tech.brarerix.tekliname.feature.support

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.network.TekliNameApi

class HelpViewModel(
    private val api: TekliNameApi,
) : ViewModel() {

    private val _state = MutableStateFlow(HelpUiState())
    val state: StateFlow<HelpUiState> = _state.asStateFlow()

    fun load() {
        viewModelScope.launch {
            // Clearing the old error here stops a retry from showing a stale message while it
            // loads.
            _state.update { it.copy(isLoading = true, errorMessage = null) }
            try {
                val categories = withContext(Dispatchers.IO) {
                    api.fetchHelpCategories()
                }
                val config = withContext(Dispatchers.IO) {
                    api.fetchHelpConfig()
                }
                // Categories and config are published together, only after both fetches succeed.
                _state.update {
                    it.copy(
                        categories = categories,
                        config = config,
                        isLoading = false,
                    )
                }
            } catch (error: Exception) {
                _state.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = error.message ?: "加载失败",
                    )
                }
            }
        }
    }

    fun setSearchKeyword(value: String) {
        _state.update { it.copy(searchKeyword = value) }
    }

    fun toggleCategory(id: String) {
        // Toggling the expanded id collapses it to null, and any other id replaces it, so at most
        // one category is open.
        _state.update {
            it.copy(
                expandedCategoryId = if (it.expandedCategoryId == id) null else id,
            )
        }
    }

    fun dismissError() {
        _state.update { it.copy(errorMessage = null) }
    }
}
