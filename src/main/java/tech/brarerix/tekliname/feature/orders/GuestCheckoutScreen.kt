package tech.brarerix.tekliname.feature.orders

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.GuestCheckoutCouponOptionDto
import tech.brarerix.tekliname.core.models.GuestCheckoutPayloadDto
import tech.brarerix.tekliname.core.models.GuestCheckoutTokenParser
import tech.brarerix.tekliname.core.models.PreDiningMenuItemDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.core.payment.PaymentFlowService
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.LocalAppLanguage
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Forwards every state holder to loadCheckout unchanged.
 */

internal suspend fun submitGuestVerification(
    context: android.content.Context,
    phoneSuffix: androidx.compose.runtime.MutableState<String>,
    actionMessage: androidx.compose.runtime.MutableState<String?>,
    loading: androidx.compose.runtime.MutableState<Boolean>,
    api: TekliNameApi,
    normalizedToken: String,
    checkout: androidx.compose.runtime.MutableState<GuestCheckoutPayloadDto?>,
    verified: androidx.compose.runtime.MutableState<Boolean>,
    menuItems: androidx.compose.runtime.MutableState<List<PreDiningMenuItemDto>>,
    draftCount: androidx.compose.runtime.MutableIntState,
    preSubtotal: androidx.compose.runtime.MutableState<String>,
) {
    // Exactly four characters are required; otherwise no request is made and loading is left
    // untouched.
    if (phoneSuffix.value.length != 4) {
        actionMessage.value = context.getString(R.string.guest_checkout_phone_suffix_required)
        return
    }
    loading.value = true
    try {
        // Runs the request on the IO dispatcher so the calling thread is not blocked.
        val dto = withContext(Dispatchers.IO) { api.verifyGuestCheckout(normalizedToken, phoneSuffix.value) }
        checkout.value = dto
        verified.value = true
        actionMessage.value = context.getString(R.string.guest_checkout_verified)
        // canPreOrder is nullable, so pre-order data loads only when it is explicitly true.
        if (dto.canPreOrder == true) {
            loadPreOrder(verified, api, normalizedToken, phoneSuffix, menuItems, draftCount, preSubtotal, actionMessage)
        }
    } catch (e: Exception) {
        // A null exception message clears any earlier action message.
        actionMessage.value = e.message
    } finally {
        // Runs in finally so loading ends on both success and failure.
        loading.value = false
    }
}

/*
 * Shows a guest checkout for one order token: it loads the order, asks for the last four phone
 * digits, then offers payment with optional coupons and, when allowed, a pre-order menu.
 * GuestCheckoutScreen keeps every piece of state in remembered holders and passes them to the
 * suspend helpers. The helpers run network calls on Dispatchers.IO and write their results back
 * into those holders, which makes the UI recompose. The first load runs from a LaunchedEffect. The
 * verify card then gates the tab bar, the tabs choose between the pay card and the pre-order card,
 * and messages from later actions appear in one shared line below the content.
 */


/**
 * Draws one of three states from the holders: a spinner while the first load runs, an error with a
 * retry button when that load failed, or the order content once a checkout exists. The spinner and
 * error branches both also require checkout to be null. Because of this, a later reload keeps the
 * old order on screen instead of blanking it.
 */
