/*
 * Shows the profile's account button: a sign-out button when a user profile is present, or a login
 * button when it is null. Sign-out never acts at once, as it only raises the caller's confirmation
 * flag, so the caller must watch that state to go on.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.UserProfileDto

@Composable
internal fun LazyItemScope.ProfileAccountButtonItem(
    user: UserProfileDto?,
    onRequestLogin: () -> Unit,
    showSignOutConfirmState: MutableState<Boolean>,
    language: AppLanguage
) {
    if (user != null) {
        // Uses the error container colors to mark sign-out as destructive; clicking only sets
        // showSignOutConfirmState to true and does not sign out itself.
        Button(
            onClick = { showSignOutConfirmState.value = true },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.errorContainer,
                contentColor = MaterialTheme.colorScheme.onErrorContainer
            ),
            content = { ProfileSignOutLabel(language) }
        )
    } else {
        // The testTag lets UI tests find the login button; the signed-in branch carries no tag.
        Button(
            onClick = onRequestLogin,
            modifier = Modifier.fillMaxWidth().testTag("profile.login"),
            content = { ProfileLoginLabel(language) }
        )
    }
}
