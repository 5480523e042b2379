package tech.brarerix.tekliname.core.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Wall setup data payload. */
@Serializable
data class WallSetupPayloadDto(
    val scene: String? = null,
    val paused: Boolean? = null,
    @SerialName("show_gift_amount") val showGiftAmount: Boolean? = null,
    @SerialName("moderation_enabled") val moderationEnabled: Boolean? = null,
    @SerialName("moderation_sensitive_only") val moderationSensitiveOnly: Boolean? = null,
    @SerialName("pending_count") val pendingCount: Int? = null,
    @SerialName("confirmed_count") val confirmedCount: Int? = null,
    @SerialName("gift_count") val giftCount: Int? = null,
    @SerialName("tts_enabled") val ttsEnabled: Boolean? = null,
    @SerialName("tts_read_amount") val ttsReadAmount: Boolean? = null,
    @SerialName("tts_source") val ttsSource: String? = null,
    @SerialName("speaker_device_token") val speakerDeviceToken: String? = null,
    @SerialName("lottery_pool") val lotteryPool: String? = null,
    @SerialName("lottery_allow_repeat") val lotteryAllowRepeat: Boolean? = null,
    @SerialName("lottery_candidates_count") val lotteryCandidatesCount: Int? = null,
    @SerialName("shake_enabled") val shakeEnabled: Boolean? = null,
    @SerialName("shake_open") val shakeOpen: Boolean? = null,
    @SerialName("shake_count") val shakeCount: Int? = null,
    @SerialName("shake_countdown_remaining") val shakeCountdownRemaining: Int? = null,
    @SerialName("shake_countdown_sec") val shakeCountdownSec: Int? = null,
    @SerialName("split_layout") val splitLayout: WallSplitLayoutDto? = null,
    @SerialName("wall_permissions") val wallPermissions: WallPermissionsDto? = null,
    @SerialName("display_url") val displayUrl: String? = null,
    val token: String? = null,
    @SerialName("pair_code") val pairCode: String? = null,
    @SerialName("pair_entry_url") val pairEntryUrl: String? = null,
    @SerialName("wall_premium") val wallPremium: Boolean? = null,
    @SerialName("show_watermark") val showWatermark: Boolean? = null,
    @SerialName("instructions_zh") val instructionsZh: String? = null,
    @SerialName("instructions_ug") val instructionsUg: String? = null,
)
