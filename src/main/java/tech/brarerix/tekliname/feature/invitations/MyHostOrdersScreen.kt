/*
 * Lists the signed-in user's host orders and lets them pay a deposit or cancel. The screen keeps
 * its state in remembered MutableStates for items, loading, error and the acting order id, and
 * passes them to the helper functions, which update them. Orders load once when the screen enters
 * composition. Each action runs in the screen's coroutine scope, marks its order as acting, clears
 * the old error, and reloads the list on success.
 */
package tech.brarerix.tekliname.feature.invitations

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.HostCustomerOrderItemDto
import tech.brarerix.tekliname.core.models.WallDisplayL10n
import tech.brarerix.tekliname.core.models.WeChatPayOutcome
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.payment.PaymentFlowService

/** The user's host orders: status, date, place, deposit; pay the deposit or cancel. */
@Composable
fun MyHostOrdersScreen(
    language: AppLanguage,
    onBack: () -> Unit,
    onGoToMarket: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val items = remember { mutableStateOf<List<HostCustomerOrderItemDto>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    // The id of the order whose pay or cancel is running, or null when none is, so its row can
    // show that it is busy.
    val actingId = remember { mutableStateOf<Int?>(null) }
    // Keyed on Unit, so the first load runs once each time the screen enters composition.
    LaunchedEffect(Unit) { reloadHostOrders(context, loading, error, items) }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(WallDisplayL10n.t(language, "我的主持订单", "باشقۇرغۇچى زاكازلىرىم")) },
                navigationIcon = { MyHostOrdersCloseButton(onClose = onBack, language = language) },
            )
        },
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            val list = items.value
            LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Any error is shown as the list's first item, above the orders.
                error.value?.let { message -> item { Text(message, color = MaterialTheme.colorScheme.error) } }
                // Rows are keyed by order id and built with the shared state holders, so the row
                // buttons can start actions that update this screen.
                items(
                    count = list.size,
                    key = OrderKeyLambda({ it.id }, list),
                    contentType = OrderContentTypeLambda({ "host_order" }, list),
                ) { index -> HostOrderItemContent(list, language, context, scope, actingId, loading, error, items)(this, index) }
            }
            // The spinner shows only while loading with no orders; a reload over existing orders
            // leaves the list visible.
            if (loading.value && list.isEmpty()) {
                CircularProgressIndicator(Modifier.align(Alignment.Center))
            } else if (list.isEmpty()) {
                Column(Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(WallDisplayL10n.t(language, "还没有主持订单", "تېخى باشقۇرغۇچى زاكازى يوق"))
                    OutlinedButton(onClick = onGoToMarket) { FindHostLabel(language) }
                }
            }
        }
    }
}

/** Loads the user's host orders into [items]. */
internal suspend fun reloadHostOrders(
    context: Context,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    items: MutableState<List<HostCustomerOrderItemDto>>,
) {
    // Loading is set before the request and cleared after it, whether the request succeeds or
    // fails.
    loading.value = true
    // Success replaces the items, with a null list becoming empty, and leaves any error untouched.
    // Failure keeps the previous items and records the message.
    runCatching { fetchHostOrdersPayload(TekliNameApi(context)) }
        .onSuccess { items.value = it.items.orEmpty() }
        .onFailure { error.value = it.message }
    loading.value = false
}

/** Pays order [queryId]'s deposit by WeChat, then reloads the list; a payment that did not go through says why. */
internal fun payDeposit(
    context: Context,
    scope: CoroutineScope,
    actingId: MutableState<Int?>,
    language: AppLanguage,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    items: MutableState<List<HostCustomerOrderItemDto>>,
    queryId: Int,
    rawAmount: Double,
) {
    scope.launch {
        // The busy marker and cleared error are set first, so the row shows progress and an
        // earlier message disappears.
        actingId.value = queryId
        error.value = null
        val api = TekliNameApi(context)
        // Only a successful payment reloads the list. Cancelled, no WeChat installed and failed
        // each show their own localized message instead.
        when (payDepositForOrder(PaymentFlowService(api, context.applicationContext), queryId, rawAmount)) {
            WeChatPayOutcome.SUCCESS -> reloadHostOrders(context, loading, error, items)
            WeChatPayOutcome.CANCELLED -> error.value = WallDisplayL10n.t(language, "已取消支付", "تۆلەش بىكار قىلىندى")
            WeChatPayOutcome.SDK_UNAVAILABLE -> error.value = WallDisplayL10n.t(language, "未安装微信，无法支付定金", "ۈندىدار قاچىلانمىغان، ئالدىن تۆلىيەلمەيسىز")
            WeChatPayOutcome.FAILED -> error.value = WallDisplayL10n.t(language, "支付失败，请稍后重试", "تۆلەش مەغلۇپ بولدى")
        }
        // Cleared only after the payment and any reload finish, so the row stays busy for the
        // whole action.
        actingId.value = null
    }
}

/** Cancels order [queryId] as its customer, then reloads the list. */
internal fun cancelOrder(
    context: Context,
    scope: CoroutineScope,
    actingId: MutableState<Int?>,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    items: MutableState<List<HostCustomerOrderItemDto>>,
    queryId: Int,
) {
    scope.launch {
        // Marks this order busy and clears the old error before the cancel request.
        actingId.value = queryId
        error.value = null
        // Success reloads the list so the new status shows; a failed cancel keeps the list as it
        // was and shows the error message.
        runCatching { cancelHostOrder(TekliNameApi(context), queryId) }
            .onSuccess { reloadHostOrders(context, loading, error, items) }
            .onFailure { error.value = it.message }
        actingId.value = null
    }
}

/** A host order's status in the user's language. */
internal fun statusLabel(language: AppLanguage, status: String?): String = when (status) {
    "pending" -> WallDisplayL10n.t(language, "待主持人确认", "باشقۇرغۇچى جەزملىشىنى كۈتمەكتە")
    "accepted" -> WallDisplayL10n.t(language, "已接单", "قوبۇل قىلىندى")
    "in_progress" -> WallDisplayL10n.t(language, "进行中", "داۋاملىشىۋاتىدۇ")
    "completed" -> WallDisplayL10n.t(language, "已完成", "تاماملاندى")
    "rejected" -> WallDisplayL10n.t(language, "主持人未接单", "باشقۇرغۇچى رەت قىلدى")
    "cancelled" -> WallDisplayL10n.t(language, "已取消", "بىكار قىلىندى")
    else -> status.orEmpty()
}
