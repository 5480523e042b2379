/*
 * Draws one filter chip for each id and name pair in ownStores. It marks as selected any chip
 * whose id, turned into text, equals mid. A tap hands onUpdateStructured, the field, and that
 * chip's id and name to tableReserveFieldSectionPick.
 */
package tech.brarerix.tekliname.feature.editor

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.EditableFormField
import tech.brarerix.tekliname.ui.AppText

/**
 * ownStores is read during composition, so assigning a new list redraws the chips. An empty list
 * draws none.
 */
internal class TableReserveFieldSectionChips(
    private val ownStores: MutableState<List<Pair<Int, String>>>,
    private val mid: String,
    private val onUpdateStructured: (fieldId: String, optionId: String, clearValue: String) -> Unit,
    private val field: EditableFormField,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(scope: FlowRowScope) {
        // Selection compares text. An id of 7 is selected only when mid is exactly "7", and
        // duplicate ids would all show selected.
        ownStores.value.forEach { (id, name) ->
                        FilterChip(
                onClick = { tableReserveFieldSectionPick(onUpdateStructured, field, id, name) }, selected = mid == id.toString(),
                            label = {
                                AppText(
                                    name,
                                    language = language,
                                    style = MaterialTheme.typography.labelMedium,
                                )
                            }, )
                    }
    }
}
