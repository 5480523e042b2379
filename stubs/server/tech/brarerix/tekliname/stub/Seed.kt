// Loads the stand-in server's catalogue from the JSON files in stubs/seed/ (one an area; each maps a table to its rows): what only a back office would create
// (templates, services, merchants, music, banners, places). Everything else starts empty.
package tech.brarerix.tekliname.stub

import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

internal object Seed {
    fun load(store: Store) {
        val dir = File("stubs/seed")
        dir.listFiles { f -> f.name.endsWith(".json") }.orEmpty().sortedBy { it.name }.forEach { file ->
            Json.parseToJsonElement(file.readText()).jsonObject.forEach { (table, rows) ->
                rows.jsonArray.forEach { store.table(table).insert(it.jsonObject) }
            }
        }
    }
}
