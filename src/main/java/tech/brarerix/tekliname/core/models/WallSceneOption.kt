package tech.brarerix.tekliname.core.models

/** One choice of a wall picker (scene, lottery pool, TTS source, countdown): id and label. */
data class WallSceneOption(val id: String, val label: String)
