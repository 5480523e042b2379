/*
 * Holds the screen state for accepting a wall operator invite code. The code is cleaned up once,
 * when the state is created. Initialisation then does one of three things: it submits the code,
 * marks that login is needed, or records "invalid_code". After login, onLoggedIn resumes with the
 * saved code. The result is published through one StateFlow.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

class WallOperatorAcceptViewModel(
    private val api: TekliNameApi,
    initialCode: String,
    private val isLoggedIn: Boolean,
) : ViewModel() {

    /**
     * The initial state already holds the cleaned code, so init and accept read that value, not
     * the raw argument.
     */
    private val _state = MutableStateFlow(
        WallOperatorAcceptUiState(inviteCode = normalizeCode(initialCode)),
    )
    val state: StateFlow<WallOperatorAcceptUiState> = _state.asStateFlow()

    init {
        // 进入页面即向后端提交邀请码；未登录则先记住邀请码，登录后再自动 accept。
        if (_state.value.inviteCode.isNotEmpty()) {
            if (isLoggedIn) {
                accept()
            } else {
                _state.update { it.copy(needLogin = true) }
            }
        } else {
            // Reached when cleanup leaves nothing, for example for an input of only "--".
            _state.update { it.copy(errorMessage = "invalid_code") }
        }
    }

    /** 登录后调用：用之前记住的邀请码继续接受。 */
    fun onLoggedIn() {
        // Does nothing when the code is empty, so an invalid code is never submitted after login.
        if (_state.value.inviteCode.isNotEmpty()) {
            accept()
        }
    }

    fun accept() {
        val code = _state.value.inviteCode
        if (code.isEmpty()) return
        viewModelScope.launch {
            _state.update {
                // Clears needLogin and any earlier error before each attempt.
                it.copy(isLoading = true, needLogin = false, errorMessage = null)
            }
            try {
                // Runs the network call on the IO dispatcher, off the main thread.
                val result = withContext(Dispatchers.IO) {
                    api.acceptWallOperatorInvite(code)
                }
                val id = result.invitationId
                // Throwing here routes a null or non-positive id into the catch below, so the
                // error message becomes "empty".
                if (id == null || id <= 0) {
                    throw IllegalStateException("empty") // 防御：缺少有效 id
                }
                _state.update {
                    it.copy(
                        isLoading = false,
                        invitationId = id,
                        titleZh = result.titleZh,
                        accepted = true,
                    )
                }
            } catch (e: Exception) {
                _state.update {
                    // Falls back to "failed" when the exception has no message.
                    it.copy(isLoading = false, errorMessage = e.message ?: "failed")
                }
            }
        }
    }

    companion object {
        /** 大写 A-Z/0-9、去分隔符、最多 6 位。 */
        fun normalizeCode(raw: String): String =
            raw.trim().uppercase()
                .replace(Regex("[^A-Z0-9]"), "")
                .take(6)

        fun factory(
            context: Context,
            code: String,
            isLoggedIn: Boolean,
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                val app = context.applicationContext
                // Builds the API chain from the application context each time a model is created.
                val api = TekliNameApi(ApiClient(TokenStore(app)))
                return WallOperatorAcceptViewModel(api, code, isLoggedIn) as T
            }
        }
    }
}
