/*
 * Renders a public invitation opened from a launch route: a view model keyed by the route loads
 * the invitation, and a black loading or error layer shows until an invitation id is known, after
 * which a live-room screen takes over. The live room hosts a WebView, preferring a live URL over
 * wrapped preview HTML. The WebView stays hidden behind a pulsing cover until it reports ready or,
 * for a live URL, 15 seconds pass, and then a native overlay fades in whose callbacks open
 * full-screen panels through local flags. A second view model per room drives polling, music,
 * likes, comments and virtual gifts, and back presses close open panels one at a time before
 * reaching the caller.
 */
package tech.brarerix.tekliname.feature.invitations

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.Coil
import coil.compose.SubcomposeAsyncImage
import coil.request.ImageRequest
import eightbitlab.com.blurview.BlurTarget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppConfig
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.InvitationGuestNick
import tech.brarerix.tekliname.core.models.InvitationShareUrl
import tech.brarerix.tekliname.core.models.PublicLaunchRoute
import tech.brarerix.tekliname.core.network.ApiException
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.core.share.InvitationSharePayload
import tech.brarerix.tekliname.feature.gift.GiftSendScreen
import tech.brarerix.tekliname.feature.merchants.MerchantDetailScreen
import tech.brarerix.tekliname.feature.rsvp.RsvpConfirmScreen
import tech.brarerix.tekliname.feature.services.PackageDetailScreen
import tech.brarerix.tekliname.feature.services.ServiceDetailScreen
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.LocalAppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
fun PublicInvitationScreen(
    route: PublicLaunchRoute,
    language: AppLanguage,
    user: UserProfileDto? = null,
    onBack: (() -> Unit)? = null,
    onRequestLogin: (() -> Unit)? = null
) {
    // The context feeds the view model factory here and is not used again in this function.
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
        // Retry further down calls load rather than loadIfNeeded, so the two entry points can
        // behave differently when data is already present.
        viewModel.loadIfNeeded(language)
    }

    // The outer back handler is registered only when the caller supplies onBack. Otherwise back
    // presses pass through to whatever handles them further up.
    if (onBack != null) {
        BackHandler(onBack = onBack)
    }

    val resolved = uiState.value
    // The id from the loaded state wins over the id carried by the route. A route that has no id
    // can still reach the live room once loading resolves one.
    val invitationId = resolved.invitationId ?: route.invitationId

    // With no id from either source there is nothing to key the live room on, so only the loading
    // or error layer is shown.
    if (invitationId == null) {
        PublicInvitationLoadingLayer(
            state = uiState.value,
            onBack = onBack,
            onRetry = { viewModel.load(language) }
        )
    } else {
        // The invitation id doubles as the live room id, which keys the live-room view model and
        // most of the panels opened from it.
        PublicInvitationLiveRoomScreen(
            liveRoomId = invitationId,
            state = uiState.value,
            model = viewModel,
            language = language,
            user = user,
            onClose = onBack,
            onRequestLogin = onRequestLogin
        )
    }
}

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
        // The spinner shows only before any detail exists. When loading finishes with an error the
        // message and retry appear, and when neither case holds the box stays empty apart from the
        // back button.
        if (state.loading && state.detail == null) {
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
                // The branch condition already ensures a non-blank message, so orEmpty only
                // satisfies the nullable type.
                ThemedText(state.errorMessage.orEmpty(), language = language)
                if (onRetry != null) {
                    TextButton(onClick = onRetry) {
                        L10nText(R.string.common_retry, language = language)
                    }
                }
            }
        }
        // The back button is placed after the content in the Box, so it draws on top of the
        // spinner or the error column.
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