@Composable
fun GuestCheckoutScreen(
    token: String,
    language: AppLanguage,
    onClose: () -> Unit,
) {
    val context = LocalContext.current
    // Coroutines launched from the button handlers belong to this composition and are cancelled
    // when the screen leaves it.
    val scope = rememberCoroutineScope()
    // Built once per composition, so the API client and its token store survive recomposition; the
    // store receives the application context, not the screen's context.
    val api = remember {
        val tokens = TokenStore(context.applicationContext)
        TekliNameApi(ApiClient(tokens))
    }
    val paymentService = remember { PaymentFlowService.create(context) }
    // Keyed on the raw token, so a new token is normalized again; everything below uses only the
    // normalized form.
    val normalizedToken = remember(token) { GuestCheckoutTokenParser.normalize(token) }
    // Null until the first successful load; the body picks its branch from this together with
    // loading and errorMessage.
    val checkout = remember { mutableStateOf<GuestCheckoutPayloadDto?>(null) }
    val loading = remember { mutableStateOf(true) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val paying = remember { mutableStateOf(false) }
    val actionMessage = remember { mutableStateOf<String?>(null) }
    // Set true either by the server's accessVerified flag or by the phone check; loadCheckout only
    // ever raises it.
    val verified = remember { mutableStateOf(false) }
    val phoneSuffix = remember { mutableStateOf("") }
    // Starts on Pay and keeps the last chosen tab across reloads.
    val activeTab = remember { mutableStateOf(GuestCheckoutTab.Pay) }
    val menuItems = remember { mutableStateOf<List<PreDiningMenuItemDto>>(emptyList()) }
    // draftCount and preSubtotal are written both by loadCheckout from the order summary and by
    // loadPreOrder, so whichever call finishes last sets the shown totals.
    val draftCount = remember { mutableIntStateOf(0) }
    val preSubtotal = remember { mutableStateOf("0.00") }
    // Read by the chips, the clear button and the pay button to hold off further taps while a
    // coupon call runs.
    val couponBusy = remember { mutableStateOf(false) }

    // Keyed on the normalized token, so two raw tokens that normalize to the same value do not
    // trigger a second load.
    LaunchedEffect(normalizedToken) {
        loadCheckout(
            loading = loading,
            errorMessage = errorMessage,
            api = api,
            normalizedToken = normalizedToken,
            checkout = checkout,
            verified = verified,
            draftCount = draftCount,
            preSubtotal = preSubtotal,
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { GuestCheckoutTitle(language) },
                navigationIcon = { GuestCheckoutCloseButton(onClose, language) },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            when {
                loading.value && checkout.value == null ->
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
                // Reached only while no checkout has been loaded; errorMessage is drawn nowhere
                // else, so a failed reload that follows a successful one shows no error here.
                errorMessage.value != null && checkout.value == null -> Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    ThemedText(
                        text = errorMessage.value.orEmpty(),
                        language = language,
                        color = MaterialTheme.colorScheme.error,
                    )
                    // Retry calls the same loader as the first load. That loader clears
                    // errorMessage and sets loading first, so the spinner branch takes over until
                    // it finishes.
                    Button(onClick = {
                        scope.launch {
                            loadCheckout(
                                loading = loading,
                                errorMessage = errorMessage,
                                api = api,
                                normalizedToken = normalizedToken,
                                checkout = checkout,
                                verified = verified,
                                draftCount = draftCount,
                                preSubtotal = preSubtotal,
                            )
                        }
                    }) {
                        GuestCheckoutRetryLabel(language)
                    }
                }
                checkout.value != null -> {
                    // The branch condition has just checked for null; the local copy gives the
                    // whole branch one snapshot of the order.
                    val dto = checkout.value!!
                    SummaryCard(dto = dto)
                    if (!verified.value) {
                        // Pasting "12-3456" into the field leaves "1234", because only digits are
                        // kept and then the first four of them.
                        VerifyCard(
                            phoneSuffix = phoneSuffix.value,
                            // Digits only, at most four of them
                            onPhoneChange = { phoneSuffix.value = it.filter(Char::isDigit).take(4) },
                            onVerify = {
                                scope.launch {
                                    // Receives the loader's holders plus phoneSuffix and
                                    // actionMessage, so its outcome reaches the screen only
                                    // through those holders.
                                    submitGuestVerification(
                                        context = context,
                                        phoneSuffix = phoneSuffix,
                                        actionMessage = actionMessage,
                                        loading = loading,
                                        api = api,
                                        normalizedToken = normalizedToken,
                                        checkout = checkout,
                                        verified = verified,
                                        menuItems = menuItems,
                                        draftCount = draftCount,
                                        preSubtotal = preSubtotal,
                                    )
                                }
                            },
                        )
                    }
                    // The verify card and the tab bar exclude each other: the card shows until
                    // verified turns true, and the tabs show from then on.
                    if (verified.value) {
                        // The pre-order tab is offered only when canPreOrder is exactly true; null
                        // counts as false.
                        TabBar(
                            canPreOrder = dto.canPreOrder == true,
                            tab = activeTab.value,
                            onTabSelected = { tab ->
                                activeTab.value = tab
                                if (tab == GuestCheckoutTab.PreOrder) {
                                    // The menu is fetched each time the pre-order tab is chosen,
                                    // with no caching, so returning to the tab reloads the items
                                    // and totals.
                                    scope.launch {
                                        loadPreOrder(
                                            verified = verified,
                                            api = api,
                                            normalizedToken = normalizedToken,
                                            phoneSuffix = phoneSuffix,
                                            menuItems = menuItems,
                                            draftCount = draftCount,
                                            preSubtotal = preSubtotal,
                                            actionMessage = actionMessage,
                                        )
                                    }
                                }
                            },
                        )
                        when (activeTab.value) {
                            GuestCheckoutTab.Pay -> PayCard(
                                dto = dto,
                                language = language,
                                canPay = dto.canPay == true,
                                paying = paying.value,
                                couponBusy = couponBusy.value,
                                onSelectCoupon = { couponId ->
                                    if (!couponBusy.value) {
                                        // Reached only when no coupon call is in flight, so a
                                        // second coupon tap made during a call is dropped.
                                        scope.launch {
                                            applyCoupon(
                                                context = context,
                                                couponId = couponId,
                                                couponBusy = couponBusy,
                                                actionMessage = actionMessage,
                                                checkout = checkout,
                                                api = api,
                                                normalizedToken = normalizedToken,
                                                phoneSuffix = phoneSuffix,
                                            )
                                        }
                                    }
                                },
                                onClearCoupon = {
                                    val current = checkout.value ?: return@PayCard
                                    if (couponBusy.value || current.appliedCoupon == null) return@PayCard
                                    scope.launch {
                                        releaseGuestCoupon(
                                            context = context,
                                            couponBusy = couponBusy,
                                            actionMessage = actionMessage,
                                            api = api,
                                            normalizedToken = normalizedToken,
                                            phoneSuffix = phoneSuffix,
                                            checkout = checkout,
                                        )
                                    }
                                },
                                onPay = {
                                    val current = checkout.value ?: return@PayCard
                                    if (current.canPay != true || paying.value || couponBusy.value) return@PayCard
                                    scope.launch {
                                        guestCheckoutPayment(
                                            context = context,
                                            paying = paying,
                                            actionMessage = actionMessage,
                                            paymentService = paymentService,
                                            normalizedToken = normalizedToken,
                                            phoneSuffix = phoneSuffix,
                                            checkout = checkout,
                                            loading = loading,
                                            errorMessage = errorMessage,
                                            api = api,
                                            verified = verified,
                                            draftCount = draftCount,
                                            preSubtotal = preSubtotal,
                                        )
                                    }
                                },
                            )
                            // Shows the pre-order holders as they stand; they keep their last
                            // values until loadPreOrder or loadCheckout rewrites them.
                            GuestCheckoutTab.PreOrder -> PreOrderCard(
                                draftCount = draftCount.intValue,
                                subtotal = preSubtotal.value,
                                menuItems = menuItems.value,
                                onSelectItem = { itemId ->
                                    scope.launch {
                                        addGuestItem(
                                            context = context,
                                            api = api,
                                            normalizedToken = normalizedToken,
                                            itemId = itemId,
                                            phoneSuffix = phoneSuffix,
                                            verified = verified,
                                            menuItems = menuItems,
                                            draftCount = draftCount,
                                            preSubtotal = preSubtotal,
                                            actionMessage = actionMessage,
                                        )
                                    }
                                },
                            )
                        }
                    }
                }
            }
            // Drawn under whichever branch is active, so coupon, payment and pre-order messages
            // stay visible while the content above changes.
            if (actionMessage.value != null) {
                ThemedText(
                    text = actionMessage.value.orEmpty(),
                    language = language,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}

/**
 * Fetches the checkout for the token on Dispatchers.IO and writes it into the shared holders.
 * loading is cleared in finally, so it returns to false after success and after failure alike. A
 * thrown exception leaves checkout at its previous value and puts the exception message into
 * errorMessage.
 */
internal suspend fun loadCheckout(
    loading: androidx.compose.runtime.MutableState<Boolean>,
    errorMessage: androidx.compose.runtime.MutableState<String?>,
    api: TekliNameApi,
    normalizedToken: String,
    checkout: androidx.compose.runtime.MutableState<GuestCheckoutPayloadDto?>,
    verified: androidx.compose.runtime.MutableState<Boolean>,
    draftCount: androidx.compose.runtime.MutableIntState,
    preSubtotal: androidx.compose.runtime.MutableState<String>,
) {
    loading.value = true
    // Cleared before the call, so a successful retry leaves no stale error behind.
    errorMessage.value = null
    try {
        val data = withContext(Dispatchers.IO) { api.fetchGuestCheckout(normalizedToken) }
        checkout.value = data
        // Once verified, a reload does not drop the verification
        verified.value = data.accessVerified == true || verified.value
        // A missing preOrder summary leaves both totals untouched, and a null field in the summary
        // keeps that field's old value. For example, with draftCount 3 and a summary draftCount of
        // null, the count stays 3.
        data.preOrder?.let { summary ->
            draftCount.intValue = summary.draftCount ?: draftCount.intValue
            preSubtotal.value = summary.preOrderSubtotal ?: preSubtotal.value
        }
    } catch (exception: Exception) {
        errorMessage.value = exception.message
    } finally {
        loading.value = false
    }
}

/**
 * Loads the pre-order menu and draft totals, sending the entered phone suffix along with the
 * token. It does nothing until verified is true. Unlike loadCheckout, it resets missing fields: a
 * null draftCount becomes 0 and a null subtotal becomes "0.00". A failure goes to actionMessage
 * and leaves the previous menu on screen.
 */
internal suspend fun loadPreOrder(
    verified: androidx.compose.runtime.MutableState<Boolean>,
    api: TekliNameApi,
    normalizedToken: String,
    phoneSuffix: androidx.compose.runtime.MutableState<String>,
    menuItems: androidx.compose.runtime.MutableState<List<PreDiningMenuItemDto>>,
    draftCount: androidx.compose.runtime.MutableIntState,
    preSubtotal: androidx.compose.runtime.MutableState<String>,
    actionMessage: androidx.compose.runtime.MutableState<String?>,
) {
    if (!verified.value) {
        return
    }
    try {
        val data = withContext(Dispatchers.IO) { api.fetchGuestPreOrder(normalizedToken, phoneSuffix.value) }
        // A null menu and a null item list both give an empty list, and the card then shows only
        // its summary line.
        menuItems.value = data.menu?.items.orEmpty()
        draftCount.intValue = data.draftCount ?: 0
        preSubtotal.value = data.preOrderSubtotal ?: "0.00"
    } catch (exception: Exception) {
        actionMessage.value = exception.message
    }
}

/**
 * Header of the order: merchant, then resource and time, then contact with the masked phone, an
 * optional order number, and the amount due now. It reads the language from LocalAppLanguage
 * rather than from a parameter.
 */
@Composable
private fun SummaryCard(dto: GuestCheckoutPayloadDto) {
    val language = LocalAppLanguage.current
    Column(modifier = Modifier.fillMaxWidth()) {
        ThemedText(
            text = dto.merchantName.orEmpty(),
            language = language,
            style = MaterialTheme.typography.titleMedium,
        )
        Spacer(Modifier.height(8.dp))
        // The whole resource line is skipped when resourceName is null or blank, so timeRange
        // never shows on its own.
        if (!dto.resourceName.isNullOrBlank()) {
            ThemedText(
                text = "${dto.resourceName} · ${dto.timeRange.orEmpty()}",
                language = language,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        ThemedText(
            text = "${dto.contactName.orEmpty()} · ${dto.contactPhoneMasked.orEmpty()}",
            language = language,
            style = MaterialTheme.typography.bodyMedium,
        )
        // Shown only when the order number is present.
        dto.orderNumber?.let { orderNo ->
            L10nText(
                R.string.guest_checkout_order_number,
                orderNo,
                language = language,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        Spacer(Modifier.height(8.dp))
        // A missing pricing block or amount counts as zero. For example, 0.0 takes the else branch
        // with the no-deposit text, and 50.0 shows the deposit line.
        val amountDue = dto.pricing?.amountDueNow ?: 0.0
        if (amountDue > 0.0) {
            L10nText(
                R.string.guest_checkout_deposit_due,
                amountDue,
                language = language,
                style = MaterialTheme.typography.titleLarge,
                color = MaterialTheme.colorScheme.primary,
            )
        } else {
            L10nText(
                R.string.guest_checkout_no_deposit,
                language = language,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

@Composable
private fun VerifyCard(
    phoneSuffix: String,
    onPhoneChange: (String) -> Unit,
    onVerify: () -> Unit,
) {
    val language = LocalAppLanguage.current
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        L10nText(R.string.guest_checkout_verify_hint, language = language, style = MaterialTheme.typography.titleSmall)
        // NumberPassword gives a digit keyboard with masked entry; the field shows only the
        // filtered value that the caller writes back.
        OutlinedTextField(
            value = phoneSuffix,
            onValueChange = onPhoneChange,
            modifier = Modifier.fillMaxWidth(),
            label = { L10nText(R.string.guest_checkout_phone_suffix_label, language = language) },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            singleLine = true,
        )
        Button(onClick = onVerify, modifier = Modifier.fillMaxWidth()) {
            L10nText(R.string.guest_checkout_verify, language = language)
        }
    }
}

/**
 * Pay is always offered. Each button takes equal weight, so a lone Pay button fills the row and
 * two buttons split it. The bar only reports taps; the caller stores the chosen tab.
 */
@Composable
private fun TabBar(
    canPreOrder: Boolean,
    tab: GuestCheckoutTab,
    onTabSelected: (GuestCheckoutTab) -> Unit,
) {
    val language = LocalAppLanguage.current
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        TextButton(onClick = { onTabSelected(GuestCheckoutTab.Pay) }, modifier = Modifier.weight(1f)) {
            L10nText(R.string.guest_checkout_tab_pay, language = language)
        }
        if (canPreOrder) {
            TextButton(onClick = { onTabSelected(GuestCheckoutTab.PreOrder) }, modifier = Modifier.weight(1f)) {
                L10nText(R.string.guest_checkout_tab_preorder, language = language)
            }
        }
    }
}

/**
 * Shows the amount due, any discount, the coupon area and the pay button for the Pay tab. The card
 * holds no state of its own: every change arrives when the caller rewrites checkout and passes a
 * new dto and new flags.
 */
@Composable
private fun PayCard(
    dto: GuestCheckoutPayloadDto,
    language: AppLanguage,
    canPay: Boolean,
    paying: Boolean,
    couponBusy: Boolean,
    onSelectCoupon: (Int) -> Unit,
    onClearCoupon: () -> Unit,
    onPay: () -> Unit,
) {
    val coupons = dto.availableCoupons.orEmpty()
    // The coupon section shows when the server allows coupons or when a coupon is already applied,
    // so an applied coupon can still be cleared after canUseCoupon turns false.
    val showCoupons = dto.canUseCoupon == true ||
        dto.appliedCoupon != null
    val amountDue = dto.pricing?.amountDueNow ?: 0.0
    val discountAmount = dto.discountAmount ?: 0.0
    Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // Shown with two decimals, for example 88.5 as "¥88.50"; a zero or missing amount shows
        // nothing.
        if (amountDue > 0.0) {
            ThemedText(
                text = "¥%.2f".format(amountDue),
                language = language,
                style = MaterialTheme.typography.titleLarge,
                color = MaterialTheme.colorScheme.primary,
            )
        }
        // Discounts of 0.009 or less are treated as no discount: 0.005 hides the line and 0.01
        // shows it.
        if (discountAmount > 0.009) {
            L10nText(
                R.string.guest_checkout_coupon_applied,
                discountAmount,
                language = language,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        if (showCoupons) {
            L10nText(R.string.guest_checkout_coupon_title, language = language, style = MaterialTheme.typography.titleSmall)
            // With a coupon applied, its name and a clear button appear. With none applied and no
            // options, a note appears instead. The chip row below is drawn in every case.
            if (dto.appliedCoupon != null) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    L10nText(
                        R.string.guest_checkout_coupon_selected,
                        dto.appliedCoupon.coupon?.displayName(language) ?: "—",
                        language = language,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    TextButton(onClick = onClearCoupon, enabled = !couponBusy) {
                        L10nText(R.string.guest_checkout_coupon_clear, language = language)
                    }
                }
            } else if (coupons.isEmpty()) {
                L10nText(
                    R.string.guest_checkout_coupon_none,
                    language = language,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                coupons.forEach { coupon ->
                    val selected = dto.appliedCoupon?.id == coupon.id
                    CouponChip(
                        dto = coupon,
                        language = language,
                        selected = selected,
                        enabled = !couponBusy,
                        onClick = { onSelectCoupon(coupon.id) },
                    )
                }
            }
        }
        // Disabled while paying or while a coupon call runs; the same two flags swap the label for
        // a spinner.
        Button(
            onClick = onPay,
            modifier = Modifier.fillMaxWidth(),
            enabled = canPay && !paying && !couponBusy,
        ) {
            if (paying || couponBusy) {
                CircularProgressIndicator()
            } else {
                // The label depends only on canPay, so a button disabled just by paying or
                // couponBusy shows the spinner rather than a different text.
                ThemedText(
                    stringResource(
                        if (canPay) R.string.guest_checkout_pay_wechat
                        else R.string.guest_checkout_paid,
                    ),
                    language = language,
                )
            }
        }
    }
}

/**
 * One tappable coupon option: a border that turns tertiary when selected, the coupon name on a
 * single line, and a discount line below it. Taps are ignored while enabled is false.
 */
@Composable
private fun CouponChip(
    dto: GuestCheckoutCouponOptionDto,
    language: AppLanguage,
    selected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    val shape = RoundedCornerShape(10.dp)
    val borderColor = if (selected) {
        MaterialTheme.colorScheme.tertiary
    } else {
        MaterialTheme.colorScheme.outlineVariant
    }
    val coupon = dto.coupon
    // A positive concrete discount wins over the coupon's own label
    val discountLabel = dto.discount?.takeIf { it > 0.0 }?.let { "-¥%.2f".format(it) }
        ?: coupon?.discountLabel()
        .orEmpty()
    Column(
        modifier = Modifier
            .widthIn(min = 120.dp, max = 180.dp)
            .clip(shape)
            .border(width = 1.dp, color = borderColor, shape = shape)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 10.dp),
    ) {
        ThemedText(
            text = coupon?.displayName(language) ?: "—",
            language = language,
            style = MaterialTheme.typography.labelLarge,
            maxLines = 1,
        )
        // An empty label hides the second line, for example when the discount is zero and the
        // coupon has no label of its own.
        if (discountLabel.isNotBlank()) {
            ThemedText(
                text = discountLabel,
                language = language,
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.tertiary,
            )
        }
    }
}

/**
 * Lists the pre-order summary and each menu item as a tappable name with its price. A tap only
 * reports the item id; the count and subtotal shown are whatever the caller last stored.
 */
@Composable
private fun PreOrderCard(
    draftCount: Int,
    subtotal: String,
    menuItems: List<PreDiningMenuItemDto>,
    onSelectItem: (Int) -> Unit,
) {
    val language = LocalAppLanguage.current
    Column {
        L10nText(
            R.string.guest_checkout_preorder_summary,
            draftCount,
            subtotal,
            language = language,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(8.dp))
        // An empty list draws only the summary. A null price shows as "¥0.00" and a price of 12.5
        // as "¥12.50".
        menuItems.forEach { item ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                TextButton(onClick = { onSelectItem(item.id) }) {
                    ThemedText(text = item.name.orEmpty(), language = language)
                }
                ThemedText(
                    text = "¥%.2f".format(item.price?.toDoubleOrNull() ?: 0.0),
                    language = language,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            Divider()
        }
    }
}
