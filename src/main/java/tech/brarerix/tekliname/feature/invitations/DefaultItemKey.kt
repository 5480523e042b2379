package tech.brarerix.tekliname.feature.invitations

/** Default per-item content type for lazy rows: every item has none. */
val defaultItemKey: (Any?) -> Any? = { null }