@Composable
private fun PublicInvitationLiveRoomScreen(
    liveRoomId: Int,
    state: PublicInvitationUiState,
    model: PublicInvitationViewModel,
    language: AppLanguage,
    user: UserProfileDto?,
    onClose: (() -> Unit)?,
    onRequestLogin: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    // TokenStore is built from the application context and is rebuilt only if the composition's
    // context changes.
    val store = remember(context) { TokenStore(context.applicationContext) }
    // The token is read once when this composable first enters composition. A token stored later
    // is not reflected in the live URL until the composable leaves and re-enters composition.
    val composeAccessToken = remember { store.accessToken() }
    // The chat nickname is recomputed only when the user object changes, for example after a
    // login. That change alters the live URL built below.
    val guestChatDisplayName = remember(user) {
        InvitationGuestNick.resolveForPreviewUrl(user)
    }
    // The live-room view model is keyed by the room id, so each room gets its own instance,
    // separate from the public invitation view model.
    val liveVm: InvitationLiveRoomViewModel = viewModel(
        key = "live-room-$liveRoomId",
        factory = InvitationLiveRoomViewModelFactory(context, liveRoomId),
    )
    val liveState by liveVm.state.collectAsState()
    val giftEffectState by liveVm.giftEffectPlayer.state.collectAsState()
    val showPoster = remember { mutableStateOf(false) }
    val showComments = remember { mutableStateOf(false) }
    val showCheckin = remember { mutableStateOf(false) }
    val showPhotos = remember { mutableStateOf(false) }
    val showWallSetup = remember { mutableStateOf(false) }
    val showWallControl = remember { mutableStateOf(false) }
    val showWallProgram = remember { mutableStateOf(false) }
    val showWallShake = remember { mutableStateOf(false) }
    val showRsvp = remember { mutableStateOf(false) }
    val showGift = remember { mutableStateOf(false) }
    val showShare = remember { mutableStateOf(false) }
    val viewMerchantId = remember { mutableStateOf<Int?>(null) }
    // Both the initialized flag and the blur target are keyed by the room id, so moving to another
    // room resets them along with webContentReady.
    val liveRoomInitialized = remember(liveRoomId) { mutableStateOf(false) }
    val blurTarget = remember(liveRoomId) { mutableStateOf<BlurTarget?>(null) }
    // Becomes true once the WebView reports it is ready; until then the boot
    // cover sits on top of the invisible WebView.
    var webContentReady by remember(liveRoomId) { mutableStateOf(false) }
    // The permission result is ignored. The request is made only for its system prompt.
    val notifPermLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { }
    LaunchedEffect(liveRoomId) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33. Below that no request is
        // made, and on newer versions it is asked again on each room entry while it remains
        // denied.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(
                context, android.Manifest.permission.POST_NOTIFICATIONS,
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            notifPermLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
        }
    }
    DisposableEffect(liveRoomId) {
        // This drops the blur target of the old room, so panels never receive a target that
        // belongs to a disposed WebView.
        onDispose { blurTarget.value = null }
    }
    // This aggregate decides whether the inner back handler is enabled.
    val anySheetOpen = showPoster.value || showComments.value || showCheckin.value ||
        showPhotos.value || showWallSetup.value || showWallControl.value || showWallProgram.value ||
        showWallShake.value ||
        showRsvp.value || showGift.value || viewMerchantId.value != null
    // This handler is registered after the outer one, so while it is enabled it receives back
    // presses first. When every flag is false, back falls through to the caller's onBack.
    BackHandler(enabled = anySheetOpen) {
        // Each press closes exactly one layer, checked in this order. For example, with the
        // merchant page and comments both open, the first press closes the merchant page and the
        // second closes comments.
        when {
            viewMerchantId.value != null -> viewMerchantId.value = null
            showWallControl.value -> showWallControl.value = false
            showWallProgram.value -> showWallProgram.value = false
            showWallShake.value -> showWallShake.value = false
            showWallSetup.value -> showWallSetup.value = false
            showPhotos.value -> showPhotos.value = false
            showCheckin.value -> showCheckin.value = false
            showComments.value -> showComments.value = false
            showPoster.value -> showPoster.value = false
            showRsvp.value -> showRsvp.value = false
            showGift.value -> showGift.value = false
        }
    }

    val detailForInit = state.detail
    LaunchedEffect(detailForInit, liveRoomId) {
        // The guard makes loadInitial run once per room, even though the effect reruns each time a
        // new detail object arrives, for instance after a reload.
        if (liveRoomInitialized.value) return@LaunchedEffect
        // The first run usually sees a null detail and returns. When the detail arrives its key
        // changes, and the rerun sets the flag and loads.
        val d = state.detail ?: return@LaunchedEffect
        // The flag is set before the suspending call, so a rerun that starts while loadInitial is
        // in progress still returns early.
        liveRoomInitialized.value = true
        liveVm.loadInitial(d, language, user)
    }
    val liveRoomHost = state.detail?.isHost()
    // Viewer configuration reruns whenever the user id or the host flag changes. While the detail
    // is missing the host key is null and the effect returns.
    LaunchedEffect(user?.id, liveRoomHost) {
        val d = state.detail ?: return@LaunchedEffect
        liveVm.configureLiveViewer(d.isHost(), user)
    }
    // Prefetch the cover image off the main thread.
    val coverUrl = state.detail?.coverImageUrl()
    LaunchedEffect(coverUrl) {
        // A blank or missing URL becomes an empty string after the trim, and the prefetch is
        // skipped.
        val url = coverUrl?.trim().orEmpty()
        if (url.isEmpty()) return@LaunchedEffect
        withContext(Dispatchers.IO) {
            // Failures are swallowed. If the image cannot be fetched, the boot cover simply shows
            // its black error box.
            runCatching {
                // The image is fetched ahead of the boot cover's own request for the same URL, so
                // that request can be served from Coil's cache.
                Coil.imageLoader(context).execute(
                    ImageRequest.Builder(context).data(url).build(),
                )
            }
        }
    }
    // Live-room h5 URL carrying the viewer's session token, nickname and language.
    val livePreviewH5Url = state.detail?.liveRoomPreviewUrl()?.let {
        // The URL is null when the detail or its preview URL is null. The HTML preview branch is
        // then used instead.
        InvitationShareUrl.appendViewerSessionQuery(
            it, composeAccessToken, guestChatDisplayName, language.apiCode,
        )
    }
    // The timer restarts whenever the URL changes, for example when a login changes the nickname.
    // Because webContentReady is keyed only on the room, a canvas that is already revealed stays
    // revealed.
    LaunchedEffect(livePreviewH5Url, liveRoomId) {
        if (livePreviewH5Url.isNullOrBlank()) return@LaunchedEffect
        // Safety net: reveal the canvas after 15s if the WebView never reports ready.
        delay(15_000L)
        // The check leaves an earlier ready signal untouched. It only forces a reveal that has not
        // yet happened.
        if (!webContentReady) webContentReady = true
    }
    DisposableEffect(liveRoomId) {
        // Runs when the room id changes or the screen leaves composition, not only when the view
        // model store is cleared. A configuration change keeps the view model, so it keeps running.
        onDispose { if ((context as? Activity)?.isChangingConfigurations != true) liveVm.onCleared() }
    }
    // Poll every 8s; comments and gift events are only polled while the live socket is down.
    LaunchedEffect(liveRoomId, language, liveState.liveSocketConnected) {
        // The loop ends only when the effect is cancelled, either by a key change or by leaving
        // composition. A socket reconnect restarts it, and the first refresh then comes 8s later.
        while (true) {
            delay(8_000L)
            liveVm.refreshStats()
            // This state is read on every pass, but the socket flag is also an effect key, so any
            // change restarts the loop before it matters.
            if (!liveState.liveSocketConnected) {
                liveVm.refreshComments()
                liveVm.refreshVirtualGiftEvents(language)
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
        contentAlignment = Alignment.TopStart,
    ) {
        // Order matters here. A detail that is present takes priority over an error message, so a
        // failed reload keeps showing the room.
        when {
            state.loading && state.detail == null -> CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                color = Color.White,
            )
            state.detail != null -> {
                // The branch condition guarantees a non-null detail.
                val detail = state.detail!!
                // A whitespace-only preview trims to empty, so such an invitation falls through to
                // the unavailable text.
                val h5PreviewHtml = detail.previewHtml?.trim().orEmpty()
                // The WebView stays invisible until it is ready; the boot cover shows meanwhile.
                val canvasAlpha = if (webContentReady) 1f else 0f
                // Alpha 0 keeps the WebView composed and loading while it is invisible, which
                // removing it from composition would not do.
                val webViewModifier = Modifier.fillMaxSize().alpha(canvasAlpha)
                Box(modifier = Modifier.fillMaxSize()) {
                    when {
                        // The live URL branch is the only one that wires onRuntimeReady, the
                        // host-music WebView hookup and the live action handler.
                        !livePreviewH5Url.isNullOrBlank() -> InvitationWebView(
                            url = livePreviewH5Url,
                            poolId = liveRoomId,
                            modifier = webViewModifier,
                            nativeRuntimeChrome = true,
                            onAction = { action ->
                                handleLiveRuntimeAction(liveVm, context, viewMerchantId, action) {
                                    // Any action from the page reveals the canvas, not only the
                                    // explicit ready signal.
                                    webContentReady = true
                                }
                            },
                            onRuntimeReady = { webContentReady = true },
                            onWebViewCreated = liveVm::attachHostMusicWebView,
                            onBlurTargetCreated = { bt -> blurTarget.value = bt },
                        )
                        // Preview HTML is wrapped and loaded with the API base URL passed as
                        // baseUrl, and its actions go to the preview handler.
                        h5PreviewHtml.isNotEmpty() -> InvitationWebView(
                            htmlContent = PreviewHtmlDocument.wrap(h5PreviewHtml),
                            baseUrl = AppConfig.apiBaseUrl,
                            modifier = webViewModifier,
                            onAction = { action ->
                                handlePreviewRuntimeAction(context, viewMerchantId, action)
                            },
                            onBlurTargetCreated = { bt -> blurTarget.value = bt },
                        )
                        else -> L10nText(
                            R.string.invitation_public_unavailable,
                            modifier = Modifier.align(Alignment.Center).padding(24.dp),
                            language = language,
                        )
                    }
                    // The cover is declared after the WebView in the same Box, so it draws on top
                    // until the ready flag flips.
                    if (!webContentReady) {
                        LiveRoomBootCover(coverImageUrl = detail.coverImageUrl())
                    }
                }
            }
            !state.errorMessage.isNullOrBlank() -> {
                PublicInvitationLoadingLayer(
                    state = state,
                    onBack = onClose,
                    onRetry = { model.load(language) },
                )
            }
            else -> L10nText(
                R.string.invitation_public_unavailable,
                modifier = Modifier.align(Alignment.Center).padding(24.dp),
                language = language,
            )
        }

        // Live-room error toast, dismissed after 4s.
        val liveRoomUi = liveState
        // The effect is keyed by the message text. A new message restarts the 4s timer, while the
        // same message arriving again does not.
        liveRoomUi.error?.let { msg ->
            LaunchedEffect(msg) {
                delay(4_000)
                liveVm.dismissError()
            }
            ThemedText(
                text = msg,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(16.dp)
                    .background(Color.Black.copy(alpha = 0.72f), RoundedCornerShape(8.dp))
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                language = language,
                color = Color.White,
            )
        }

        // The native overlay fades in only after the canvas is ready, so it never sits over the
        // boot cover.
        state.detail?.let { detail ->
            AnimatedVisibility(
                visible = webContentReady,
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                Box(modifier = Modifier.fillMaxSize()) {
                    // The music tap layer needs both a live URL and a resolved music URL. Its last
                    // argument is false while the action rail is expanded.
                    if (!detail.liveRoomPreviewUrl().isNullOrBlank() &&
                        detail.resolvedMusicUrlString().isNotBlank()
                    ) {
                        WebViewMusicTapOverlay(
                            language,
                            liveVm::toggleMusic,
                            liveVm::resumeHostMusic,
                            Modifier.fillMaxSize(),
                            !liveState.actionRailExpanded,
                        )
                    }
                    // Arguments are positional, so each lambda's place must match the overlay's
                    // parameter order. Swapping two of them would wire the wrong button without
                    // any compile error when the types match.
                    InvitationLiveRoomOverlay(
                        liveState,
                        detail,
                        language,
                        blurTarget.value,
                        detail.resolvedMusicUrlString().isNotBlank(),
                        { showRsvp.value = true },
                        { showGift.value = true },
                        {
                            // Guests are sent to login instead of having the virtual gift panel
                            // prepared.
                            if (user == null) {
                                onRequestLogin?.invoke()
                            } else {
                                liveVm.prepareVirtualGiftPanel()
                            }
                        },
                        { showShare.value = true },
                        { showPhotos.value = true },
                        { showPoster.value = true },
                        { showCheckin.value = true },
                        { showWallSetup.value = true },
                        { showWallControl.value = true },
                        { showWallShake.value = true },
                        {
                            // The comments panel opens only while comments are not hidden in the
                            // live state.
                            if (!liveState.commentsHidden) showComments.value = true
                        },
                        liveVm::setCommentInput,
                        {
                            // The comment is submitted first with the login flag and a localized
                            // login-required message. For guests, the login request then follows.
                            liveVm.submitComment(
                                user != null,
                                WeddingPlanStringRes.get(R.string.live_room_comment_login_required, language),
                            )
                            if (user == null) onRequestLogin?.invoke()
                        },
                        liveVm::toggleActionRail,
                        liveVm::toggleScreenCleared,
                        liveVm::tapLiveLike,
                        liveVm::refreshComments,
                        liveVm::onGiftTickerLaneFinished,
                        liveVm::toggleMusic,
                        liveVm::showVolumeControl,
                        liveVm::setMusicVolumePercent,
                        liveVm::closeVolumeControl,
                        liveVm::setShowGiftLeaderboard,
                        liveVm::setGiftLeaderboardTab,
                        onClose,
                    )
                    VirtualGiftEffectOverlay(
                        giftEffectState,
                        onVideoFinished = liveVm.giftEffectPlayer::finishCurrent,
                    )
                }
            }
            // While the cover shows, the overlay that carries onClose is hidden, so this button is
            // the only visible way out.
            if (!webContentReady && onClose != null) {
                IconButton(
                    onClick = onClose,
                    modifier = Modifier.align(Alignment.TopStart).padding(8.dp),
                ) {
                    Icon(
                        Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = null,
                        tint = Color.White,
                    )
                }
            }
            // The gift panel is drawn after the overlay, so it appears above it whenever the live
            // state asks for it.
            if (liveState.showVirtualGiftPanel) {
                VirtualGiftPanel(
                    liveState,
                    language,
                    blurTarget.value,
                    detail.isHost(),
                    { liveVm.setShowVirtualGiftPanel(false) },
                    { giftId ->
                        if (user == null) {
                            onRequestLogin?.invoke()
                        } else {
                            // Here the user is non-null, so sendGift always reports the viewer as
                            // logged in.
                            sendGift(liveVm, language, user, onRequestLogin, giftId)
                        }
                    },
                    liveVm::reloadVirtualGiftCatalog,
                )
            }
        }

        // Merchant detail, with nested service / package detail pages opened from it.
        viewMerchantId.value?.let { merchantId ->
            var serviceId by remember(merchantId) { mutableIntStateOf(0) }
            var packageId by remember(merchantId) { mutableIntStateOf(0) }
            Box(modifier = Modifier.fillMaxSize().background(Color.White)) {
                when {
                    // Service detail takes precedence over package detail, which in turn takes
                    // precedence over the merchant page.
                    serviceId > 0 -> ServiceDetailScreen(
                        serviceId = serviceId,
                        language = language,
                        onBack = { serviceId = 0 },
                    )
                    // Opening a service from a package clears packageId. For example, merchant to
                    // package 5 to service 9 leaves serviceId 9 and packageId 0, so back from the
                    // service returns to the merchant page, not the package.
                    packageId > 0 -> PackageDetailScreen(
                        packageId = packageId,
                        language = language,
                        onBack = { packageId = 0 },
                        onOpenService = { id ->
                            serviceId = id
                            packageId = 0
                        },
                    )
                    else -> MerchantDetailScreen(
                        merchantId = merchantId,
                        language = language,
                        onBack = { viewMerchantId.value = null },
                        onOpenService = { id -> serviceId = id },
                        onOpenPackage = { id -> packageId = id },
                    )
                }
            }
        }

        // Full-screen feature panels opened from the live-room overlay.
        if (showPhotos.value) {
            // Only hosts may upload photos.
            Box(modifier = Modifier.fillMaxSize().background(Color.White)) {
                PhotoWallScreen(
                    eventId = liveRoomId,
                    language = language,
                    canUpload = state.detail?.isHost() == true,
                    isLoggedIn = user != null,
                    onClose = { showPhotos.value = false },
                )
            }
        }
        if (showCheckin.value) {
            Box(modifier = Modifier.fillMaxSize().background(Color.White)) {
                // The room id is passed as the guest id, and the trailing lambda closes the panel.
                CheckinGuestScreen(guestId = liveRoomId, language = language) {
                    showCheckin.value = false
                }
            }
        }
        if (showWallSetup.value) {
            Box(modifier = Modifier.fillMaxSize().background(Color.White)) {
                // Opening control or program from setup swaps the flags so only one wall panel is open.
                WallSetupScreen(
                    invitationId = liveRoomId,
                    language = language,
                    onBack = { showWallSetup.value = false },
                    onControl = {
                        showWallSetup.value = false
                        showWallControl.value = true
                    },
                    onProgram = {
                        showWallSetup.value = false
                        showWallProgram.value = true
                    },
                )
            }
        }
        // These panels are drawn in declaration order, so when several flags are true the later
        // ones cover the earlier ones.
        if (showWallProgram.value) {
            Box(modifier = Modifier.fillMaxSize().background(Color.White)) {
                WallProgramControlScreen(
                    invitationId = liveRoomId,
                    language = language,
                    onBack = { showWallProgram.value = false },
                )
            }
        }
        if (showWallControl.value) {
            Box(modifier = Modifier.fillMaxSize().background(Color.White)) {
                // Opening setup from control closes control, mirroring how setup opens control.
                WallControlScreen(
                    invitationId = liveRoomId,
                    language = language,
                    onBack = { showWallControl.value = false },
                    onSetup = {
                        showWallControl.value = false
                        showWallSetup.value = true
                    },
                )
            }
        }
        if (showWallShake.value) {
            Box(modifier = Modifier.fillMaxSize().background(Color.White)) {
                WallShakeScreen(
                    liveRoomId = liveRoomId,
                    language = language,
                    onBack = { showWallShake.value = false },
                )
            }
        }
        if (showComments.value) {
            Box(modifier = Modifier.fillMaxSize().background(Color.White)) {
                InvitationCommentsScreen(
                    liveRoomId = liveRoomId,
                    language = language,
                    isHost = state.detail?.isHost() == true,
                    onBack = { showComments.value = false },
                )
            }
        }
        if (showPoster.value) {
            Box(modifier = Modifier.fillMaxSize().background(Color.White)) {
                // The poster receives the share URL, which may be null.
                InvitationPosterScreen(
                    id = liveRoomId,
                    dto = state.detail,
                    shareText = model.shareUrl(),
                    language = language,
                    onClose = { showPoster.value = false },
                )
            }
        }
        if (showRsvp.value) {
            Box(modifier = Modifier.fillMaxSize().background(Color.White)) {
                RsvpConfirmScreen(
                    invitationId = liveRoomId,
                    language = language,
                    user = user,
                    onBack = { showRsvp.value = false },
                )
            }
        }
        if (showGift.value) {
            Box(modifier = Modifier.fillMaxSize().background(Color.White)) {
                // The gift screen gets the caller's login callback directly, along with the
                // logged-in flag.
                GiftSendScreen(
                    invitationId = liveRoomId,
                    language = language,
                    isLoggedIn = user != null,
                    onDone = { showGift.value = false },
                    onRequestLogin = onRequestLogin,
                )
            }
        }
        // No share URL means no sheet, even if showShare is true. Otherwise the sheet stays
        // composed and its visibility follows the flag.
        model.shareUrl()?.let { url ->
            InvitationShareBottomSheet(
                visible = showShare.value,
                payload = InvitationSharePayload.from(url, state.detail, language),
                language = language,
                onDismiss = { showShare.value = false },
            )
        }
    }

}

