/*
 * Loads the member code for the card's merchant on Dispatchers.IO and shows it as text. It also
 * embeds the code in a QR URL built from AppConfig.apiBaseUrl.
 */
package tech.brarerix.tekliname.feature.loyalty

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppConfig
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.LoyaltyCardDto
import tech.brarerix.tekliname.core.network.TekliNameApi

/**
 * 会员码：由返回的 memberCode 生成 QR（链接为 apiBaseUrl + /app/member/ + 大写会员码）。
 */
internal class MemberCodeQrLoader(
    private val card: LoyaltyCardDto,
    private val language: AppLanguage,
    private val api: TekliNameApi,
    private val consumerQr: MutableState<ConsumerQrPresentation?>,
    private val errorMessage: MutableState<String?>,
) {
    suspend fun load() {
        // With no merchant, nothing is loaded and neither state is touched.
        val m = card.merchant ?: return
        val merchantId = m.id
        try {
            val payload = withContext(Dispatchers.IO) {
                fetchMemberCodePayload(api, merchantId)
            }
            // There is no blank check here, unlike the coupon path: a null memberCode yields an
            // empty code and a URL ending in /app/member/.
            val code = payload.memberCode.orEmpty()
            consumerQr.value = ConsumerQrPresentation(
                title = WeddingPlanStringRes.get(R.string.loyalty_member_code_title, language),
                codeDisplay = code,
                qrPayload = "${AppConfig.apiBaseUrl.trimEnd('/')}/app/member/${code.uppercase()}",
                kindLabel = if (language == AppLanguage.UG) "ئەزا كودى" else "MEMBER",
            )
        } catch (e: Exception) {
            errorMessage.value = e.message
        }
    }
}
