/*
 * Shows the localized empty-contacts message as a lazy list item, in large body text.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

@Composable
internal fun LazyItemScope.WeddingPlanContactsEmptyText(language: AppLanguage) {
    L10nText(
        R.string.wedding_plans_contacts_empty,
        language = language,
        style = MaterialTheme.typography.bodyLarge.copy(
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
    )
}
