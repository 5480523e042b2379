/*
 * Shows a two-tab coupon screen: the first tab lists coupons that can be claimed, and the second
 * lists the user's own coupons filtered by unused, used or expired. A single LaunchedEffect, keyed
 * on the tab, the status filter and a reload counter, fetches the matching list on the IO
 * dispatcher into remembered state. The layout then shows loading, error or list content from that
 * state. Claiming a coupon from the first tab switches to the second tab's unused filter, so the
 * owned list is fetched again. CouponCardRow draws one coupon for either tab, with either a claim
 * button or its status.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.PlatformCouponCardDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

/** 优惠券中心. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CouponCenterScreen(language: AppLanguage, onClose: () -> Unit = {}) {
  val ctx = LocalContext.current
  // remember keeps one client for the life of this composition instead of building a new one on
  // every recomposition; it is built from the application context.
  val api = remember {
    val ts = TokenStore(ctx.applicationContext)
    TekliNameApi(ApiClient(ts))
  }
  val scope = rememberCoroutineScope()
  var tab by remember { mutableIntStateOf(0) }
  var mineFilter by remember { mutableIntStateOf(0) }
  val mineFilters = listOf("unused", "used", "expired")
  // Each tab keeps its own last result, but a tab switch still shows the loading text until that
  // tab's fetch finishes.
  val available = remember { mutableStateOf<List<PlatformCouponCardDto>>(emptyList()) }
  val mine = remember { mutableStateOf<List<PlatformCouponCardDto>>(emptyList()) }
  // Starts true so the first frame shows loading before the effect has run.
  val loading = remember { mutableStateOf(true) }
  val loadError = remember { mutableStateOf<String?>(null) }
  var claimMessage by remember { mutableStateOf<String?>(null) }
  // Bumped to reload the current list without changing tab or filter
  var reloadKey by remember { mutableIntStateOf(0) }

  // A change to any key cancels the running fetch and starts a new one. For example, tapping the
  // "used" chip sets mineFilter to 1, and the new run fetches with "used".
  LaunchedEffect(tab, mineFilter, reloadKey) {
    loading.value = true
    loadError.value = null
    try {
      if (tab == 0) {
        available.value = withContext(Dispatchers.IO) { api.fetchAvailableCoupons() }
      } else {
        mine.value = withContext(Dispatchers.IO) {
          api.fetchMyPlatformCoupons(mineFilters[mineFilter])
        }
      }
    } catch (e: CancellationException) {
      // Rethrown so that a cancellation caused by a key change is not reported as a load error.
      throw e
    } catch (e: Exception) {
      // Falls back to toString so that an exception without a message still produces non-null
      // error text.
      loadError.value = e.message ?: e.toString()
    } finally {
      // A cancelled run leaves loading alone, because the run that replaced it has already set it
      // to true.
      if (isActive) loading.value = false
    }
  }

  Scaffold(
    topBar = {
      TopAppBar(
        title = { L10nText(R.string.profile_coupon, language = language) },
        navigationIcon = {
          CouponCenterBackButton(onClose, language)
        },
      )
    },
  ) { pad ->
    Column(Modifier.fillMaxSize().padding(pad).padding(12.dp)) {
      TabRow(selectedTabIndex = tab) {
        Tab(
          selected = tab == 0,
          onClick = { tab = 0 },
          text = { L10nText(R.string.coupon_tab_available, language = language) },
        )
        Tab(
          selected = tab == 1,
          onClick = { tab = 1 },
          text = { L10nText(R.string.coupon_tab_mine, language = language) },
        )
      }
      Spacer(Modifier.height(8.dp))
      if (tab == 1) {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), modifier = Modifier.fillMaxWidth()) {
          val labels = listOf(R.string.coupon_status_unused, R.string.coupon_status_used, R.string.coupon_status_expired)
          labels.forEachIndexed { i, res ->
            FilterChip(
              selected = mineFilter == i,
              onClick = { mineFilter = i },
              label = { L10nText(res, language = language) },
            )
          }
        }
        Spacer(Modifier.height(8.dp))
      }
      // The claim result message stays above the list until the next claim attempt clears it.
      claimMessage?.let {
        Text(it, color = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.height(8.dp))
      }
      when {
        // Branch order matters: loading hides any error, and an error hides both lists.
        loading.value -> L10nText(R.string.common_loading, language = language)
        loadError.value != null -> {
          Column {
            Text(loadError.value ?: "", color = MaterialTheme.colorScheme.error)
            // Bumping reloadKey reruns the effect with the same tab and filter.
            OutlinedButton(
              onClick = {
                reloadKey++ // retrigger effect
              },
            ) { L10nText(R.string.common_retry, language = language) }
          }
        }
        tab == 0 -> {
          val list = available.value
          if (list.isEmpty()) {
            L10nText(R.string.coupon_no_available, language = language)
          } else {
            LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
              // Items are keyed by config id, or by name when the id is null.
              items(list, key = { it.platformCouponConfigId ?: it.name.orEmpty() }) { dto ->
                Card(modifier = Modifier.fillMaxWidth()) {
                  CouponCardRow(
                    dto = dto,
                    language = language,
                    claimable = true,
                    onClaim = {
                      val id = dto.platformCouponConfigId ?: return@CouponCardRow
                      claimMessage = null
                      scope.launch {
                        // The claim runs in the screen's composition scope, so it is cancelled if
                        // the screen leaves composition.
                        try {
                          val res = withContext(Dispatchers.IO) { api.claimPlatformCoupon(id) }
                          // A claim counts as successful only when the response has the success
                          // flag and a claimed coupon.
                          if (res.success && res.claimed != null) {
                            mineFilter = 0
                            tab = 1
                            // All three writes happen in the same coroutine step, so the effect
                            // sees them together and restarts once with tab 1, filter "unused".
                            reloadKey++
                          } else {
                            // Used when the response gives no message of its own.
                            claimMessage = res.message ?: "领取失败"
                          }
                        } catch (e: Exception) {
                          claimMessage = e.message
                        }
                      }
                    },
                  )
                }
              }
            }
          }
        }
        else -> {
          val list = mine.value
          if (list.isEmpty()) {
            L10nText(R.string.coupon_no_mine, language = language)
          } else {
            LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
              // Owned coupons are keyed by position, since names may repeat within the fetched
              // list.
              itemsIndexed(list, key = { i, _ -> i }) { _, dto ->
                Card(modifier = Modifier.fillMaxWidth()) {
                  CouponCardRow(
                    dto = dto,
                    language = language,
                    claimable = false,
                    onClaim = {},
                  )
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
 * Draws one coupon's details in a column. The discount and the claim button or status go in a top
 * row, followed by the name and any optional description, minimum amount and expiry lines.
 * Optional text that is null or blank is skipped. onClaim is only wired to a button when claimable
 * is true.
 */
