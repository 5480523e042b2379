/*
 * Runs a table ordering screen. It loads a walk-in session, lists menu items that can be filtered
 * by category, adds a dish as personal or shared, changes cart quantities and pays the guest's
 * unpaid part. All screen state lives in remembered MutableState holders, which are passed to the
 * helper functions instead of being held in a view model. Results from adding items and changing
 * quantities go through saveSession, which updates the screen and WalkInSessionStore together; a
 * payment result only replaces the screen state. Every failure message lands in errorMessage, and
 * it appears as a single dialog.
 */
package tech.brarerix.tekliname.feature.dining

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.dining.WalkInSessionStore
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.WeChatPayOutcome
import tech.brarerix.tekliname.core.models.WalkInLineDto
import tech.brarerix.tekliname.core.models.WalkInMenuItemDto
import tech.brarerix.tekliname.core.models.WalkInSessionDto
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.payment.PaymentFlowService
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Ordering at a table: the menu by category, dishes added for oneself or shared with the table,
 * the cart with quantities, and paying one's own part.
 */
@Composable
fun WalkInOrderScreen(
    language: AppLanguage,
    publicToken: String,
    guestToken: String,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Built once with the application context, so recompositions reuse the same client and it
    // holds no reference to the screen's context.
    val api = remember { TekliNameApi(context.applicationContext) }
    // Stays null until a load succeeds, and while it is null the body shows at most a spinner.
    val session = remember { mutableStateOf<WalkInSessionDto?>(null) }
    val isLoading = remember { mutableStateOf(true) }
    val isRefreshing = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val selectedCategoryId = remember { mutableStateOf<Int?>(null) }
    // The id of the item whose add request is running; it is set only inside the add coroutine.
    val addingItemId = remember { mutableStateOf<Int?>(null) }
    // A non-null value opens the personal-or-shared choice dialog for that item.
    val addMenuForItem = remember { mutableStateOf<WalkInMenuItemDto?>(null) }
    val showCart = remember { mutableStateOf(false) }
    val isPaying = remember { mutableStateOf(false) }
    // Keyed on both tokens, so the load runs again, and the old one is cancelled, when either
    // token changes.
    LaunchedEffect(publicToken, guestToken) {
        walkInOrderReloadAction(context, publicToken, guestToken, session, isLoading, isRefreshing, api, errorMessage)
    }
    val current = session.value
    // The cart holds the guest's own lines plus every shared line, including shared lines added by
    // other guests; a null isShared counts as not shared.
    val myLines = current?.lines.orEmpty().filter { it.guestToken == guestToken || it.isShared == true }
    // A null quantity counts as zero, so lines with qty 2, null and 1 give a count of 3.
    val cartCount = myLines.sumOf { it.qty ?: 0 }
    // Uses unpaidSubtotal first, then subtotal, then 0.0. For example, unpaid null with a subtotal
    // of 48.0 gives 48.0, which enables the pay button.
    val unpaidAmount = current?.myGuest?.unpaidSubtotal ?: current?.myGuest?.subtotal ?: 0.0
    Scaffold(
        topBar = {
            TopAppBar(
                title = { ThemedText(text = current?.resourceName ?: WeddingPlanStringRes.get(R.string.walk_in_order_title, language), language = language) },
                actions = { WalkInOrderCloseButton(onClose = onBack, language = language) },
            )
        },
        bottomBar = {
            if (current != null) {
                Row(
                    Modifier.fillMaxWidth().padding(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    OutlinedButton(onClick = { showCart.value = true }) { WalkInOrderCartCountLabel(language, cartCount) }
                    Button(
                        onClick = {
                            scope.launch {
                                isPaying.value = true
                                // If payWalkIn throws, the message is kept and the result becomes
                                // FAILED with no session, so the code below always has an outcome.
                                val (outcome, paid) = runCatching {
                                    PaymentFlowService.create(context = context).payWalkIn(publicToken, guestToken)
                                }.getOrElse { e ->
                                    errorMessage.value = e.message
                                    WeChatPayOutcome.FAILED to null
                                }
                                // This only replaces the screen state; unlike the add and quantity
                                // paths, it does not write to WalkInSessionStore.
                                paid?.let { session.value = it }
                                // The error dialog also carries payment notices, so a success
                                // message appears in it too. On FAILED or any other outcome, an
                                // exception message kept above wins over the generic unavailable
                                // text.
                                errorMessage.value = when (outcome) {
                                    WeChatPayOutcome.SUCCESS -> WeddingPlanStringRes.get(R.string.walk_in_pay_success, language)
                                    WeChatPayOutcome.CANCELLED -> WeddingPlanStringRes.get(R.string.walk_in_pay_cancelled, language)
                                    WeChatPayOutcome.SDK_UNAVAILABLE -> WeddingPlanStringRes.get(R.string.walk_in_pay_unavailable, language)
                                    else -> errorMessage.value ?: WeddingPlanStringRes.get(R.string.walk_in_pay_unavailable, language)
                                }
                                // Runs after every outcome, so the pay button comes back unless
                                // the coroutine is cancelled first.
                                isPaying.value = false
                            }
                        },
                        enabled = !isPaying.value && unpaidAmount > 0.0,
                        modifier = Modifier.weight(1f),
                    ) { WalkInOrderPayLabel(language, unpaidAmount, isPaying) }
                }
            }
        },
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // If the first load fails, isLoading is already false, so only the error dialog shows
            // over an empty body.
            if (current == null) {
                if (isLoading.value) CircularProgressIndicator(Modifier.align(Alignment.Center))
            } else {
                val categories = current.menu?.categories.orEmpty()
                val items = current.menu?.items.orEmpty()
                // A null category shows all items; selecting category 3 keeps only items whose
                // categoryId is 3.
                val filtered = selectedCategoryId.value?.let { id -> items.filter { it.categoryId == id } } ?: items
                PullToRefreshBox(
                    isRefreshing = isRefreshing.value,
                    onRefresh = {
                        scope.launch {
                            // Set before the reload call so the indicator shows at once.
                            isRefreshing.value = true
                            walkInOrderRefreshAction(context, publicToken, guestToken, session, isLoading, isRefreshing, api, errorMessage)
                        }
                    },
                    content = WalkInOrderPullToRefreshContent(
                        language, unpaidAmount, categories, filtered, session, selectedCategoryId, addingItemId, addMenuForItem,
                    ),
                )
            }
        }
    }
    // The function add is defined here so that both buttons share it, differing only in the shared
    // flag.
    addMenuForItem.value?.let { item ->
        fun add(shared: Boolean) {
            // Closes the dialog before the request starts, so the row's busy state takes over as
            // the feedback.
            addMenuForItem.value = null
            scope.launch {
                // Cleared after both success and failure, so the row's add button comes back
                // either way.
                addingItemId.value = item.id
                runCatching { addWalkInItem(api, publicToken, guestToken, item.id, shared) }
                    .onSuccess { saveSession(context, it, publicToken, guestToken, session) }
                    .onFailure { errorMessage.value = it.message }
                addingItemId.value = null
            }
        }
        AlertDialog(
            onDismissRequest = { addMenuForItem.value = null },
            title = { ThemedText(text = item.displayName(language), language = language) },
            confirmButton = {
                Row {
                    TextButton(onClick = { add(shared = false) }, content = WalkInOrderAddPersonalTextButton(language))
                    TextButton(onClick = { add(shared = true) }, content = WalkInOrderAddSharedTextButton(language))
                }
            },
            dismissButton = { TextButton(onClick = { addMenuForItem.value = null }, content = WalkInOrderCancelTextButton(language)) },
        )
    }
    // Opens only after a session exists, so myLines always comes from loaded data.
    if (showCart.value && current != null) {
        AlertDialog(
            onDismissRequest = { showCart.value = false },
            title = { L10nText(R.string.walk_in_cart_title, language = language) },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    if (myLines.isEmpty()) L10nText(R.string.walk_in_no_lines, language = language)
                    myLines.forEach { line ->
                        WalkInCartLine(language, line) { next ->
                            scope.launch {
                                // The minus button sends qty minus 1 with no lower bound here, so
                                // a line at 1 sends 0.
                                runCatching { changeWalkInQty(api, publicToken, guestToken, line, next) }
                                    .onSuccess { saveSession(context, it, publicToken, guestToken, session) }
                                    .onFailure { errorMessage.value = it.message }
                            }
                        }
                    }
                }
            },
            confirmButton = { TextButton(onClick = { showCart.value = false }, content = WalkInOrderOkButton(language)) },
        )
    }
    // Dismissing the dialog or pressing OK clears the message, which hides the dialog.
    errorMessage.value?.let { message ->
        AlertDialog(
            onDismissRequest = { errorMessage.value = null },
            text = { ThemedText(text = message, language = language) },
            confirmButton = { TextButton(onClick = { errorMessage.value = null }) { WalkInOrderOkLabel(language) } },
        )
    }
}

