package tech.brarerix.tekliname.core.models

/** One tab of the wall control screen: [id] is the key, [label] the localized title. */
data class WallControlTab(val id: String, val label: String)
