package tech.brarerix.tekliname.core.network

/** 带 hasMore 标志的宽松分页结果（见 [JsonListDecoder.decodePage]）。 */
data class PageResult<T>(val items: List<T>, val hasMore: Boolean, val totalCount: Int? = null)
