package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.LocalAppLanguage
import tech.brarerix.tekliname.ui.ThemedText

// Full-screen loading and error layer of the public invitation screen,
// with its optional back and retry actions.
@Composable
private fun PublicInvitationLoadingLayer(
    state: PublicInvitationUiState,
    onBack: (() -> Unit)?,
    onRetry: (() -> Unit)? = null
) {
    val language = LocalAppLanguage.current
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.TopStart
    ) {
        // The spinner shows only while nothing has loaded yet. If loading and detail are both set,
        // this branch is skipped and the error check below decides what shows. If there is no
        // error either, the centre stays empty.
        if (state.isLoading && state.detail == null) {
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                color = Color.White
            )
        } else if (!state.errorMessage.isNullOrBlank()) {
            Column(
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The blank check above already rules out null, so orEmpty only satisfies the
                // non-null parameter type.
                ThemedText(state.errorMessage.orEmpty(), language = language)
                // Retry appears only when the caller passes a handler, since it defaults to null.
                if (onRetry != null) {
                    TextButton(onClick = onRetry) {
                        L10nText(R.string.common_retry, language = language)
                    }
                }
            }
        }
        // Drawn after the centre content so it sits on top in the Box and stays tappable in every
        // state, including loading.
        if (onBack != null) {
            IconButton(
                onClick = onBack,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(8.dp)
            ) {
                Icon(
                    painterResource(R.drawable.ic_back_nav),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = Color.White
                )
            }
        }
    }
}
