/*
 * Shows a bottom sheet of wallet-style order cards, each carrying a QR image that the user shows
 * at the counter. On each new request, the launched effect loads the user's orders and keeps those
 * eligible for a QR. It builds one StackCard per order, or a single fallback card for the preset
 * key, and picks the starting index. The pager then shows the cards. Each page change calls
 * loadPass for the visible card and its two neighbours, and the results go into a shared map of
 * data URLs that WalletPassCard decodes into a bitmap. Any error raises an alert whose confirm or
 * dismiss also closes the sheet.
 */
package tech.brarerix.tekliname.feature.orders

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.core.orders.ConsumerOrderQr
import tech.brarerix.tekliname.core.orders.OrderQrPresentRequest
import tech.brarerix.tekliname.ui.LocalAppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
fun OrderQrPresenterSheet(
    request: OrderQrPresentRequest,
    language: AppLanguage,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Remembered so the API client and its token store are built once per composition, not on
    // every recomposition.
    val api = remember { TekliNameApi(ApiClient(TokenStore(context.applicationContext))) }

    // Stays LOADING until a card list exists. When an error ends the load first, the alert appears
    // over the spinner and the mode never reaches PASS.
    var mode by remember { mutableStateOf(PresenterMode.LOADING) }
    var passCards by remember { mutableStateOf<List<ConsumerOrderQr.StackCard>>(emptyList()) }
    var currentIndex by remember { mutableIntStateOf(0) }
    // Maps a card id to its decoded-ready data URL. A missing key means the QR is not loaded yet,
    // and WalletPassCard shows a spinner for it.
    val qrByOrderKey = remember { mutableStateMapOf<String, String>() }
    var errorText by remember { mutableStateOf<String?>(null) }

    // Fetches and caches the QR image for one order; errors only surface for the card on screen.
    suspend fun loadPass(orderKey: String) {
        // Only successful results are cached, so a key whose fetch failed is fetched again the
        // next time it becomes current or a neighbour.
        if (qrByOrderKey.containsKey(orderKey)) return
        try {
            val qr = api.fetchOrderShowQr(orderKey)
            val dataUrl = ConsumerOrderQr.normalizeImageDataUrl(qr.imageBase64.orEmpty())
            // A blank image after normalising counts as a failure, so it goes to the catch below
            // rather than caching an empty URL.
            if (dataUrl.isBlank()) throw IllegalStateException(tr(language, "生成失败", "ھاسىللاش مەغلۇپ"))
            qrByOrderKey[orderKey] = dataUrl
            // Copies the fetched order number into the matching card. If the list was replaced
            // meanwhile, indexOfFirst gives -1 and the update is skipped, as it is for a blank
            // number.
            passCards.indexOfFirst { it.id == orderKey }.takeIf { it >= 0 }?.let { idx ->
                qr.orderNumber?.takeIf { it.isNotBlank() }?.let { num ->
                    passCards = passCards.mapIndexed { i, c ->
                        if (i == idx) c.copy(orderNumber = num) else c
                    }
                }
            }
        } catch (e: Exception) {
            // Errors show only for the card on screen. Failures of neighbour prefetches stay
            // silent and are retried when the user swipes to that card.
            if (passCards.getOrNull(currentIndex)?.id == orderKey) {
                errorText = e.message ?: tr(language, "生成失败", "ھاسىللاش مەغلۇپ")
            }
        }
    }

    // Keyed on request, so a new request resets every piece of state before loading. That keeps
    // cards and QR images from an earlier request from leaking into the new one.
    LaunchedEffect(request) {
        mode = PresenterMode.LOADING
        passCards = emptyList()
        currentIndex = 0
        qrByOrderKey.clear()
        errorText = null

        val presetKey = request.orderKey?.trim().orEmpty()
        try {
            // Only the orders returned by this single call are considered for cards.
            val orders = api.fetchUserOrders(1, 30).items
            val eligibleOrders = orders.filter { ConsumerOrderQr.isEligibleForShowQr(it) }
            if (eligibleOrders.isEmpty()) {
                // With no eligible orders, a preset key can still produce one card, but only if
                // presetAllowed passes. Otherwise the ineligible message is shown.
                if (presetKey.isNotEmpty()) {
                    if (!presetAllowed(request)) {
                        errorText = ineligiblePresetMessage(language)
                        return@LaunchedEffect
                    }
                    // Builds the card from the seed order when there is one. Otherwise it
                    // synthesises a card whose id is presetKey, so loadPass(presetKey) attaches
                    // its QR to that card.
                    val seedCard = request.seedOrder?.let { seed ->
                        ConsumerOrderQr.buildStackCardMeta(seed, language, 0)
                    } ?: ConsumerOrderQr.StackCard(
                        presetKey,
                        presetKey,
                        "",
                        "",
                        "",
                        tr(language, "订单", "زاكاز"),
                        ConsumerOrderQr.StackGradient(
                            "teal",
                            0xFF1F4F4F,
                            0xFF336666,
                            0xFF5EB3B3,
                        ),
                    )
                    passCards = listOf(seedCard)
                    currentIndex = 0
                    mode = PresenterMode.PASS
                    // Called after mode switches to PASS, so the card is already on screen with a
                    // spinner while its QR loads.
                    loadPass(presetKey)
                    return@LaunchedEffect
                }
                // Reached when there are no eligible orders and no preset key, so there is nothing
                // to show.
                errorText = if (language == AppLanguage.UG) {
                    "كۆرسىتىدىغان زاكاز كودى يوق"
                } else {
                    "暂无可用订单码"
                }
                return@LaunchedEffect
            }
            passCards = eligibleOrders.mapIndexed { idx, dto ->
                ConsumerOrderQr.buildStackCardMeta(dto, language, idx)
            }
            val seed = request.seedOrder
            // Picks the starting card. For example, with eligible orders A, B and C and a preset
            // key equal to B's order number, the index is 1. A key that matches nothing gives -1,
            // which becomes 0. With prefersStackPicker set, the preset key is ignored and only the
            // seed order, if any, chooses the index.
            currentIndex = when {
                presetKey.isNotEmpty() && !request.prefersStackPicker -> eligibleOrders.indexOfFirst {
                    ConsumerOrderQr.orderKey(it) == presetKey ||
                        it.orderNumber == presetKey ||
                        it.orderId == presetKey
                }.coerceAtLeast(0)
                seed != null -> eligibleOrders.indexOfFirst {
                    ConsumerOrderQr.orderKey(it) == ConsumerOrderQr.orderKey(seed)
                }.coerceAtLeast(0)
                else -> 0
            }
            mode = PresenterMode.PASS
            // Safe to index here because eligibleOrders was not empty, so passCards has at least
            // one entry and currentIndex lies within it.
            val activeKey = passCards[currentIndex].id
            loadPass(activeKey)
            // Prefetches the neighbours in separate coroutines so they run alongside each other.
            // With currentIndex 0, the list [-1, 1] filters down to [1].
            listOf(currentIndex - 1, currentIndex + 1)
                .filter { it in passCards.indices }
                .forEach { idx ->
                    scope.launch { passCards.getOrNull(idx)?.id?.let { loadPass(it) } }
                }
        } catch (e: Exception) {
            // Rethrows cancellation so that leaving the composition or a new request is not
            // reported as a load failure.
            if (e is CancellationException) throw e
            // When the order list cannot be loaded, an allowed preset key still gets its single
            // card, built the same way as the no-eligible-orders case above.
            if (presetKey.isNotEmpty() && presetAllowed(request)) {
                val seedCard = request.seedOrder?.let { seed ->
                    ConsumerOrderQr.buildStackCardMeta(seed, language, 0)
                } ?: ConsumerOrderQr.StackCard(
                    presetKey,
                    presetKey,
                    "",
                    "",
                    "",
                    tr(language, "订单", "زاكاز"),
                    ConsumerOrderQr.StackGradient(
                        "teal",
                        0xFF1F4F4F,
                        0xFF336666,
                        0xFF5EB3B3,
                    ),
                )
                passCards = listOf(seedCard)
                currentIndex = 0
                mode = PresenterMode.PASS
                loadPass(presetKey)
            } else {
                // Picks the ineligible message when a preset key was given, since presetAllowed
                // rejected it, and the generic load-failure text otherwise.
                errorText = if (presetKey.isNotEmpty()) {
                    ineligiblePresetMessage(language)
                } else {
                    if (language == AppLanguage.UG) "يۈكلەنمىدى" else "加载失败"
                }
            }
        }
    }

    // Copied into a local val because errorText is a delegated var, and smart casting to non-null
    // works only on the local.
    val message = errorText
    if (message != null) {
        // Both ways out of the alert clear the error and close the whole sheet. An error is
        // therefore always final for this presentation.
        AlertDialog(
            onDismissRequest = {
                errorText = null
                onDismiss()
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        errorText = null
                        onDismiss()
                    },
                ) {
                    Text(tr(language, "确定", "ماقۇل"))
                }
            },
            title = { Text(tr(language, "提示", "ئەسكەرتىش")) },
            text = { ThemedText(message, language = language) },
        )
    }

    // Back closes the sheet directly, with no step back through cards.
    BackHandler(onBack = onDismiss)

    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false,
        ),
    ) {
        // The full-screen scrim closes the sheet when it is tapped anywhere outside the card
        // column.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.58f))
                .clickable(onClick = onDismiss),
            contentAlignment = Alignment.BottomCenter,
        ) {
            // An empty click handler with no indication swallows taps on the sheet itself, so they
            // never reach the scrim's dismiss handler.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = { },
                    )
                    .padding(bottom = 28.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Decorative pill at the top of the sheet. It has no drag handling.
                Box(
                    modifier = Modifier
                        .padding(top = 12.dp)
                        .width(36.dp)
                        .height(5.dp)
                        .clip(RoundedCornerShape(999.dp))
                        .background(Color.White.copy(alpha = 0.38f)),
                )

                when (mode) {
                    PresenterMode.LOADING -> {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(240.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Column(
                                horizontalAlignment = Alignment.CenterHorizontally,
                                verticalArrangement = Arrangement.Top,
                            ) {
                                CircularProgressIndicator(color = Color.White)
                                Spacer(Modifier.height(12.dp))
                                ThemedText(
                                    tr(language, "加载中…", "يۈكلىنىۋاتىدۇ…"),
                                    language = language,
                                    color = Color.White.copy(alpha = 0.65f),
                                )
                            }
                        }
                    }

                    PresenterMode.PASS -> {
                        // The swipe hint, like the page dots below, appears only when there is
                        // more than one card.
                        if (passCards.size > 1) {
                            ThemedText(
                                tr(language, "左右滑动切换订单码", "سول ـ ئوڭ سىيرىپ ئالماشتۇرۇڭ"),
                                language = language,
                                style = MaterialTheme.typography.bodySmall.copy(
                                    color = Color.White.copy(alpha = 0.45f),
                                ),
                            )
                        }
                        // The initial page is read only when the pager state is first created. The
                        // coercion keeps it valid even while passCards is empty.
                        val pagerState = rememberPagerState(
                            initialPage = currentIndex.coerceIn(0, (passCards.size - 1).coerceAtLeast(0)),
                            pageCount = { passCards.size.coerceAtLeast(1) },
                        )
                        // Keyed on pagerState, so exactly one collector follows the pager for as
                        // long as that state lives.
                        LaunchedEffect(pagerState) {
                            snapshotFlow { pagerState.currentPage }
                                .distinctUntilChanged()
                                .collect { page ->
                                    if (page == currentIndex) return@collect
                                    currentIndex = page
                                    // Loads the visible card inline, which suspends the collector,
                                    // while the neighbours load in scope-launched coroutines.
                                    passCards.getOrNull(page)?.id?.let { loadPass(it) }
                                    listOf(page - 1, page + 1)
                                        .filter { it in passCards.indices }
                                        .forEach { idx ->
                                            scope.launch { passCards.getOrNull(idx)?.id?.let { loadPass(it) } }
                                        }
                                }
                        }
                        HorizontalPager(
                            state = pagerState,
                            modifier = Modifier.fillMaxWidth(),
                        ) { page ->
                            val orderKey = passCards.getOrNull(page)!!.id
                            WalletPassCard(
                                card = passCards.getOrNull(page)!!,
                                qrDataUrl = qrByOrderKey[orderKey],
                                language = language,
                                modifier = Modifier.padding(horizontal = 18.dp),
                            )
                        }

                        if (passCards.size > 1) {
                            Row(
                                modifier = Modifier.padding(top = 4.dp),
                                horizontalArrangement = Arrangement.spacedBy(6.dp),
                                verticalAlignment = Alignment.Top,
                            ) {
                                // The dot for the current card is stretched to 14 dp against 6 dp
                                // for the rest, and it is nearly opaque.
                                passCards.indices.forEach { i ->
                                    Box(
                                        modifier = Modifier
                                            .height(6.dp)
                                            .width(if (i == currentIndex) 14.dp else 6.dp)
                                            .clip(RoundedCornerShape(999.dp))
                                            .background(
                                                if (i == currentIndex) {
                                                    Color.White.copy(alpha = 0.92f)
                                                } else {
                                                    Color.White.copy(alpha = 0.28f)
                                                },
                                            ),
                                    )
                                }
                            }
                        }

                        Button(
                            onClick = onDismiss,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 22.dp),
                            shape = RoundedCornerShape(999.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color(0xF02C2C2E),
                                contentColor = Color.White,
                            ),
                            border = BorderStroke(1.dp, Color.White.copy(alpha = 0.28f)),
                        ) {
                            ThemedText(
                                tr(language, "关闭", "ياپ"),
                                language = language,
                                style = MaterialTheme.typography.labelLarge.copy(
                                    fontWeight = FontWeight.Bold,
                                    fontSize = 16.sp,
                                ),
                                color = Color.White,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Any language other than UG falls back to the first (zh) string.
 */
internal fun tr(language: AppLanguage, zh: String, ug: String): String =
    if (language == AppLanguage.UG) ug else zh

private fun ineligiblePresetMessage(language: AppLanguage): String =
    tr(language, "该订单已取消或不可出示订单码", "بۇ زاكاز ھازىر كود كۆرسىتەلمەيدۇ")

/**
 * Rejects a preset only when presetEligible is explicitly false, or when a seed order is present
 * and not eligible. A null flag with no seed is allowed, because `!= false` treats a null result
 * as true.
 */
private fun presetAllowed(request: OrderQrPresentRequest): Boolean {
    if (request.presetEligible == false) return false
    return request.seedOrder?.let { ConsumerOrderQr.isEligibleForShowQr(it) } != false
}

@Composable
internal fun WalletPassCard(
    card: ConsumerOrderQr.StackCard,
    qrDataUrl: String?,
    language: AppLanguage,
    modifier: Modifier = Modifier,
) {
    val c1 = Color(card.gradient.from)
    val c2 = Color(card.gradient.mid)
    val c3 = Color(card.gradient.to)
    // An end offset of infinity makes Compose stretch the gradient to the drawn size, so it runs
    // diagonally from the top-left corner to the bottom-right.
    val gradient = Brush.linearGradient(
        colors = listOf(c1, c2, c3),
        start = Offset(0f, 0f),
        end = Offset(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY),
    )
    // Fades the QR in from 0 to 1 once a data URL arrives for this card.
    val qrReveal by animateFloatAsState(
        targetValue = if (qrDataUrl != null) 1f else 0f,
        label = "qrReveal",
    )
    val merchantLabel = tr(language, "MERCHANT", "سودىگەر")
    val timeLabel = tr(language, "DATE", "چېسلا")
    val statusLabel = tr(language, "STATUS", "ھالەت")
    val venue = if (card.venue.isBlank()) "—" else card.venue
    val orderCodeLabel = tr(language, "ORDER CODE", "زاكاز كودى")
    val paperColor = Color(0xFFF2F2F7)

    // Offscreen compositing gives the card its own layer. Without it, the BlendMode.Clear circles
    // in the tear line would not leave transparent notches in the card.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
            .clip(RoundedCornerShape(22.dp))
            .background(paperColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(gradient)
                .padding(22.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = "MURASIM",
                    color = Color.White.copy(alpha = 0.95f),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
                ThemedText(
                    orderCodeLabel,
                    language = language,
                    style = MaterialTheme.typography.labelMedium.copy(
                        fontWeight = FontWeight.SemiBold,
                    ),
                    color = Color.White.copy(alpha = 0.85f),
                )
            }
            Spacer(Modifier.height(12.dp))
            ThemedText(
                card.title,
                language = language,
                style = MaterialTheme.typography.titleLarge.copy(
                    fontWeight = FontWeight.Bold,
                ),
                color = Color.White,
                maxLines = 2,
                singleLine = true,
            )
            // Shown only when it adds information: a blank number, or one equal to the title, is
            // left out.
            if (card.orderNumber.isNotBlank() && card.orderNumber != card.title) {
                Spacer(Modifier.height(4.dp))
                Text(
                    text = card.orderNumber,
                    color = Color.White.copy(alpha = 0.72f),
                    fontSize = 13.sp,
                    fontFamily = FontFamily.Monospace,
                )
            }
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(16.dp)
                .background(paperColor),
            contentAlignment = Alignment.Center,
        ) {
            // Dashed tear line with notches punched out of both edges.
            Canvas(Modifier.fillMaxSize()) {
                // Each notch circle is centred exactly on the left or right edge, so only half of
                // it falls inside the strip and it reads as a semicircular bite.
                val r = 9.dp.toPx()
                val pad = 26.dp.toPx()
                // Dashes of 8 px with 10 px gaps, inset 26 dp from each side so the line stops
                // short of the notches.
                drawLine(
                    color = Color.Black.copy(alpha = 0.14f),
                    start = Offset(pad, size.height / 2f),
                    end = Offset(size.width - pad, size.height / 2f),
                    strokeWidth = 2f,
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(8f, 10f), 0f),
                )
                drawCircle(
                    color = Color.Black,
                    radius = r,
                    center = Offset(0f, size.height / 2f),
                    blendMode = BlendMode.Clear,
                )
                drawCircle(
                    color = Color.Black,
                    radius = r,
                    center = Offset(size.width, size.height / 2f),
                    blendMode = BlendMode.Clear,
                )
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 22.dp)
                .padding(top = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Every field present gets weight 1, so one to three fields share the row width
            // equally. Blank date or status fields are skipped entirely.
            WalletField(merchantLabel, venue, Modifier.weight(1f))
            if (card.eventLabel.isNotBlank()) {
                WalletField(timeLabel, card.eventLabel, Modifier.weight(1f))
            }
            if (card.statusLabel.isNotBlank()) {
                WalletField(statusLabel, card.statusLabel, Modifier.weight(1f))
            }
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 18.dp)
                .padding(bottom = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Box(
                modifier = Modifier
                    .size(228.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color.White),
                contentAlignment = Alignment.Center,
            ) {
                // Keyed on qrDataUrl, so the Base64 decode runs once per URL and not on every
                // frame of the reveal animation.
                val bmp = remember(qrDataUrl) { decodeDataUrlBitmap(qrDataUrl) }
                if (bmp != null) {
                    Image(
                        bitmap = bmp.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier
                            .size(196.dp)
                            .alpha(qrReveal),
                    )
                } else {
                    CircularProgressIndicator()
                }
            }
            ThemedText(
                tr(language, "请向商户出示此码", "سودىگەرگە كۆرسىتىڭ"),
                language = language,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

@Composable
private fun WalletField(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
) {
    // Takes the language from the composition local, not from a parameter, so it follows whatever
    // LocalAppLanguage the caller provides.
    val lang = LocalAppLanguage.current
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ThemedText(
            label,
            language = lang,
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontWeight = FontWeight.SemiBold,
        )
        Spacer(Modifier.height(2.dp))
        ThemedText(
            value,
            language = lang,
            style = MaterialTheme.typography.bodyMedium,
            maxLines = 2,
            singleLine = true,
        )
    }
}

private fun decodeDataUrlBitmap(dataUrl: String?): Bitmap? {
    if (dataUrl.isNullOrBlank()) return null
    // Keeps only the text after the first comma of a data URL. A string with no comma is taken
    // whole, so bare Base64 is accepted too.
    val payload = dataUrl.substringAfter(',', dataUrl)
    // Base64.decode throws on malformed input, and runCatching turns that into null. BitmapFactory
    // also returns null for bytes it cannot decode as an image.
    val raw = runCatching { Base64.decode(payload, Base64.DEFAULT) }.getOrNull() ?: return null
    return BitmapFactory.decodeByteArray(raw, 0, raw.size)
}