/** Loads the table session; the first load shows the spinner, a pull shows the refresh indicator. */
internal suspend fun reloadWalkInOrder(
    context: Context,
    publicToken: String,
    guestToken: String,
    session: MutableState<WalkInSessionDto?>,
    isLoading: MutableState<Boolean>,
    isRefreshing: MutableState<Boolean>,
    api: TekliNameApi,
    errorMessage: MutableState<String?>,
) {
    // The fetched session goes through saveSession, so it is persisted as well as shown.
    try {
        saveSession(context, api.fetchWalkInSession(publicToken, guestToken), publicToken, guestToken, session)
    } catch (e: Exception) {
        errorMessage.value = e.message
    } finally {
        isLoading.value = false
        isRefreshing.value = false
    }
}

/**
 * Updates the screen state first, then stores the same session under both tokens.
 */
private fun saveSession(
    context: Context,
    dto: WalkInSessionDto,
    publicToken: String,
    guestToken: String,
    session: MutableState<WalkInSessionDto?>,
) {
    session.value = dto
    WalkInSessionStore.save(context, dto, publicToken, guestToken)
}

/** The table, the guest's pickup code and what is left to pay. */
@Composable
internal fun WalkInHeader(language: AppLanguage, session: WalkInSessionDto, unpaidAmount: Double) {
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        ThemedText(
            text = session.resourceName ?: WeddingPlanStringRes.get(R.string.walk_in_table_fallback, language),
            language = language,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
        )
        // The table total line appears only when the session provides one.
        session.subtotals?.tableSubtotal?.let {
            // Formats to two decimals, so 125.5 becomes "125.50".
            L10nText(R.string.walk_in_table_total_fmt, "%.2f".format(it), language = language)
        }
        L10nText(R.string.walk_in_unpaid_fmt, "%.2f".format(unpaidAmount), language = language)
        // Shown only when the guest has a pickup code, which is appended directly after the
        // localized prefix.
        session.myGuest?.pickupCode?.let { ThemedText(text = WeddingPlanStringRes.get(R.string.walk_in_pickup_prefix, language) + it, language = language) }
    }
}

