package tech.brarerix.tekliname.feature.gift

import tech.brarerix.tekliname.core.models.BlessingConfigDto
import tech.brarerix.tekliname.core.models.SettlementRatePackDto

/**
 * GiftSend **UI 状态** —— 送礼页可见数据的集合.
 *
 * 字段含义:
 *  - [config]:祝福配置;
 *  - [giftRatePack]:分成费率包;
 *  - [platformRatePct]:平台抽成 %,默认 2.0;
 *  - [isLoading] / [isSubmitting] / [errorMessage]:异步动作的标志量;
 *  - [didCreateGift] / [paymentPending] / [pendingGiftId]:送礼流程状态.
 */
data class GiftSendUiState(
    val config: BlessingConfigDto? = null,
    val giftRatePack: SettlementRatePackDto? = null,
    val platformRatePct: Double = 2.0,
    val isLoading: Boolean = false,
    val isSubmitting: Boolean = false,
    val errorMessage: String? = null,
    val didCreateGift: Boolean = false,
    val paymentPending: Boolean = false,
    val pendingGiftId: Int? = null,
)
