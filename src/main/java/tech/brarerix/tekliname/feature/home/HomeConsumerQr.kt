package tech.brarerix.tekliname.feature.home

/** 首页展示的二维码：标题、编码与二维码内容。 */
internal data class HomeConsumerQr(
    val title: String,
    val code: String,
    val payload: String,
)
