/*
 * Renders a full-width button on the profile board that shows the contacts title in the chosen
 * language and runs the supplied callback when tapped.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class BoardContentContactsItem(
    private val onOpenContacts: () -> Unit,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The click handler is passed straight through, so whatever opening contacts involves is
        // decided by the caller.
        Button(
            onClick = onOpenContacts,
            modifier = Modifier.fillMaxWidth(),
        ) { L10nText(R.string.wedding_plans_contacts_title, language = language) }
    }
}
