/*
 * Drives a designer onboarding screen: it fetches the current application status and folds it into
 * one observable UI state, and it validates and submits the onboarding form. load() raises a
 * loading flag, runs the request on the IO dispatcher, then hands the payload to applyPayload,
 * which derives the lock, hint and hub-status fields; a failure only clears loading and sets
 * errorMessage. submit() checks the form locally in a fixed order and posts it only if every check
 * passes; on success it calls onOk and then reloads, so the state shows the new application. The
 * factory builds the TokenStore, ApiClient and TekliNameApi chain from the application context.
 */
package tech.brarerix.tekliname.feature.partner

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.models.DesignerOnboardingStatusPayloadDto
import tech.brarerix.tekliname.core.models.resolvePartnerHubStatus
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

class DesignerOnboardingViewModel(
    private val api: TekliNameApi,
) : ViewModel() {
    /**
     * Every change goes through update { copy }, an atomic read-modify-write, so coroutines from
     * load and submit running at once keep each other's fields.
     */
    private val _state = MutableStateFlow(DesignerOnboardingUiState())
    val state: StateFlow<DesignerOnboardingUiState> = _state.asStateFlow()

    fun load() {
        viewModelScope.launch {
            _state.update { it.copy(isLoading = true, errorMessage = null) }
            try {
                val payload =
                    withContext(Dispatchers.IO) { api.fetchDesignerOnboardingStatus() }
                applyPayload(payload)
            } catch (e: Exception) {
                _state.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = e.message,
                    )
                }
            }
        }
    }

    private fun applyPayload(payload: DesignerOnboardingStatusPayloadDto) {
        val app = payload.application
        // A missing application or status becomes "", which matches none of the checks below, so
        // the form stays unlocked and no rejected hint shows.
        val status = app?.status.orEmpty()
        // isDesigner is compared with true so a null flag counts as false; the form locks only
        // while the status is pending or reviewing.
        _state.update { s ->
            s.copy(
                isLoading = false,
                isDesigner = payload.isDesigner == true,
                formLocked = status == "pending" || status == "reviewing",
                showRejectedHint = status == "rejected",
                application = app,
                hubStatus =
                    resolvePartnerHubStatus(
                        isActive = payload.isDesigner == true,
                        applicationStatus = status,
                    ),
            )
        }
    }

    fun submit(
        realName: String,
        idNumber: String,
        phone: String,
        email: String,
        experienceYears: String,
        specialties: Set<String>,
        softwareSkills: Set<String>,
        portfolioDescription: String,
        idCardFront: String,
        idCardBack: String,
        agree: Boolean,
        agreedLegalDocs: Map<String, String>,
        onOk: () -> Unit,
    ) {
        // Parsed once so the range check and the request use the same value, e.g. " 5 " gives 5,
        // while "5.5" or "" gives null and fails below.
        val years = experienceYears.trim().toIntOrNull()
        // Checks run top to bottom and the first failing one sets its message and returns, so only
        // one error shows and isSubmitting is never raised.
        when {
            realName.trim().isEmpty() -> {
                _state.update { it.copy(errorMessage = "请填写真实姓名") }
                return
            }
            idNumber.trim().isEmpty() -> {
                _state.update { it.copy(errorMessage = "请填写证件号码") }
                return
            }
            idCardFront.isBlank() || idCardBack.isBlank() -> {
                _state.update { it.copy(errorMessage = "请上传身份证正反面") }
                return
            }
            // After trimming, this needs exactly 11 digits: a leading 1, then 3–9, then nine more,
            // e.g. "13812345678".
            !phone.trim().matches(Regex("^1[3-9]\\d{9}$")) -> {
                _state.update { it.copy(errorMessage = "请填写有效手机号") }
                return
            }
            !email.trim().matches(Regex("^[^\\s@]+@[^\\s@]+\\.[^\\s@]+$")) -> {
                _state.update { it.copy(errorMessage = "请填写有效邮箱") }
                return
            }
            // Inclusive range, so both 0 and 30 pass.
            years == null || years < 0 || years > 30 -> {
                _state.update { it.copy(errorMessage = "请填写 0–30 年从业经验") }
                return
            }
            specialties.isEmpty() -> {
                _state.update { it.copy(errorMessage = "请至少选择一个擅长领域") }
                return
            }
            softwareSkills.isEmpty() -> {
                _state.update { it.copy(errorMessage = "请至少选择一个软件技能") }
                return
            }
            // Counts UTF-16 characters of the trimmed text, so ten Chinese characters are enough.
            portfolioDescription.trim().length < 10 -> {
                _state.update { it.copy(errorMessage = "作品集说明至少 10 字") }
                return
            }
            !agree -> {
                _state.update { it.copy(errorMessage = "请先阅读并勾选入驻协议") }
                return
            }
        }

        viewModelScope.launch {
            _state.update { it.copy(isSubmitting = true, errorMessage = null) }
            try {
                withContext(Dispatchers.IO) {
                    // years is non-null here because the when above returns on null.
                    api.submitDesignerOnboarding(
                        realName = realName.trim(),
                        idNumber = idNumber.trim(),
                        phoneNumber = phone.trim(),
                        emailAddress = email.trim(),
                        experienceYears = years!!,
                        specialtyTags = specialties.toList(),
                        softwareSkillTags = softwareSkills.toList(),
                        portfolioDescription = portfolioDescription.trim(),
                        idCardFrontPath = idCardFront.trim(),
                        idCardBackPath = idCardBack.trim(),
                        agreedLegalDocs = agreedLegalDocs,
                    )
                }
                _state.update { it.copy(isSubmitting = false) }
                // onOk runs on the main context before load(), and load() refetches so a pending
                // status then locks the form.
                onOk()
                load()
            } catch (e: Exception) {
                _state.update {
                    it.copy(
                        isSubmitting = false,
                        errorMessage = e.message,
                    )
                }
            }
        }
    }

    companion object {
        fun factory(context: Context): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // applicationContext keeps the view model from holding an Activity; modelClass
                    // is ignored and this view model is always returned.
                    val store = TokenStore(context.applicationContext)
                    val client = ApiClient(store)
                    val api = TekliNameApi(client)
                    return DesignerOnboardingViewModel(api) as T
                }
            }
    }
}
