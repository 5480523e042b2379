/*
 * Resolves a coordinate to a city with the platform Geocoder on the IO dispatcher, and offers
 * suffix stripping and a loose city comparison. reverseCity reads the first address, normalizes
 * locality, subAdminArea and adminArea in that order, and keeps the first non-empty one as
 * cityRaw. isSameCity uses the same normalization.
 */
package tech.brarerix.tekliname.core.geo

import android.content.Context
import android.location.Geocoder
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.core.network.ReverseCityResultDto

/**
 * Android 原生逆地理：从坐标解析城市。
 *
 * 城市取值顺序为 locality → subAdminArea → adminArea。
 */
object NativeGeocoder {
    /** 逆地理返回城市。出错或无结果则返回 null。 */
    @Suppress("DEPRECATION")
    suspend fun reverseCity(context: Context, lat: Double, lng: Double): ReverseCityResultDto? =
        withContext(Dispatchers.IO) {
            // Any exception from the Geocoder becomes null through getOrNull.
            runCatching {
                if (!Geocoder.isPresent()) return@runCatching null
                val geocoder = Geocoder(context.applicationContext, Locale.CHINA)
                // 同步调用 getFromLocation（API 33+ 已弃用，但仍可用）。
                val addresses = geocoder.getFromLocation(lat, lng, 1) ?: return@runCatching null
                val address = addresses.firstOrNull() ?: return@runCatching null

                // For example, with no locality and subAdminArea 深圳市, cityRaw becomes 深圳.
                val cityRaw = listOfNotNull(
                    address.locality,
                    address.subAdminArea,
                    address.adminArea,
                ).map { normalizeCityLabel(it) }
                    .firstOrNull { it.isNotEmpty() }
                    .orEmpty()
                if (cityRaw.isEmpty()) return@runCatching null
                val city = normalizeCityLabel(address.locality)
                    .takeUnless { it.isEmpty() }
                    ?: cityRaw

                // district prefers subLocality and falls back to subAdminArea; blank values become
                // null.
                ReverseCityResultDto(
                    city = city,
                    province = address.adminArea?.trim()?.takeIf { it.isNotEmpty() },
                    district = address.subLocality?.trim()?.takeIf { it.isNotEmpty() }
                        ?: address.subAdminArea?.trim()?.takeIf { it.isNotEmpty() },
                    cityRaw = cityRaw,
                )
            }.getOrNull()
        }

    /**
    * 中国行政区划去后缀：深圳市 → 深圳。最多只去掉一个后缀。
    */
    fun normalizeCityLabel(raw: String?): String {
        val trimmed = raw?.trim() ?: ""
        if (trimmed.isEmpty()) return ""
        val suffixes = listOf(
            "特别行政区",
            "维吾尔自治区",
            "回族自治州",
            "蒙古自治州",
            "哈萨克自治州",
            "柯尔克孜自治州",
            "自治州",
            "地区",
            "盟",
            "市",
            "州",
            "县",
        )
        // Longer suffixes are listed first, so 自治州 is tried before 州, and the first match wins.
        for (suffix in suffixes) {
            // The length check keeps a name that is only a suffix, so 市 stays 市.
            if (trimmed.endsWith(suffix) && trimmed.length > suffix.length) {
                return trimmed.dropLast(suffix.length).trim()
            }
        }
        return trimmed
    }

    fun isSameCity(a: String?, b: String?): Boolean {
        val aNormalized = normalizeCityLabel(a)
        val bNormalized = normalizeCityLabel(b)
        // Names are also treated as the same city when one contains the other; for example, 深圳市
        // and 深圳 both become 深圳 and match.
        if (aNormalized.isEmpty() || bNormalized.isEmpty()) return false
        return aNormalized == bNormalized ||
            aNormalized.contains(bNormalized) ||
            bNormalized.contains(aNormalized)
    }
}