/**
 * A null session or a null locked flag counts as unlocked.
 */
@Composable
internal fun WalkInMenuCard(item: WalkInMenuItemDto, language: AppLanguage, session: WalkInSessionDto?, busy: Boolean, onAdd: () -> Unit) =
    WalkInMenuRow(language, item, busy, session?.locked == true, onAdd)

@Composable
internal fun WalkInMenuRow(language: AppLanguage, item: WalkInMenuItemDto, busy: Boolean, locked: Boolean, onAdd: () -> Unit) {
    Card(Modifier.fillMaxWidth()) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                ThemedText(text = item.displayName(language), language = language, fontWeight = FontWeight.SemiBold)
                item.price?.let { ThemedText(text = "¥%.2f".format(it), language = language, color = MaterialTheme.colorScheme.primary) }
            }
            // While busy, a spinner replaces the add button, so the same row cannot start a second
            // add.
            if (busy) {
                CircularProgressIndicator(strokeWidth = 2.dp)
            } else {
                // A locked session disables adding but still lists the item.
                IconButton(onClick = onAdd, enabled = !locked, content = ComposableSingletonsWalkInOrderScreenKt.lambda_2)
            }
        }
    }
}

@Composable
private fun WalkInCartLine(language: AppLanguage, line: WalkInLineDto, onQty: (Int) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        ThemedText(text = line.displayName(language), language = language, modifier = Modifier.weight(1f))
        // Treats a null quantity as 0, so a line at 2 sends 1 here and 3 from the plus button.
        IconButton(onClick = { onQty((line.qty ?: 0) - 1) }, content = ComposableSingletonsWalkInOrderScreenKt.lambda_3)
        ThemedText(text = (line.qty ?: 0).toString(), language = language)
        Spacer(Modifier.width(4.dp))
        IconButton(onClick = { onQty((line.qty ?: 0) + 1) }, content = ComposableSingletonsWalkInOrderScreenKt.lambda_4)
    }
}
