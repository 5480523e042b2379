/*
 * Keeps the UI state for a merchant onboarding screen: it loads the current application status and
 * validates and submits the onboarding form. `load` fetches the status on the IO dispatcher, and
 * `applyPayload` turns it into state flags. `submit` checks the inputs in order on the caller's
 * thread, then sends them in a coroutine. After a successful submission it calls `load` again, so
 * the flags come from the server's new answer.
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
import tech.brarerix.tekliname.core.models.MerchantOnboardingStatusPayloadDto
import tech.brarerix.tekliname.core.models.resolvePartnerHubStatus
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

class MerchantOnboardingViewModel(
    private val api: TekliNameApi,
) : ViewModel() {
    companion object {
        /**
         * Builds the token store, client and API from the application context rather than the
         * passed context.
         */
        fun factory(context: Context): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    val app = context.applicationContext
                    val tokenStore = TokenStore(app)
                    val client = ApiClient(tokenStore)
                    return MerchantOnboardingViewModel(TekliNameApi(client)) as T
                }
            }
    }

    /**
     * Only this class writes the state; observers get the read-only `state` view.
     */
    private val _state = MutableStateFlow(MerchantOnboardingUiState())
    val state: StateFlow<MerchantOnboardingUiState> = _state.asStateFlow()

    fun load() {
        viewModelScope.launch {
            // Clears any earlier error, including a validation message left by `submit`.
            _state.update { it.copy(isLoading = true, errorMessage = null) }
            try {
                val dto = withContext(Dispatchers.IO) { api.fetchMerchantOnboardingStatus() }
                applyPayload(dto)
            } catch (e: Exception) {
                // `e.message` may be null, so the error can end up null with loading off.
                _state.update { it.copy(isLoading = false, errorMessage = e.message) }
            }
        }
    }

    private fun applyPayload(dto: MerchantOnboardingStatusPayloadDto) {
        val app = dto.application
        // With no application, the status is an empty string, so neither `formLocked` nor
        // `showRejectedHint` is set.
        val st = app?.status.orEmpty()
        val isMerchant = dto.isMerchant == true
        val hubStatus = resolvePartnerHubStatus(isMerchant, st)
        // An approved application still counts as under review while the account is already a merchant
        val underReview = st == "pending" || st == "reviewing" || (isMerchant && st == "approved")
        // For example, the status "rejected" gives `showRejectedHint` true and `formLocked` false,
        // so the form stays editable.
        val rejected = st == "rejected"
        _state.update {
            it.copy(
                isLoading = false,
                isMerchant = isMerchant,
                hubStatus = hubStatus,
                application = app,
                formLocked = underReview,
                showRejectedHint = rejected
            )
        }
    }

    fun submit(
        businessName: String,
        businessType: String,
        licenseNumber: String,
        legalPerson: String,
        contactPhone: String,
        contactEmail: String,
        taxNumber: String,
        description: String,
        featuresText: String,
        establishedDate: String,
        licenseImage: String,
        idCardFront: String,
        idCardBack: String,
        legalIdNumber: String,
        agree: Boolean,
        agreedLegalDocs: Map<String, String>,
        onOk: () -> Unit
    ) {
        // Required uploads are checked first, then the text fields
        if (licenseImage.trim().isEmpty()) {
            // Each failed check sets one fixed message and returns before any coroutine starts, so
            // `isSubmitting` is never touched and only the first failure is shown.
            _state.update { it.copy(errorMessage = "请上传营业执照照片") }
            return
        }
        if (idCardFront.trim().isEmpty()) {
            _state.update { it.copy(errorMessage = "请上传法人身份证人像面") }
            return
        }
        if (idCardBack.trim().isEmpty()) {
            _state.update { it.copy(errorMessage = "请上传法人身份证国徽面") }
            return
        }
        if (businessName.trim().isEmpty()) {
            _state.update { it.copy(errorMessage = "请填写商户名称") }
            return
        }
        if (licenseNumber.trim().isEmpty()) {
            _state.update { it.copy(errorMessage = "请填写营业执照号") }
            return
        }
        if (legalPerson.trim().isEmpty()) {
            _state.update { it.copy(errorMessage = "请填写法人姓名") }
            return
        }
        // Mainland China mobile number
        if (!Regex("^1[3-9]\\d{9}$").matches(contactPhone.trim())) {
            _state.update { it.copy(errorMessage = "请填写有效手机号") }
            return
        }
        if (!Regex("^[^\\s@]+@[^\\s@]+\\.[^\\s@]+$").matches(contactEmail.trim())) {
            _state.update { it.copy(errorMessage = "请填写有效邮箱") }
            return
        }
        if (!agree) {
            _state.update { it.copy(errorMessage = "请先阅读并勾选入驻协议") }
            return
        }
        viewModelScope.launch {
            // Setting `isSubmitting` here, inside the coroutine, means the validation failures
            // above leave it unchanged.
            _state.update { it.copy(isSubmitting = true, errorMessage = null) }
            try {
                // Features are separated by ASCII or full-width commas
                val services = featuresText
                    .split(',', '，')
                    .map { t -> t.trim() }
                    .filter { t -> t.isNotEmpty() }
                // `businessType` is sent untrimmed, and the optional fields (tax number,
                // description, date, ID number) may be sent as empty strings. The description is
                // sent as `businessAddress`, and `freeEntryAck` is always true.
                withContext(Dispatchers.IO) {
                    api.submitMerchantOnboarding(
                        businessName = businessName.trim(),
                        businessType = businessType,
                        businessLicenseNo = licenseNumber.trim(),
                        legalName = legalPerson.trim(),
                        contactPhone = contactPhone.trim(),
                        contactEmail = contactEmail.trim(),
                        taxId = taxNumber.trim(),
                        businessAddress = description.trim(),
                        services = services,
                        establishedOn = establishedDate.trim(),
                        businessLicense = licenseImage.trim(),
                        idCardFront = idCardFront.trim(),
                        idCardBack = idCardBack.trim(),
                        idCardNo = legalIdNumber.trim(),
                        freeEntryAck = true,
                        agreedLegalDocs = agreedLegalDocs
                    )
                }
                _state.update { it.copy(isSubmitting = false) }
                // `onOk` runs before the reload, so the caller reacts as soon as the submission
                // succeeds. The following `load` then refreshes `formLocked` and `hubStatus` from
                // the server.
                onOk()
                load()
            } catch (e: Exception) {
                _state.update { it.copy(isSubmitting = false, errorMessage = e.message) }
            }
        }
    }
}
