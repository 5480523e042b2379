/*
 * Reads the device's last known coordinates and hands them to the caller's onApplyLocation
 * callback, along with the field key, a display name and the field's stored address. It is a
 * suspend function, so it must be called from a coroutine.
 */
package tech.brarerix.tekliname.feature.editor

import android.content.Context
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.EditableFormField
import tech.brarerix.tekliname.core.models.EditorFormState
import tech.brarerix.tekliname.feature.feed.FeedLocation

/** Applies the last known device location to the field; uses the localized location label when the title is blank. */
internal suspend fun locationInfoSectionApplyLocation(
    context: Context,
    onApplyLocation: (String, String, String, Double, Double) -> Unit,
    field: EditableFormField,
    formState: EditorFormState,
    language: AppLanguage,
) {
    // When no location is known, the function returns without calling the callback.
    val (lat, lng) = FeedLocation.lastKnown(context) ?: return
    // A blank title such as "  " is replaced by the localized location label, while a non-blank
    // title is kept.
    val name = formState.structuredSub(field.key, "title")
        .ifBlank { WeddingPlanStringRes.get(R.string.editor_field_location, language) }
    onApplyLocation(field.key, name, formState.structuredSub(field.key, "address"), lat, lng)
}