// Routes runtime actions raised by the live room content; [onAny] runs for every action first.
private fun handleLiveRuntimeAction(
    model: InvitationLiveRoomViewModel,
    context: Context,
    openMerchantId: MutableState<Int?>,
    action: InvitationRuntimeAction,
    onAny: () -> Unit,
) {
    // onAny runs before routing, so every action, including the ready signal, triggers it.
    onAny()
    // Actions not matched here go to the shared handler.
    when (action) {
        is InvitationRuntimeAction.OpenMerchant -> openMerchantId.value = action.merchantId
        is InvitationRuntimeAction.LiveLike -> model.tapLiveLike(action.x, action.y)
        is InvitationRuntimeAction.ToggleMusic -> model.toggleMusic()
        is InvitationRuntimeAction.RuntimeContentReady -> Unit
        else -> InvitationRuntimeActionHandler.handle(context, action)
    }
}

// Routes runtime actions raised by overlays; only merchant opening is handled locally.
private fun handlePreviewRuntimeAction(
    context: Context,
    openMerchantId: MutableState<Int?>,
    action: InvitationRuntimeAction,
) {
    // Unlike the live handler, this one has no reveal callback, and like and music actions are not
    // handled locally.
    when (action) {
        is InvitationRuntimeAction.OpenMerchant -> openMerchantId.value = action.merchantId
        else -> InvitationRuntimeActionHandler.handle(context, action)
    }
}

