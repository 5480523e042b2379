/*
 * Shows the user's wallet: a balance card, a paged list of transactions and a two-step recharge
 * flow. WalletScreen gets a WalletViewModel from the screen's factory and recomposes from its
 * state flow. From that state it chooses between a full-screen spinner, an error view with retry,
 * an empty list or a populated list. A pull-to-refresh wrapper and a self-triggering footer item
 * drive reloads and paging. Dialog visibility and the typed recharge amount live in remembered
 * local state, so they are kept only while this screen stays in composition. BalanceCard and
 * TransactionRow are stateless renderers fed from that state.
 */
package tech.brarerix.tekliname.feature.wallet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.WalletTransactionItemDto
import tech.brarerix.tekliname.core.models.WeChatPayOutcome
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ListErrorState
import tech.brarerix.tekliname.ui.LocalAppLanguage
import tech.brarerix.tekliname.ui.ThemedText

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WalletScreen(language: AppLanguage) {
    val context = LocalContext.current
    // The factory receives the current Context, so the view model is built through it instead of a
    // no-argument constructor.
    val walletViewModel: WalletViewModel = viewModel(factory = WalletViewModel.factory(context))
    val uiState by walletViewModel.state.collectAsState()

    // After a recharge returns SUCCESS, the recharge dialog closes and this second, informational
    // dialog opens.
    var showPaymentDialog by remember { mutableStateOf(false) }
    var showRechargeDialog by remember { mutableStateOf(false) }
    // The amount is kept as raw text and parsed only on confirm, so partial or invalid input can
    // be typed without errors.
    var rechargeAmount by remember { mutableStateOf("100") }
    // This stays true from the confirm tap until the view model calls onDone. While it is true,
    // cancel, outside-tap dismissal and a second confirm are all blocked.
    var isRecharging by remember { mutableStateOf(false) }

    // The effect is keyed on language, so switching the app language triggers loadInitial again,
    // as does the first composition.
    LaunchedEffect(language) {
        walletViewModel.loadInitial()
    }

    if (showRechargeDialog) {
        AlertDialog(
            onDismissRequest = {
                if (!isRecharging) showRechargeDialog = false
            },
            confirmButton = {
                Button(
                    enabled = !isRecharging,
                    onClick = {
                        val amount = rechargeAmount.trim().toDoubleOrNull()
                        if (amount == null || amount <= 0) {
                            return@Button
                        }
                        isRecharging = true
                        walletViewModel.recharge(
                            amount = amount,
                            onDone = { outcome ->
                                isRecharging = false
                                if (outcome == WeChatPayOutcome.SUCCESS) {
                                    showRechargeDialog = false
                                    showPaymentDialog = true
                                }
                            }
                        )
                    }
                ) {
                    L10nText(R.string.wallet_recharge_confirm, language = language)
                }
            },
            dismissButton = {
                TextButton(
                    onClick = { if (!isRecharging) showRechargeDialog = false }
                ) {
                    L10nText(R.string.common_cancel, language = language)
                }
            },
            title = { L10nText(R.string.wallet_recharge, language = language) },
            text = {
                OutlinedTextField(
                    value = rechargeAmount,
                    onValueChange = { rechargeAmount = it },
                    label = { L10nText(R.string.wallet_recharge_amount, language = language) },
                    singleLine = true
                )
            }
        )
    }

    // Closing this dialog only hides it. No reload or state call is made here.
    if (showPaymentDialog) {
        AlertDialog(
            onDismissRequest = { showPaymentDialog = false },
            confirmButton = {
                TextButton(onClick = { showPaymentDialog = false }) {
                    L10nText(R.string.common_got_it, language = language)
                }
            },
            title = { L10nText(R.string.wallet_payment_pending_title, language = language) },
            text = { L10nText(R.string.wallet_payment_pending_message, language = language) }
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    L10nText(R.string.wallet_title, language = language)
                }
            )
        }
    ) { padding ->
        PullToRefreshBox(
            isRefreshing = uiState.isLoading && uiState.transactions.isNotEmpty(),
            onRefresh = { walletViewModel.loadInitial() },
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
        ) {
            // Branch order matters because more than one condition can hold. For example,
            // isLoading=true with errorMessage set and no rows shows the spinner, not the error.
            // With rows present, neither loading nor error replaces the list.
            when {
                // The full-screen spinner is used only for a first load, when there is nothing
                // else to show.
                uiState.isLoading && uiState.transactions.isEmpty() -> {
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        CircularProgressIndicator()
                    }
                }

                uiState.errorMessage != null && uiState.transactions.isEmpty() -> {
                    ListErrorState(
                        message = uiState.errorMessage!!,
                        onRetry = { walletViewModel.loadInitial() }
                    )
                }

                // The list is empty and nothing is loading or failing, so the balance card still
                // shows, with recharge available, above an empty-state message.
                uiState.transactions.isEmpty() -> {
                    LazyColumn(
                        contentPadding = PaddingValues(bottom = 10.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        item {
                            BalanceCard(
                                amount = uiState.balance,
                                showPlaceholder = uiState.isBalanceLoading || uiState.balance == null,
                                onRecharge = { showRechargeDialog = true },
                                onWithdraw = { }
                            )
                        }
                        item {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(16.dp)
                            ) {
                                L10nText(R.string.wallet_empty, language = language)
                            }
                        }
                    }
                }

                else -> {
                    LazyColumn(
                        contentPadding = PaddingValues(bottom = 10.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        item {
                            BalanceCard(
                                amount = uiState.balance,
                                showPlaceholder = uiState.isBalanceLoading || uiState.balance == null,
                                onRecharge = { showRechargeDialog = true },
                                onWithdraw = { }
                            )
                        }
                        // Rows are emitted without a key, so each is identified by its position in
                        // the list.
                        items(uiState.transactions) { item ->
                            TransactionRow(item, language)
                        }
                        // This footer is always the last item. A lazy list composes it only when
                        // it scrolls near the viewport, which makes it the paging trigger.
                        item {
                            if (uiState.isLoadingMore) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(16.dp),
                                    contentAlignment = Alignment.Center
                                ) {
                                    CircularProgressIndicator()
                                }
                            } else {
                                // Keyed on Unit, the effect runs once each time this else branch
                                // enters composition. When isLoadingMore goes true and back to
                                // false, the spinner branch replaces it and then it returns, so
                                // reaching the bottom again calls loadMore again.
                                LaunchedEffect(Unit) {
                                    walletViewModel.loadMore()
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws a rounded card in the theme's primary colour with the balance, three lines of caption text
 * and the recharge and withdraw buttons. It gets its language from LocalAppLanguage instead of a
 * parameter. Actions are passed in as callbacks, so the card holds no state and calls nothing
 * itself.
 */
@Composable
private fun BalanceCard(
    amount: Double?,
    showPlaceholder: Boolean,
    onRecharge: () -> Unit,
    onWithdraw: () -> Unit
) {
    val language = LocalAppLanguage.current
    // A known amount always wins over the placeholder flag. For example, 1234.5 gives "¥1234.50"
    // and 0.0 gives "¥0.00", even while showPlaceholder is true.
    val amountText = when {
        // String.format uses the device's default locale, which decides the decimal separator.
        amount != null -> String.format("¥%.2f", amount)
        // Without an amount, the flag chooses between a dash and a literal zero balance.
        showPlaceholder -> "—"
        else -> "¥0.00"
    }

    // Modifier order decides the layout. The outer padding spaces the card from the screen, the
    // background is drawn inside that padding, and the second padding insets the content from the
    // card's edge.
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .fillMaxWidth()
            .background(
                MaterialTheme.colorScheme.primary,
                shape = RoundedCornerShape(16.dp)
            )
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        L10nText(
            R.string.wallet_current_balance,
            language = language,
            style = MaterialTheme.typography.bodyMedium,
            color = Color.White.copy(alpha = 0.85f)
        )
        ThemedText(
            text = amountText,
            language = language,
            color = Color.White,
            fontSize = 36.sp,
            fontWeight = FontWeight.Bold
        )
        L10nText(
            R.string.wallet_balance_desc,
            language = language,
            style = MaterialTheme.typography.bodySmall,
            color = Color.White.copy(alpha = 0.8f)
        )
        L10nText(
            R.string.wallet_withdraw_tip,
            language = language,
            style = MaterialTheme.typography.labelSmall,
            color = Color.White.copy(alpha = 0.75f)
        )

        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Recharge inverts the card colours, with a white container and primary text, so it
            // stands out from the outlined withdraw button beside it.
            Button(
                onClick = onRecharge,
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.White,
                    contentColor = MaterialTheme.colorScheme.primary
                )
            ) {
                L10nText(R.string.wallet_recharge, language = language)
            }

            OutlinedButton(
                onClick = onWithdraw
            ) {
                // White is set on the label because the outlined button has no filled container
                // and sits directly on the primary background.
                L10nText(R.string.wallet_withdraw, language = language, color = Color.White)
            }
        }
    }
}

/**
 * Renders one transaction as a direction arrow, a title with an optional order number and a date,
 * and a signed amount on the right. isIncome selects the arrow and a shared colour rule. Title,
 * date and amount text come from methods on the item.
 */
@Composable
private fun TransactionRow(dto: WalletTransactionItemDto, language: AppLanguage) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Income shows an up arrow and anything else a down arrow.
        val iconText = if (dto.isIncome) "↑" else "↓"
        // Income uses a fixed green whatever the theme. Other rows use the theme's onSurface, and
        // the amount below repeats the same rule.
        val iconColor = if (dto.isIncome) Color(0xFF2E7D32) else MaterialTheme.colorScheme.onSurface
        ThemedText(
            text = iconText,
            language = language,
            modifier = Modifier.padding(end = 12.dp),
            color = iconColor,
            fontWeight = FontWeight.Bold
        )

        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ThemedText(
                text = dto.title(language),
                language = language,
                style = MaterialTheme.typography.bodyMedium
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The order number is left out when it is null, empty or whitespace only, so the
                // date alone fills the line.
                dto.orderNumber?.takeIf { it.isNotBlank() }?.let { orderNumber ->
                    ThemedText(
                        text = orderNumber,
                        language = language,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                ThemedText(
                    text = dto.formattedDate(),
                    language = language,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        }

        ThemedText(
            text = dto.signedAmountText(),
            language = language,
            color = if (dto.isIncome) Color(0xFF2E7D32) else MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.SemiBold
        )
    }
}
