package tech.brarerix.tekliname.feature.invitations

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PublicLaunchRoute
import tech.brarerix.tekliname.core.network.UserProfileDto

@Composable
fun PublicInvitationScreen(
    route: PublicLaunchRoute,
    language: AppLanguage,
    currentProfile: UserProfileDto? = null,
    onBack: (() -> Unit)? = null,
    onResolved: (() -> Unit)? = null
) {
    val context = LocalContext.current

    // Memakai route key supaya deep link public invitation berbeda membuat viewModel baru.
    val viewModel: PublicInvitationViewModel = viewModel(
        key = "public-${route.routeKey}",
        factory = PublicInvitationViewModel.factory(context, route)
    )

    // Collect state sebelum cabang layer.
    val uiState = viewModel.state.collectAsState()

    // Load dipicu sekali per route key.
    LaunchedEffect(route.routeKey) {
        // Keyed only on routeKey, so a later language change does not rerun this load; the
        // language from the first composition for this route is used.
        viewModel.loadIfNeeded(language)
    }

    // Without onBack, system back is not intercepted here.
    if (onBack != null) {
        BackHandler(onBack = onBack)
    }

    val resolved = uiState.value
    // An id resolved by the view model takes precedence; the route's own id lets the live room
    // show before loading finishes.
    val invitationId = resolved.invitationId ?: route.invitationId

    // Retry calls load directly instead of loadIfNeeded.
    if (invitationId == null) {
        PublicInvitationLoadingLayer(
            state = uiState.value,
            onBack = onBack,
            onRetry = { viewModel.load(language) }
        )
    } else {
        PublicInvitationLiveRoomScreen(
            invitationId = invitationId,
            state = uiState.value,
            viewModel = viewModel,
            language = language,
            currentProfile = currentProfile,
            onBack = onBack,
            onResolved = onResolved
        )
    }
}