private fun sendGift(
    model: InvitationLiveRoomViewModel,
    language: AppLanguage,
    profile: UserProfileDto?,
    onLoginRequired: (() -> Unit)?,
    giftId: Int,
) {
    // The trailing lambda forwards to onLoginRequired whenever the view model invokes it.
    model.sendVirtualGift(giftId, language, profile != null) { onLoginRequired?.invoke() }
}

@Composable
private fun LiveRoomBootCover(coverImageUrl: String?) {
    // This holds the Context that builds the image request below.
    val imageLoader = LocalContext.current
    val coverUrl = coverImageUrl?.trim().orEmpty()
    // The scale swings between 0.94 and 1.06 over 1100ms each way and then reverses, so one full
    // pulse takes 2.2s.
    val inf by
        rememberInfiniteTransition(label = "bootPulse").animateFloat(
            initialValue = 0.94f,
            targetValue = 1.06f,
            animationSpec = infiniteRepeatable(tween(1100), RepeatMode.Reverse),
            label = "bootPulseScale",
        )
    Box(Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.Center) {
        if (coverUrl.isNotEmpty()) {
            // Both the loading and error slots are plain black, so a slow or failed image shows
            // the same black as the background.
            SubcomposeAsyncImage(
                model = ImageRequest.Builder(imageLoader).data(coverUrl).crossfade(true).build(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                loading = { Box(Modifier.fillMaxSize().background(Color.Black)) },
                error = { Box(Modifier.fillMaxSize().background(Color.Black)) },
                contentScale = ContentScale.Crop,
            )
        }
        // The gradient darkens downward from 0.15 to 0.72 alpha over the cover, keeping the white
        // spinner visible on light images.
        Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color.Black.copy(0.15f), Color.Black.copy(0.35f), Color.Black.copy(0.72f)))))
        CircularProgressIndicator(Modifier.scale(inf), color = Color.White)
    }
}