@Composable
internal fun CouponCardRow(
  dto: PlatformCouponCardDto,
  language: AppLanguage,
  claimable: Boolean,
  onClaim: () -> Unit,
) {
  Column(Modifier.fillMaxWidth().padding(12.dp)) {
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
      // toInt truncates, so a discount of 12.9 shows as ¥12.
      ThemedText(
        "¥${dto.displayDiscount.toInt()}",
        language = language,
        style = MaterialTheme.typography.headlineSmall.copy(color = MaterialTheme.colorScheme.primary),
      )
      if (claimable) {
        Button(onClick = onClaim) { L10nText(R.string.coupon_claim, language = language) }
      } else {
        // A null status shows as an empty label, which keeps the row layout unchanged.
        ThemedText(dto.status ?: "", language = language, style = MaterialTheme.typography.labelSmall)
      }
    }
    ThemedText(dto.name ?: "", language = language, style = MaterialTheme.typography.titleMedium)
    dto.description?.takeIf { it.isNotBlank() }?.let {
      ThemedText(it, language = language, style = MaterialTheme.typography.bodySmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant))
    }
    // A null minimum counts as 0, so the threshold line appears only for positive amounts; 99.5 is
    // shown as 99. The !! below runs only after this check has seen a non-null value.
    if ((dto.minAmount ?: 0.0) > 0) {
      L10nText(R.string.coupon_min_amount, *arrayOf(dto.minAmount!!.toInt()), language = language, style = MaterialTheme.typography.labelSmall)
    }
    // A missing or blank expiry date is skipped rather than drawn as an empty label.
    dto.validUntil?.takeIf { it.isNotBlank() }?.let {
      L10nText(R.string.common_valid_until, *arrayOf(it), language = language, style = MaterialTheme.typography.labelSmall.copy(color = MaterialTheme.colorScheme.onSurfaceVariant))
    }
  }
}
