/*
 * Shows a confirmation screen for a service booking draft and turns a tap on its footer button
 * into a booking request, plus an optional online payment. A LaunchedEffect loads the service
 * detail and, when the user is logged in, the wallet balance into Compose state. Each
 * recomposition then works out the contract total, deposit, payable amount and footer texts from
 * the merchant's booking rules. The footer click launches submitBooking in the screen's coroutine
 * scope. That function creates the booking, pays by balance or WeChat app payment when online
 * payment applies, and reports back through callbacks that set the submitting flag and error text
 * and pass the order id to onFinished. contextLine and priceRow are small row layouts shared by
 * the summary cards.
 */
package tech.brarerix.tekliname.feature.services

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.booking.BookingDepositPolicy
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.ServiceBookingDraft
import tech.brarerix.tekliname.core.models.ServiceDetailDto
import tech.brarerix.tekliname.core.models.SimpleBookingBodyDto
import tech.brarerix.tekliname.core.models.WeChatPayOutcome
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.core.payment.PaymentFlowService
import tech.brarerix.tekliname.ui.DetailSectionCard
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.LocalAppLanguage
import tech.brarerix.tekliname.ui.PosterImage
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Shows a login prompt when logged out and a spinner while loading; otherwise it shows the summary
 * cards, with the footer bar shown only when logged in and loading has finished. onFinished
 * receives the created order id.
 */
