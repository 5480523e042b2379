/*
 * Provides a no-argument click callback for a loyalty card. The callback launches a
 * MemberCodeQrLoader in the caller's scope, and the loader fetches the member code and fills
 * consumerQr or errorMessage.
 */
package tech.brarerix.tekliname.feature.loyalty

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.LoyaltyCardDto
import tech.brarerix.tekliname.core.network.TekliNameApi

/**
 * 点击会员卡：在 [scope] 中加载会员码 QR，写入 [consumerQr]（与优惠券 QR 弹层同一套 UI）。
 */
internal class MemberCodeQrLaunch(
    private val scope: CoroutineScope,
    private val card: LoyaltyCardDto,
    private val language: AppLanguage,
    private val api: TekliNameApi,
    private val consumerQr: MutableState<ConsumerQrPresentation?>,
    private val errorMessage: MutableState<String?>,
) : () -> Unit {
    /**
     * Each call launches its own coroutine, so rapid taps run loads concurrently and whichever
     * finishes last writes the state.
     */
    override fun invoke() {
        scope.launch {
            MemberCodeQrLoader(
                card = card,
                language = language,
                api = api,
                consumerQr = consumerQr,
                errorMessage = errorMessage,
            ).load()
        }
    }
}
