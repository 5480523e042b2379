/*
 * Draws the label for one event-type option, with the text produced by the type for the given
 * language and the color chosen by comparing the type's key with a selection state that the caller
 * owns and shares across labels.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WeddingPlanEventTypeDto
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Label of one event-type choice; the currently selected type is drawn in the
 * primary color, the others in the on-surface color.
 */
internal class EventTypeButtonLabel(
    private val type: WeddingPlanEventTypeDto,
    private val language: AppLanguage,
    private val eventTypeKey: State<String>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(
        rowScope: RowScope,
    ) {
        val text = type.label(language)
        val base = MaterialTheme.typography.bodyLarge
        // The selected key is read from the State during composition, so a change of selection
        // recomposes each label holding that State. The match is exact string equality: if the
        // state holds "x", only the type whose key is "x" gets the primary color.
        val textStyle =
            if (type.key == eventTypeKey.value) {
                base.copy(color = MaterialTheme.colorScheme.primary)
            } else {
                base.copy(color = MaterialTheme.colorScheme.onSurface)
            }
        ThemedText(
            text = text,
            language = language,
            style = textStyle,
        )
    }
}
