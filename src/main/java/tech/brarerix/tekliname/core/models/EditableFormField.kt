/*
 * Describes one editable form field: its key, label, input kind, default, and optional
 * image-layout, visibility-rule and ordering hints. Two derived properties classify the kind and
 * choose an image fit mode.
 */
package tech.brarerix.tekliname.core.models

data class EditableFormField(
    val key: String,
    val label: String,
    val formType: FormType,
    val required: Boolean,
    val placeholder: String,
    val defaultValue: String,
    val rawComponentType: String? = null,
    val imageContainerWidth: Float? = null,
    val imageContainerHeight: Float? = null,
    val suggestCutout: Boolean = false,
    val objectFit: String? = null,
    val visibleWhen: EditorVisibleWhenRule? = null,
    val sortOrder: Int? = null,
    val positionY: Float? = null,
) {
    enum class FormType {
        TEXT, TEXTAREA, DATE, TIME, IMAGE, VIDEO,
        INVITATION_INFO, HERO_COVER, LOCATION_INFO, COUNTDOWN,
        CAROUSEL, TIMELINE, BUTTON, TABLE_RESERVE, UNSUPPORTED
    }

    /**
     * True for the eight composite kinds; the six simple inputs and UNSUPPORTED give false.
     */
    val isStructured: Boolean
        get() = formType in setOf(
            FormType.INVITATION_INFO, FormType.HERO_COVER, FormType.LOCATION_INFO,
            FormType.COUNTDOWN, FormType.CAROUSEL, FormType.TIMELINE,
            FormType.BUTTON, FormType.TABLE_RESERVE,
        )

    /** CONTAIN when a cutout is suggested or [objectFit] is a contain-like value, otherwise COVER. */
    val imageFitMode: EditorImageFitMode
        get() {
            if (suggestCutout) return EditorImageFitMode.CONTAIN
            // The value is trimmed and lowercased first, so " Contain " gives CONTAIN, while a
            // null or unrecognised value falls through to COVER.
            return when (objectFit?.trim()?.lowercase()) {
                "contain", "scale-down", "none" -> EditorImageFitMode.CONTAIN
                else -> EditorImageFitMode.COVER
            }
        }
}
