/*
 * Renders one binding option's label as themed text and colours it to show whether it is the
 * selected option. The option's key is compared with the current value of the shared selection
 * state. Because that State is read here, the text recomposes whenever the selection changes.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.ServiceBindingOptionDto
import tech.brarerix.tekliname.ui.ThemedText

@Composable
internal fun RowScope.WeddingPlanBindingOptionText(
    opt: ServiceBindingOptionDto,
    language: AppLanguage,
    selectedBindingKey: State<String>,
) {
    val s = opt.label(language)
    // copy changes only the colour of bodyLarge. A key equal to selectedBindingKey gets primary,
    // and every other key gets onSurface.
    ThemedText(
        s,
        language = language,
        style =
            MaterialTheme.typography.bodyLarge.copy(
                color =
                    if (opt.key == selectedBindingKey.value) {
                        MaterialTheme.colorScheme.primary
                    } else {
                        MaterialTheme.colorScheme.onSurface
                    },
            ),
    )
}
