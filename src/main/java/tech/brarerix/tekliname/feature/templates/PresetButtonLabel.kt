/*
 * Builds the label for one review preset button and marks it with a check when its id equals the
 * id held in the shared selection state.
 */
package tech.brarerix.tekliname.feature.templates

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.TemplateReviewPresetDto
import tech.brarerix.tekliname.ui.ThemedText

private class PresetButtonLabel(
  private val preset: TemplateReviewPresetDto,
  private val text: String,
  private val language: AppLanguage,
  private val selectedPresetId: androidx.compose.runtime.MutableState<Int?>,
) {
  @Composable
  operator fun invoke(scope: RowScope) {
    val s = text
    // The selected preset is prefixed with a check mark
    val checkmark = if (selectedPresetId.value == preset.id) "\u2713" else null
    // For text "Great", the selected label becomes "✓ Great" with one space between the mark and
    // the text, while any other preset shows "Great" unchanged.
    val label = if (checkmark == null) s else "$checkmark $s"
    ThemedText(label, language = language, singleLine = true)
  }
}