@Composable
fun ServiceOrderConfirmScreen(
    draft: ServiceBookingDraft,
    language: AppLanguage,
    isLoggedIn: Boolean,
    onBack: () -> Unit,
    onFinished: (String) -> Unit,
    onRequestLogin: () -> Unit = {}
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // The API client and payment service are remembered, so they are built once per composition
    // rather than on every recomposition. The API client is built from the application context.
    val api = remember { TekliNameApi(ApiClient(TokenStore(ctx.applicationContext))) }
    val paymentService = remember { PaymentFlowService.create(ctx) }
    var detail by remember { mutableStateOf<ServiceDetailDto?>(null) }
    // balance and useBalance keep their MutableState holders because PaymentMethodsColumn receives
    // the holders themselves; the delegated vars read and write the same state.
    val balanceState = remember { mutableStateOf(0.0) }
    var balance by balanceState
    val useBalanceState = remember { mutableStateOf(false) }
    var useBalance by useBalanceState
    var loading by remember { mutableStateOf(true) }
    var submitting by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }

    // Keyed on serviceId and isLoggedIn, so it runs again after login and fetches the balance
    // then. If the detail fetch throws, the balance is not fetched and the message opens the error
    // dialog. loading is cleared in finally on both paths.
    LaunchedEffect(draft.serviceId, isLoggedIn) {
        loading = true
        try {
            detail = withContext(Dispatchers.IO) { fetchServiceDetail(api, draft) }
            if (isLoggedIn) {
                // When logged out, balance stays at 0.0, so canPayWithBalance is false.
                balance = withContext(Dispatchers.IO) { fetchWalletBalance(api) }
            }
        } catch (e: Exception) {
            error = e.message
        } finally {
            loading = false
        }
    }

    // The server's base price wins over the draft's contractTotal; the draft value is used while
    // detail is null, including after a failed fetch.
    val contract = detail?.basePrice ?: draft.contractTotal
    val bookingRules = detail?.merchant?.bookingRules
    val depositPay = BookingDepositPolicy.resolveDepositPayAmount(contract, bookingRules)
    // Only true when booking rules exist and the flag is true; missing rules mean the user pays at
    // the store.
    val requiresPayment = bookingRules?.requirePaymentToBook == true
    val allowPayAtStore = !requiresPayment
    // Example: contract 1000, depositPay 200 and requirePaymentToBook true give true; with the
    // flag false the result is false even though a deposit exists.
    val needsOnlinePay = contract > 0 && depositPay > 0 && requiresPayment
    // Example: balance 150 against depositPay 200 gives false, so the balance option cannot be
    // used.
    val canPayWithBalance = needsOnlinePay && balance >= depositPay
    val showDeposit = BookingDepositPolicy.showDepositBreakdown(contract, depositPay)
    // Uses the deposit when it is positive, else the contract when it is positive, else 0. With
    // depositPay 0 and contract 800 the result is 800; with both 0 it is 0.
    val payAmount = if (depositPay > 0) depositPay else contract.takeIf { it > 0 } ?: 0.0

    // If the balance option stops being available, for example once the loaded detail changes the
    // amounts, the stored choice is cleared so submit does not try a balance payment.
    LaunchedEffect(canPayWithBalance) {
        if (!canPayWithBalance) useBalance = false
    }

    // The hint is picked in order: deposit at the store, pay at the store, remaining amount after
    // the online deposit, or none.
    val footerHint = when {
        !requiresPayment && showDeposit && depositPay > 0 -> if (language == AppLanguage.UG) {
            "ئالدىن تۆلەش · قالغانى دۇكاندا"
        } else {
            "定金 · 余款到店付"
        }
        !requiresPayment -> if (language == AppLanguage.UG) "دۇكاندا تۆلەش" else "到店付"
        showDeposit && depositPay > 0 -> {
            // Example: contract 1000 and deposit 300 give a remainder of 700, shown in the hint.
            // toInt drops any fraction, and coerceAtLeast keeps a deposit larger than the contract
            // from giving a negative number. A remainder of 0 gives no hint.
            val remain = (contract - depositPay).toInt().coerceAtLeast(0)
            if (remain > 0) {
                if (language == AppLanguage.UG) "قالغان ¥$remain دۇكاندا" else "余款 ¥$remain 到店付"
            } else null
        }
        else -> null
    }
    // The label is "submit" when no online payment is required or there is nothing positive to
    // pay, "pay deposit" when the deposit breakdown is shown, and "pay now" otherwise.
    val footerButton = when {
        !requiresPayment -> if (language == AppLanguage.UG) "زاكاز يوللاش" else "提交预约"
        contract <= 0 || depositPay <= 0 -> if (language == AppLanguage.UG) "زاكاز يوللاش" else "提交预约"
        showDeposit -> if (language == AppLanguage.UG) "ئالدىن تۆلەش" else "支付定金"
        else -> if (language == AppLanguage.UG) "دەرھال تۆلەش" else "立即支付"
    }

    // The dialog stays up while error is non-null; both dismissing it and the OK button clear it.
    error?.let { msg ->
        AlertDialog(
            onDismissRequest = { error = null },
            confirmButton = { TextButton(onClick = { error = null }) { OkButtonLabel(language) } },
            text = { ThemedText(msg, language = language) }
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { ConfirmTitle(language) },
                navigationIcon = { BackIconButton(onBack) }
            )
        },
        bottomBar = {
            if (isLoggedIn && !loading) {
                // The button is disabled while a submission is running, and the spinner replaces
                // its label.
                OrderConfirmFooterBar(
                    amount = payAmount,
                    hint = footerHint,
                    buttonLabel = footerButton,
                    isSubmitting = submitting,
                    enabled = !submitting && (payAmount > 0 || allowPayAtStore || contract <= 0),
                    onClick = {
                        scope.launch {
                            // Values are taken at click time. payAtStore comes from
                            // allowPayAtStore, so when payment is not required, no online payment
                            // is attempted even if a deposit exists.
                            submitBooking(
                                api = api,
                                paymentService = paymentService,
                                draft = draft,
                                contract = contract,
                                deposit = depositPay,
                                language = language,
                                payAtStore = allowPayAtStore,
                                useBalance = useBalance,
                                balance = balance,
                                isSubmitting = { submitting = it },
                                onError = { error = it },
                                onFinished = onFinished
                            )
                        }
                    }
                )
            }
        }
    ) { padding ->
        if (!isLoggedIn) {
            Column(
                Modifier.fillMaxSize().padding(padding).padding(24.dp),
                verticalArrangement = Arrangement.Center
            ) {
                L10nText(R.string.orders_login_required, language = language)
                Spacer(Modifier.height(12.dp))
                Button(onClick = onRequestLogin) { GoLoginLabel(language) }
            }
            // Ending the content lambda here leaves only the login prompt on screen.
            return@Scaffold
        }
        if (loading) {
            Column(
                Modifier.fillMaxSize().padding(padding),
                verticalArrangement = Arrangement.Center
            ) {
                CircularProgressIndicator(Modifier.padding(24.dp))
            }
            return@Scaffold
        }
        Column(
            Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The cover takes 22% of the row width, and the name column gets the rest through
                // weight.
                PosterImage(
                    url = draft.coverUrl,
                    modifier = Modifier.fillMaxWidth(0.22f),
                    cornerRadius = 10
                )
                Column(Modifier.weight(1f)) {
                    ThemedText(
                        text = draft.serviceName,
                        language = language,
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold
                    )
                    ThemedText(
                        text = draft.merchantName,
                        language = language,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
            DetailSectionCard(
                if (language == AppLanguage.UG) "زاكاز ئۇچۇرى" else "预约信息"
            ) {
                ServiceOrderContextLines(language, draft)
            }
            DetailSectionCard(
                if (language == AppLanguage.UG) "باھا" else "费用明细"
            ) {
                ServiceOrderPriceLines(language, contract, depositPay)
            }
            // The payment-method card appears only when an online payment is due.
            if (needsOnlinePay) {
                DetailSectionCard(
                    WeddingPlanStringRes.get(R.string.service_pay_method, language)
                ) {
                    PaymentMethodsColumn(
                        canPayWithBalance = canPayWithBalance,
                        useBalance = useBalanceState,
                        balance = balanceState,
                        language = language
                    )
                }
            }
        }
    }
}

/**
 * The footer row shows the amount with an optional one-line hint on the left and the action button
 * on the right.
 */
@Composable
private fun OrderConfirmFooterBar(
    amount: Double,
    hint: String?,
    buttonLabel: String,
    isSubmitting: Boolean,
    enabled: Boolean,
    onClick: () -> Unit
) {
    // The language comes from the composition local, not from a parameter.
    val language = LocalAppLanguage.current
    // Whole amounts drop their decimals and other amounts keep two: 200.0 shows as "200" and 199.5
    // as "199.50".
    val amountText = if (amount % 1.0 == 0.0) {
        amount.toInt().toString()
    } else {
        "%.2f".format(amount)
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surface.copy(alpha = 0.94f))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.Bottom) {
                ThemedText("¥", language = language, fontWeight = FontWeight.SemiBold)
                ThemedText(
                    amountText,
                    language = language,
                    style = MaterialTheme.typography.headlineSmall.copy(fontSize = 28.sp),
                    fontWeight = FontWeight.Bold
                )
            }
            if (hint != null) {
                ThemedText(
                    hint,
                    language = language,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1
                )
            }
        }
        Button(
            onClick = onClick,
            enabled = enabled,
            shape = RoundedCornerShape(14.dp)
        ) {
            if (isSubmitting) {
                CircularProgressIndicator(Modifier.padding(4.dp))
            } else {
                ThemedText(buttonLabel, language = language, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

/**
 * Label and value share the row width 35/65, so values line up across rows.
 */
@Composable
internal fun contextLine(language: AppLanguage, label: String, value: String) {
    Row(Modifier.fillMaxWidth()) {
        ThemedText(
            text = label,
            language = language,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.weight(0.35f)
        )
        ThemedText(
            text = value,
            language = language,
            modifier = Modifier.weight(0.65f),
            style = MaterialTheme.typography.bodySmall
        )
    }
}

/**
 * The spacer pushes the value to the right edge; emphasized values use semibold text in the
 * primary color.
 */
@Composable
internal fun priceRow(label: String, value: String, emphasized: Boolean = false) {
    val language = LocalAppLanguage.current
    Row(Modifier.fillMaxWidth()) {
        ThemedText(text = label, language = language, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.weight(1f))
        ThemedText(
            text = value,
            language = language,
            fontWeight = if (emphasized) FontWeight.SemiBold else FontWeight.Normal,
            color = if (emphasized) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface
        )
    }
}

/**
 * Creates the booking, then decides whether to pay online. Any exception, from the API or from a
 * missing order id, goes to onError. The finally block resets isSubmitting on every path,
 * including the early return.
 */
private suspend fun submitBooking(
    api: TekliNameApi,
    paymentService: PaymentFlowService,
    draft: ServiceBookingDraft,
    contract: Double,
    deposit: Double,
    language: AppLanguage,
    payAtStore: Boolean,
    useBalance: Boolean,
    balance: Double,
    isSubmitting: (Boolean) -> Unit,
    onError: (String) -> Unit,
    onFinished: (String) -> Unit
) {
    isSubmitting(true)
    try {
        // The payment-method text sent to the server depends on payAtStore and on the language.
        val paymentMethod = if (payAtStore) {
            if (language == AppLanguage.UG) "دۇكاندا تۆلەش" else "到店付款"
        } else {
            if (language == AppLanguage.UG) "ئەپ ئارقىلىق زاكاز" else "通过 App 预约"
        }
        val res = api.createSimpleBooking(
            SimpleBookingBodyDto(
                serviceId = draft.serviceId,
                bookingDate = draft.bookingDate,
                bookingTime = draft.bookingTime,
                contactName = draft.contactName,
                contactPhone = draft.contactPhone,
                slotId = draft.slotId,
                resourceId = draft.resourceId,
                guestCount = draft.guestCount,
                durationHours = draft.durationHours,
                appointmentTypeId = draft.appointmentTypeId,
                totalAmount = contract,
                paymentMethod = paymentMethod
            )
        )
        // Without an order id, this throws into the catch below; the user sees the error and
        // onFinished is not called.
        val orderId = res.paymentOrderIdentifier() ?: throw IllegalStateException("missing order id")
        // The amount reported by the server takes precedence over the locally computed deposit
        val payAmount = res.amountDueNow ?: res.payAmount ?: deposit
        // Online payment runs only when the contract is positive, the server-side amount is
        // positive, and the order is not paid at the store.
        if (contract > 0 && payAmount > 0 && !payAtStore) {
            if (useBalance) {
                // The check uses the server amount, which can differ from the local deposit.
                // Example: local deposit 200, balance 250, server amount 300 gives "insufficient".
                // The booking already exists at this point, so onFinished still receives its order
                // id.
                if (balance < payAmount) {
                    onError(WeddingPlanStringRes.get(R.string.service_pay_balance_insufficient, language))
                    onFinished(orderId)
                    return
                }
                // If the balance payment throws, the catch shows the error and onFinished is not
                // called.
                api.payServiceOrderWithBalance(draft.serviceId, orderId, payAmount)
                onFinished(orderId)
            } else {
                val pay = api.createWechatAppPaymentForService(
                    serviceId = draft.serviceId,
                    orderId = orderId,
                    amount = payAmount
                )
                // Each outcome listed, including failed and cancelled, ends in onFinished with the
                // order id, so the user always moves on from this screen once the payment flow
                // returns.
                val outcome = paymentService.payOrder(pay)
                when (outcome) {
                    WeChatPayOutcome.SDK_UNAVAILABLE, WeChatPayOutcome.SUCCESS, WeChatPayOutcome.FAILED,
                    WeChatPayOutcome.CANCELLED -> {
                        onFinished(orderId)
                    }
                }
            }
        } else {
            onFinished(orderId)
        }
    } catch (e: Exception) {
        // "error" is the fallback text when the exception carries no message.
        onError(e.message ?: "error")
    } finally {
        isSubmitting(false)
    }
}
