/*
 * Overlay presets giving the black tint alpha and white border alpha; all four share identical
 * values.
 */
package tech.brarerix.tekliname.ui

enum class LiveGlassOverlay(val alpha: Float, val borderAlpha: Float) {
    ToolbarInput(alpha = 0.38f, borderAlpha = 0.14f),
    ActionBar(alpha = 0.38f, borderAlpha = 0.14f),
    CircleButton(alpha = 0.38f, borderAlpha = 0.14f),
    Badge(alpha = 0.38f, borderAlpha = 0.14f),
}
