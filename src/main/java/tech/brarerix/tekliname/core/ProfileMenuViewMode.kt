/*
 * Lists the grid and list layouts for the profile menu, each paired with a raw string key.
 */
package tech.brarerix.tekliname.core

enum class ProfileMenuViewMode(val raw: String) {
    GRID("grid"),
    LIST("list"),
}
