/*
 * Draws a top app bar whose title is shown through AppText in the given language, with a back
 * arrow on the navigation side.
 */
package tech.brarerix.tekliname.feature.rsvp

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.AppText

@Composable
internal fun RsvpConfirmTopBar(
    confirmTitle: String,
    language: AppLanguage,
    onDone: () -> Unit,
) {
    TopAppBar(
        title = { AppText(confirmTitle, language, style = MaterialTheme.typography.titleLarge) },
        navigationIcon = {
            IconButton(onClick = onDone) {
                Icon(Icons.Rounded.ArrowBack, contentDescription = null)
            }
        },
    )
}
