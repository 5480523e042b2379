/*
 * Renders an always-enabled outlined button inside a lazy list item that calls onCreateNew on tap,
 * and MyInvitationsCreateLabel draws its text in the given language.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage

internal class MyInvitationsCreateButton(
    private val onCreateNew: () -> Unit,
    private val language: AppLanguage,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        OutlinedButton(onClick = onCreateNew, enabled = true) { MyInvitationsCreateLabel(language)(this) }
    }
}
