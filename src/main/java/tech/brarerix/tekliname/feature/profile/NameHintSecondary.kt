/*
 * Draws the secondary name hint as a parameterless composable object. The hints object is held
 * from construction, and its secondary text is shown through the themed text component in the
 * stored language.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composable

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WeddingPlanNameHints
import tech.brarerix.tekliname.ui.ThemedText

internal class NameHintSecondary(
    private val nameHints: WeddingPlanNameHints,
    private val language: AppLanguage,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        ThemedText(
            text = nameHints.secondary,
            language = language,
        )
    }
}
