/*
 * Declares the two fit choices for editor images, cover and contain.
 */
package tech.brarerix.tekliname.core.models

enum class EditorImageFitMode {
    COVER,

    CONTAIN
}
