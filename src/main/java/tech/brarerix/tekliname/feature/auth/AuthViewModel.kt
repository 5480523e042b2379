/*
 * Holds the sign-in session and account screen state as one immutable AuthUiState in a StateFlow,
 * and runs every account action: OTP sending, login, profile and avatar edits, phone change,
 * account deletion and sign-out. Each action launches in viewModelScope, does its network call on
 * Dispatchers.IO, then replaces the state through copy so untouched fields keep their values.
 * Construction starts a language collector and then bootstrap, which decides between LoggedOut and
 * a profile load. The create factory shares the same language flow with the ApiClient through a
 * mutable language code captured by a lambda.
 */
package tech.brarerix.tekliname.feature.auth

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.Json
import tech.brarerix.tekliname.TekliNameApplication
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.PhoneNumberNormalizer
import tech.brarerix.tekliname.core.auth.LanguageStore
import tech.brarerix.tekliname.core.feed.FeedBadgeStore
import tech.brarerix.tekliname.core.feed.WallBadgeStore
import tech.brarerix.tekliname.core.models.AccountDeletionResponseDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.ApiException
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.core.notifications.NotificationSubscriptionSync
import tech.brarerix.tekliname.core.notifications.UserNotificationBadgeStore
import tech.brarerix.tekliname.core.push.CustomerPushRegistrar
import tech.brarerix.tekliname.core.widget.MilestoneWidgetLogoutCleanup
import tech.brarerix.tekliname.core.widget.MilestoneWidgetSyncScheduler

