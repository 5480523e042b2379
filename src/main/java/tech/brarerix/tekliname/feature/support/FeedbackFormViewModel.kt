/*
 * Holds a feedback form's state in one StateFlow that the setters change by copying. `submit`
 * checks for a selected type and at least 10 trimmed characters of content, then sends the data
 * through the api on the IO dispatcher. It reads a snapshot of the state when called, so later
 * edits are not sent. On success the form resets and `onSuccess` runs.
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
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.FeedbackCreateBodyDto
import tech.brarerix.tekliname.core.models.FeedbackType
import tech.brarerix.tekliname.core.network.TekliNameApi

class FeedbackFormViewModel(
  private val api: TekliNameApi,
) : ViewModel() {

  private val _state = MutableStateFlow(FeedbackFormUiState())
  val state: StateFlow<FeedbackFormUiState> = _state.asStateFlow()

  fun selectType(type: FeedbackType) {
    _state.update { it.copy(selectedType = type) }
  }

  fun setContent(value: String) {
    // Input longer than 500 characters is cut to its first 500, so content never exceeds that.
    _state.update { it.copy(content = value.take(500)) }
  }
  fun setContactInfo(value: String) {
    _state.update { it.copy(contactInfo = value) }
  }
  fun dismissError() {
    _state.update { it.copy(errorMessage = null) }
  }

  fun submit(language: AppLanguage, appVersion: String, onSuccess: () -> Unit) {
    val current = _state.value
    // With no type selected, the error is set in the UG or the fallback language and nothing is
    // launched.
    val type = current.selectedType ?: run {
      _state.update {
        it.copy(
          errorMessage = if (language == AppLanguage.UG) "ئىنكاس تۈرىنى تاللاڭ" else "请选择反馈类型",
        )
      }
      return
    }
    val content = current.content.trim()
    // Length is counted after trimming, so "   abc   " counts as 3 characters and is rejected.
    if (content.length < 10) {
      _state.update {
        it.copy(
          errorMessage = if (language == AppLanguage.UG) "ئىنكاس مەزمۇنى كەم دېگەندە 10 ھەرپ بولسۇن" else "反馈内容至少需要10个字符",
        )
      }
      return
    }
    viewModelScope.launch {
      _state.update { it.copy(isSubmitting = true, errorMessage = null) }
      try {
        withContext(Dispatchers.IO) {
          // Contact info is trimmed, and a blank or whitespace-only value is sent as null.
          val payload = FeedbackCreateBodyDto(
            type = type.apiValue,
            content = content,
            contactInfo = current.contactInfo.trim().ifBlank { null },
            lang = language.apiCode,
            appVersion = appVersion,
          )
          api.createFeedback(payload)
        }
        // A fresh state clears the fields, the error and isSubmitting together before onSuccess
        // runs.
        _state.value = FeedbackFormUiState()
        onSuccess()
      } catch (e: Exception) {
        // A failure keeps the typed input, and an exception with no message falls back to a fixed
        // failure text.
        _state.update { it.copy(isSubmitting = false, errorMessage = e.message ?: "提交失败") }
      }
    }
  }
}
