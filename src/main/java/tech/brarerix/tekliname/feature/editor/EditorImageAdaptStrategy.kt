/*
 * Lists the three ways the editor can adapt an image.
 */
package tech.brarerix.tekliname.feature.editor

enum class EditorImageAdaptStrategy {
    AUTO_CROP,

    AUTO_EXPAND,

    MANUAL_CROP,
}
