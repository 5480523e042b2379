/*
 * Four compile-time Double constants in one stateless object, which callers can inline because
 * they are const.
 */
package tech.brarerix.tekliname.core.models

object WallSplitLayoutDefaults {
    const val LEFT = 75.0
    const val FONT = 100.0
    const val FEED = 52.0
    const val CASH = 50.0
}