class AuthViewModel(
    private val tokenStore: TokenStore,
    private val api: ApiClient,
    private val languageStore: LanguageStore,
) : ViewModel() {

    private val _state = MutableStateFlow(AuthUiState())
    val state = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // This collector never completes on its own and runs until viewModelScope is
            // cancelled; it is launched separately so bootstrap below is not blocked behind it.
            languageStore.language.collect { lang ->
                _state.update { it.copy(language = lang) }
            }
        }
        // Runs on every new instance, so the session is checked right away; it is public so the UI
        // can call it again to retry.
        bootstrap()
    }

    fun bootstrap() {
        viewModelScope.launch {
            // Launching is set and any old error cleared before the token check, so a retry always
            // passes through Launching.
            _state.update { it.copy(phase = AuthPhase.Launching, error = null) }
            // Without a stored token no request is made and the phase goes straight to LoggedOut.
            if (!tokenStore.isLoggedIn()) {
                _state.update { it.copy(phase = AuthPhase.LoggedOut) }
                return@launch
            }
            loadProfile()
        }
    }

    fun sendOtp(phone: String, onSuccess: () -> Unit) {
        viewModelScope.launch {
            _state.update { it.copy(error = null) }
            try {
                // onSuccess runs only if sendSms returns without throwing; on failure only the
                // error message is stored and the caller is not notified.
                withContext(Dispatchers.IO) { api.sendSms(PhoneNumberNormalizer.normalize(phone)) }
                onSuccess()
            } catch (e: Exception) {
                _state.update { it.copy(error = e.message) }
            }
        }
    }

    fun login(phone: String, code: String) {
        viewModelScope.launch {
            _state.update { it.copy(error = null) }
            try {
                val normalized = PhoneNumberNormalizer.normalize(phone)
                val resp = withContext(Dispatchers.IO) {
                    api.phoneLogin(normalized, code.trim())
                }
                // When the login response carries no user, a second profile request fills it; an
                // exception from either request lands in the catch below.
                val user = resp.user ?: withContext(Dispatchers.IO) { api.fetchProfile() }
                _state.update { it.copy(phase = AuthPhase.Ready, user = user, loginPresented = false) }
                // These three calls run only after the state is Ready with a user, and match the
                // ones in loadProfile.
                MilestoneWidgetSyncScheduler.schedule(TekliNameApplication.instance)
                CustomerPushRegistrar.registerIfLoggedIn(TekliNameApplication.instance)
                NotificationSubscriptionSync.syncFromServer(TekliNameApplication.instance)
            } catch (e: Exception) {
                // Any failure, including a bad code, moves the phase to LoggedOut with the
                // exception message.
                _state.update { it.copy(phase = AuthPhase.LoggedOut, error = e.message) }
            }
        }
    }

    fun presentLogin() {
        // No-op once a user is loaded, so the login sheet cannot be presented over a signed-in
        // session.
        if (_state.value.user != null) return
        _state.update { it.copy(loginPresented = true) }
    }

    fun dismissLoginPresentation() {
        _state.update { it.copy(loginPresented = false) }
    }

    /**
     * Clears only the token and the auth state; push registration, badges and widgets are left
     * alone, and the Context overload adds that cleanup.
     */
    fun signOut() {
        tokenStore.clear()
        _state.update { it.copy(phase = AuthPhase.LoggedOut, user = null, error = null, loginPresented = false) }
    }

    fun signOut(context: Context) {
        // Push unregistration runs before signOut() clears the token.
        CustomerPushRegistrar.unregister(context)
        signOut()
        UserNotificationBadgeStore.reset()
        FeedBadgeStore.reset(context)
        WallBadgeStore.reset()
        MilestoneWidgetSyncScheduler.cancel(context.applicationContext)
        MilestoneWidgetLogoutCleanup.perform(context)
    }

    fun setLanguage(lang: AppLanguage) {
        // Only writes the store; state.language changes later, when the collector started in init
        // sees the new value.
        viewModelScope.launch { languageStore.setLanguage(lang) }
    }

    /**
     * onDone receives true with null on success, or false with the exception message, after the
     * state has been updated.
     */
    fun updateDisplayName(displayName: String, onDone: (Boolean, String?) -> Unit) {
        viewModelScope.launch {
            try {
                val user = withContext(Dispatchers.IO) { api.updateProfile(displayName) }
                _state.update { it.copy(user = user, error = null) }
                onDone(true, null)
            } catch (e: Exception) {
                _state.update { it.copy(error = e.message) }
                onDone(false, e.message)
            }
        }
    }

    fun uploadAvatar(file: File, mimeType: String, onDone: (Boolean, String?) -> Unit) {
        viewModelScope.launch {
            try {
                val user = withContext(Dispatchers.IO) { api.uploadAvatar(file, mimeType) }
                _state.update { it.copy(user = user, error = null) }
                onDone(true, null)
            } catch (e: Exception) {
                _state.update { it.copy(error = e.message) }
                onDone(false, e.message)
            }
        }
    }

    fun sendChangePhoneOtp(phone: String, onSuccess: () -> Unit) {
        viewModelScope.launch {
            _state.update { it.copy(error = null) }
            try {
                // Same SMS endpoint as sendOtp, with "change_phone" passed as the second argument.
                withContext(Dispatchers.IO) { api.sendSms(PhoneNumberNormalizer.normalize(phone), "change_phone") }
                onSuccess()
            } catch (e: Exception) {
                _state.update { it.copy(error = e.message) }
            }
        }
    }

    fun changePhone(phone: String, code: String, onDone: (Boolean, String?) -> Unit) {
        viewModelScope.launch {
            _state.update { it.copy(error = null) }
            try {
                val user = withContext(Dispatchers.IO) {
                    api.changePhone(PhoneNumberNormalizer.normalize(phone), code.trim())
                }
                // The user returned by changePhone replaces the stored one, so the new phone shows
                // without reloading the profile.
                _state.update { it.copy(user = user, error = null) }
                onDone(true, null)
            } catch (e: Exception) {
                _state.update { it.copy(error = e.message) }
                onDone(false, e.message)
            }
        }
    }

    fun deleteAccount(onDone: (Boolean, String?) -> Unit) {
        viewModelScope.launch {
            try {
                // A TekliNameApi is built around the shared ApiClient on each call.
                val apiFull = TekliNameApi(api)
                val dto = withContext(Dispatchers.IO) { apiFull.deleteAccount() }
                // Only an explicit false counts as failure; a null success field falls through to
                // sign-out. The message is chosen as message, then error, then the fixed fallback
                // text.
                if (dto.success == false) {
                    onDone(false, dto.message ?: dto.error ?: "注销失败")
                    return@launch
                }
                // The Context-free signOut is used, so badges, widgets and push registration are
                // not reset on this path.
                signOut()
                onDone(true, null)
            } catch (e: ApiException) {
                // The response body of the failed request is decoded for a server message; the
                // exception message, or the fixed text, is the fallback.
                onDone(false, parseAccountDeletionError(e.rawBody, e.message ?: "注销失败"))
            } catch (e: Exception) {
                onDone(false, e.message ?: "注销失败")
            }
        }
    }

    private fun parseAccountDeletionError(rawBody: String?, fallback: String): String {
        // A null or blank body skips decoding.
        if (rawBody.isNullOrBlank()) return fallback
        // Malformed JSON or a body that does not match the DTO makes runCatching yield the
        // fallback instead of throwing.
        return runCatching {
            val json = Json { ignoreUnknownKeys = true }
            val dto = json.decodeFromString(AccountDeletionResponseDto.serializer(), rawBody)
            dto.message ?: dto.error ?: fallback
        }.getOrDefault(fallback)
    }

    /**
     * Only called from bootstrap, once a token is known to exist.
     */
    private suspend fun loadProfile() {
        try {
            val user = withContext(Dispatchers.IO) { api.fetchProfile() }
            _state.update { it.copy(phase = AuthPhase.Ready, user = user, error = null, loginPresented = false) }
            MilestoneWidgetSyncScheduler.schedule(TekliNameApplication.instance)
            CustomerPushRegistrar.registerIfLoggedIn(TekliNameApplication.instance)
            NotificationSubscriptionSync.syncFromServer(TekliNameApplication.instance)
        } catch (e: ApiException) {
            // A 401 means the stored token was rejected, so it is cleared and the session ends
            // without an error message.
            if (e.statusCode == 401) {
                tokenStore.clear()
                UserNotificationBadgeStore.reset()
                _state.update { it.copy(phase = AuthPhase.LoggedOut, user = null) }
            } else if (_state.value.user != null && tokenStore.isLoggedIn()) {
                _state.update { it.copy(phase = AuthPhase.Ready, error = e.message, loginPresented = false) }
            } else {
                // With no loaded user or no token left, the failure ends the session and clears
                // the notification badge.
                UserNotificationBadgeStore.reset()
                _state.update {
                    it.copy(
                        phase = AuthPhase.LoggedOut,
                        user = null,
                        error = e.message,
                        loginPresented = false,
                    )
                }
            }
        } catch (e: Exception) {
            // Same choice as above for non-API failures such as network errors, without a 401
            // case.
            if (_state.value.user != null && tokenStore.isLoggedIn()) {
                _state.update { it.copy(phase = AuthPhase.Ready, error = e.message, loginPresented = false) }
            } else {
                UserNotificationBadgeStore.reset()
                _state.update {
                    it.copy(
                        phase = AuthPhase.LoggedOut,
                        user = null,
                        error = e.message,
                        loginPresented = false,
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Builds the ViewModel with stores bound to the application context.
         */
        fun create(context: Context): AuthViewModel {
            val tokenStore = TokenStore(context.applicationContext)
            // ApiClient sends ZH until the language flow emits its first value.
            var langCode = AppLanguage.ZH
            val languageStore = LanguageStore(context.applicationContext)
            // The client reads the most recently collected language on each request.
            val api = ApiClient(tokenStore, language = { langCode.code })
            val vm = AuthViewModel(tokenStore, api, languageStore)
            // The collector lives in the ViewModel's scope, so it stops updating langCode when the
            // ViewModel is cleared.
            vm.viewModelScope.launch {
                languageStore.language.collect { langCode = it }
            }
            return vm
        }
    }
}
