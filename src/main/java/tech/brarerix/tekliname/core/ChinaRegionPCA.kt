package tech.brarerix.tekliname.core

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * China's provinces, cities and districts (省 / 市 / 区县), for the three-level region picker.
 * The data is china_pca.json beside this class, the `pca.json` of the china-division package
 * (MIT licence), read once on first use.
 */
object ChinaRegionPCA {
    data class City(val name: String, val districts: List<String>)

    data class Province(val name: String, val cities: List<City>)

    private const val SEPARATOR = " / "

    private val all: List<Province> by lazy {
        val text = ChinaRegionPCA::class.java.getResourceAsStream("china_pca.json")!!
            .bufferedReader(Charsets.UTF_8).use { it.readText() }
        Json.parseToJsonElement(text).jsonObject.map { (province, cities) ->
            Province(
                name = province,
                cities = (cities as JsonObject).map { (city, districts) ->
                    City(city, (districts as JsonArray).jsonArray.map { it.jsonPrimitive.content })
                },
            )
        }
    }

    fun getProvinces(): List<Province> = all

    /** "新疆维吾尔自治区 / 乌鲁木齐市 / 天山区"; empty parts are left out. */
    fun formatLabel(province: String, city: String, district: String): String =
        listOf(province, city, district).map { it.trim() }.filter { it.isNotEmpty() }.joinToString(SEPARATOR)

    /** The three parts of a label written by [formatLabel]; null unless it has exactly three. */
    fun parseLabel(label: String?): Triple<String, String, String>? {
        val parts = label.orEmpty().split("/").map { it.trim() }.filter { it.isNotEmpty() }
        if (parts.size != 3) return null
        return Triple(parts[0], parts[1], parts[2])
    }
}
