/*
 * Drives a musician onboarding screen: load fetches the onboarding status on the IO dispatcher and
 * maps it into MusicianOnboardingUiState, and submit validates and trims the form before sending
 * it. All results and errors go through one MutableStateFlow, exposed read-only as state and
 * changed with copy, so fields a step does not name keep their earlier values. Failed requests are
 * caught and shown as errorMessage instead of being thrown. A successful submit calls the caller's
 * callback and then runs load again to pick up the new application status.
 */
package tech.brarerix.tekliname.feature.partner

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
import tech.brarerix.tekliname.core.models.MusicianOnboardingStatusPayloadDto
import tech.brarerix.tekliname.core.models.resolvePartnerHubStatus
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

class MusicianOnboardingViewModel(
    private val api: TekliNameApi,
) : ViewModel() {
    companion object {
        /**
         * The factory ignores modelClass and always builds this view model, so the unchecked cast
         * only holds when it is asked for this class.
         */
        fun factory(context: Context): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // The API, client and token store get the application context, so they never
                    // receive the caller's context.
                    val app = context.applicationContext
                    val api = TekliNameApi(ApiClient(TokenStore(app)))
                    return MusicianOnboardingViewModel(api) as T
                }
            }
    }

    private val _state = MutableStateFlow(MusicianOnboardingUiState())
    val state: StateFlow<MusicianOnboardingUiState> = _state.asStateFlow()

    /**
     * Sets isLoading and clears the old error before fetching. On failure it resets isLoading and
     * stores the exception message, which may be null. Earlier payload fields stay as they were.
     */
    fun load() {
        viewModelScope.launch {
            _state.update { it.copy(isLoading = true, errorMessage = null) }
            try {
                val raw = withContext(Dispatchers.IO) { api.fetchMusicianOnboardingStatus() }
                applyPayload(raw)
            } catch (e: Exception) {
                _state.update { it.copy(isLoading = false, errorMessage = e.message) }
            }
        }
    }

    private fun applyPayload(data: MusicianOnboardingStatusPayloadDto) {
        val rawApp = data.application
        // A missing application or status becomes an empty string, which matches none of the
        // checks below, so formLocked and showRejectedHint are both false.
        val rawStatus = rawApp?.status.orEmpty()
        // A null isMusician counts as false.
        val musician = data.isMusician == true
        val hubStatus = resolvePartnerHubStatus(musician, rawStatus)
        // Both "pending" and "reviewing" lock the form.
        val pending = rawStatus == "pending" || rawStatus == "reviewing"
        val rejected = rawStatus == "rejected"
        _state.update {
            it.copy(
                isLoading = false,
                isMusician = musician,
                formLocked = pending,
                showRejectedHint = rejected,
                application = rawApp,
                hubStatus = hubStatus,
            )
        }
    }

    fun submit(
        realName: String,
        stageName: String,
        idNumber: String,
        phone: String,
        styleTags: Set<String>,
        bio: String,
        portfolioText: String,
        idCardFront: String,
        idCardBack: String,
        agreeTerms: Boolean,
        agreeCopyright: Boolean,
        agreedLegalDocs: Map<String, String>,
        onOk: () -> Unit,
    ) {
        // The checks below run in a fixed order on the trimmed values. The first failure sets
        // errorMessage and returns without a request and without touching isSubmitting.
        val realNameT = realName.trim()
        val stageNameT = stageName.trim()
        val idNumberT = idNumber.trim()
        val phoneT = phone.trim()
        val bioT = bio.trim()
        val frontT = idCardFront.trim()
        val backT = idCardBack.trim()
        // Matches exactly 11 digits where the first is 1 and the second is 3 to 9, e.g.
        // 13800000000 passes and 12800000000 fails.
        val phoneRegex = Regex("^1[3-9]\\d{9}$")

        // Portfolio links, one per line; only http(s) entries are kept
        val urls = portfolioText.split('\n')
            .map { it.trim() }
            .filter {
                it.startsWith("http://", ignoreCase = true) ||
                    it.startsWith("https://", ignoreCase = true)
            }

        if (realNameT.isEmpty()) {
            _state.update { it.copy(errorMessage = "请填写真实姓名") }
            return
        }
        if (stageNameT.isEmpty()) {
            _state.update { it.copy(errorMessage = "请填写艺名") }
            return
        }
        if (idNumberT.isEmpty()) {
            _state.update { it.copy(errorMessage = "请填写证件号码") }
            return
        }
        if (frontT.isBlank() || backT.isBlank()) {
            _state.update { it.copy(errorMessage = "请上传身份证正反面") }
            return
        }
        // An empty phone skips the format check and is sent as an empty string.
        if (phoneT.isNotBlank() && !phoneRegex.matches(phoneT)) {
            _state.update { it.copy(errorMessage = "请填写有效手机号") }
            return
        }
        if (styleTags.isEmpty()) {
            _state.update { it.copy(errorMessage = "请至少选择一个擅长风格") }
            return
        }
        // Length is counted after trimming, so nine characters padded with spaces still fail.
        if (bioT.length < 10) {
            _state.update { it.copy(errorMessage = "简介至少 10 字") }
            return
        }
        if (!agreeTerms || !agreeCopyright) {
            _state.update { it.copy(errorMessage = "请先勾选入驻协议与版权承诺") }
            return
        }

        viewModelScope.launch {
            _state.update { it.copy(isSubmitting = true, errorMessage = null) }
            try {
                withContext(Dispatchers.IO) {
                    api.submitMusicianOnboarding(
                        realName = realNameT,
                        stageName = stageNameT,
                        idNumber = idNumberT,
                        phoneNumber = phoneT,
                        styleTags = styleTags.toList(),
                        bio = bioT,
                        portfolioUrls = urls,
                        idCardFrontUrl = frontT,
                        idCardBackUrl = backT,
                        agreedLegalDocs = agreedLegalDocs,
                    )
                }
                // isSubmitting is cleared before onOk runs. If the following load fails, its error
                // appears after the callback has already fired.
                _state.update { it.copy(isSubmitting = false) }
                onOk()
                load()
            } catch (e: Exception) {
                // A failed submit keeps the form values with the caller and only reports the
                // exception message.
                _state.update { it.copy(isSubmitting = false, errorMessage = e.message) }
            }
        }
    }
}
