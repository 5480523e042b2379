/*
 * Renders a full-width outlined button labelled for deleting the plan; a tap calls the supplied
 * callback directly, with no confirmation step here.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class BoardContentDeleteItem(
    private val onDeletePlan: () -> Unit,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        OutlinedButton(
            onClick = onDeletePlan,
            modifier = Modifier.fillMaxWidth(),
        ) {
            // The label keeps the bodyLarge size and weight but takes the theme's error color,
            // which sets the destructive action apart from the neutral buttons.
            L10nText(
                resId = R.string.wedding_plans_delete_plan,
                language = language,
                style = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.error),
            )
        }
    }
}
