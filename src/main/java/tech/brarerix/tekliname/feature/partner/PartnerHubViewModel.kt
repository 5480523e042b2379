/*
 * Loads the onboarding status of four partner roles (merchant, designer, musician, host) and
 * exposes them as display cards through a state flow. load() raises a loading flag, fetches the
 * four statuses concurrently, maps each payload to a card with a role-specific builder, then
 * publishes either the card list or an error message. Each builder turns the role flag and the
 * application status into a card status via resolvePartnerHubStatus and shows the review notes as
 * a hint. The companion factory builds the API client chain from the application context.
 */
package tech.brarerix.tekliname.feature.partner

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.core.models.DesignerOnboardingStatusPayloadDto
import tech.brarerix.tekliname.core.models.HostOnboardingStatusPayloadDto
import tech.brarerix.tekliname.core.models.MerchantOnboardingStatusPayloadDto
import tech.brarerix.tekliname.core.models.MusicianOnboardingStatusPayloadDto
import tech.brarerix.tekliname.core.models.resolvePartnerHubStatus
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore

class PartnerHubViewModel(
    private val api: TekliNameApi,
) : ViewModel() {

    /**
     * Only load() writes this flow; the UI observes the read-only view below.
     */
    private val _state = MutableStateFlow(PartnerHubUiState())
    val state: StateFlow<PartnerHubUiState> = _state.asStateFlow()

    fun load() {
        viewModelScope.launch {
            // Clearing errorMessage here keeps an earlier failure from showing during a retry;
            // copy leaves the previous cards in place while loading.
            _state.update { it.copy(isLoading = true, errorMessage = null) }
            try {
                // Inside coroutineScope, one failing request cancels the other three and rethrows
                // into the catch below, so a partial card list is never published and the old
                // cards stay.
                val cards = coroutineScope {
                    // All four status requests run in parallel; results are awaited in card order.
                    val merchantDef = async(Dispatchers.IO) { api.fetchMerchantOnboardingStatus() }
                    val designerDef = async(Dispatchers.IO) { api.fetchDesignerOnboardingStatus() }
                    val musicianDef = async(Dispatchers.IO) { api.fetchMusicianOnboardingStatus() }
                    val hostDef = async(Dispatchers.IO) { api.fetchMeHostOnboarding() }
                    // The card order is fixed as merchant, designer, musician, host, whatever
                    // order the requests finish in.
                    listOf(
                        merchantCard(merchantDef.await()),
                        designerCard(designerDef.await()),
                        musicianCard(musicianDef.await()),
                        hostCard(hostDef.await()),
                    )
                }
                // On success the card list is replaced as a whole; errorMessage stays null from
                // the reset above.
                _state.update { it.copy(isLoading = false, cards = cards) }
            } catch (e: Exception) {
                // The exception message can be null, so the exception text is used in that case.
                _state.update { it.copy(isLoading = false, errorMessage = e.message ?: e.toString()) }
            }
        }
    }

    /**
     * `isMerchant == true` treats a null flag as false. When there is no application, a null
     * status goes to resolvePartnerHubStatus and the hint becomes an empty string. The id is the
     * card's fixed key.
     */
    private fun merchantCard(payload: MerchantOnboardingStatusPayloadDto): PartnerHubRoleCard {
        val app = payload.application
        return PartnerHubRoleCard(
            id = "merchant",
            titleZh = "商户入驻",
            titleUg = "سودىگەر كىرىش",
            descZh = "宴会厅、餐饮与场地服务商",
            descUg = "زاكا زالى ۋە مۇلازىمەت",
            status = resolvePartnerHubStatus(payload.isMerchant == true, app?.status),
            hint = app?.reviewNotes.orEmpty(),
        )
    }

    /**
     * Same mapping as merchantCard, keyed on the designer flag and the designer application.
     */
    private fun designerCard(payload: DesignerOnboardingStatusPayloadDto): PartnerHubRoleCard {
        val app = payload.application
        return PartnerHubRoleCard(
            id = "designer",
            titleZh = "设计师入驻",
            titleUg = "\u0644\u0627\u06be\u0649\u064a\u06d5\u0644\u0649\u06af\u06c8\u0686\u0649 \u0628\u0648\u0644\u06c7\u0634 \u0626\u0649\u0644\u062a\u0649\u0645\u0627\u0633\u0649",
            descZh = "请帖模板创作与分成",
            descUg = "\u0642\u06d0\u0644\u0649\u067e \u0644\u0627\u06be\u0649\u064a\u06d5\u0644\u06d5\u0634",
            status = resolvePartnerHubStatus(payload.isDesigner == true, app?.status),
            hint = app?.reviewNotes.orEmpty(),
        )
    }

    /**
     * Same mapping as merchantCard, keyed on the musician flag and the musician application.
     */
    private fun musicianCard(payload: MusicianOnboardingStatusPayloadDto): PartnerHubRoleCard {
        val app = payload.application
        return PartnerHubRoleCard(
            id = "musician",
            titleZh = "音乐家入驻",
            titleUg = "مۇزىكانت بولۇش ئىلتىماسى",
            descZh = "曲库作品上架与收益",
            descUg = "مۇزىكا ئەسەرلىرى",
            status = resolvePartnerHubStatus(payload.isMusician == true, app?.status),
            hint = app?.reviewNotes.orEmpty(),
        )
    }

    /**
     * Same mapping as merchantCard, keyed on the host flag and the host application.
     */
    private fun hostCard(payload: HostOnboardingStatusPayloadDto): PartnerHubRoleCard {
        val app = payload.application
        return PartnerHubRoleCard(
            id = "host",
            titleZh = "主持人入驻",
            titleUg = "دىكتور بولۇش ئىلتىماسى",
            descZh = "婚礼主持接单与履约",
            descUg = "\u062a\u0648\u064a \u0628\u0627\u0634\u0642\u06c7\u0631\u06c7\u0634",
            status = resolvePartnerHubStatus(payload.isHost == true, app?.status),
            hint = app?.reviewNotes.orEmpty(),
        )
    }

    companion object {
        fun factory(context: Context): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The application context is used, so TokenStore keeps no reference to the context
                // passed in, which may be shorter-lived.
                val app = context.applicationContext
                // Each create call builds a new TokenStore, ApiClient and TekliNameApi for this
                // view model.
                val api = TekliNameApi(ApiClient(TokenStore(app)))
                return PartnerHubViewModel(api) as T
            }
        }
    }
}
