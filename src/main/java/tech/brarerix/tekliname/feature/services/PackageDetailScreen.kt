/*
 * Shows one wedding package's details: it loads the package by id, then renders its gallery,
 * price, stats, descriptions, included services, limits, terms and merchant, plus a bottom bar for
 * booking and calling. PackageDetailScreen keeps three state values (the loaded detail, a loading
 * flag and an error message) that one LaunchedEffect fills and the Scaffold body reads in a fixed
 * order of cases. The helper composables only draw the data they are given. Taps are passed up
 * through onBack, onOpenService and onOpenMerchant, while booking and quoting go through the
 * shared conversation hub.
 */
package tech.brarerix.tekliname.feature.services

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Call
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.PackageDetailDto
import tech.brarerix.tekliname.core.models.PackageIncludedServiceDto
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TekliNameApi
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.feature.feed.FeedPresentation
import tech.brarerix.tekliname.ui.DetailBottomBar
import tech.brarerix.tekliname.ui.DetailLoadingState
import tech.brarerix.tekliname.ui.DetailSectionCard
import tech.brarerix.tekliname.ui.DetailTagChip
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.PosterImage
import tech.brarerix.tekliname.ui.RemoteImage
import tech.brarerix.tekliname.ui.ThemedText

/**
 * Screen for one package; packageId drives the fetch, and language picks between the UG and the
 * non-UG text at every label. onOpenService and onOpenMerchant default to no-ops, so callers that
 * don't navigate can leave them out. The screen shows exactly one of four states: loading, error
 * text, not found, or the full content.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PackageDetailScreen(
    packageId: Int,
    language: AppLanguage,
    onBack: () -> Unit,
    onOpenService: (Int) -> Unit = {},
    onOpenMerchant: (Int) -> Unit = {},
) {
    val context = LocalContext.current
    // The API client is built once per composition with the application context, so it does not
    // hold onto an Activity. It is never rebuilt while the screen stays on screen.
    val api = remember { TekliNameApi(ApiClient(TokenStore(context.applicationContext))) }
    // Null both before the first load finishes and after a failed load. A failed load clears any
    // earlier package, so stale content is not shown under an error.
    var detail by remember { mutableStateOf<PackageDetailDto?>(null) }
    // Starts as true so the first frame shows the loading state instead of falling through to the
    // not-found branch while detail is still null.
    var isLoading by remember { mutableStateOf(true) }
    // Holds the exception message from the last failed fetch. It stays null when the fetch
    // succeeds or when the exception had no message.
    var errorMessage by remember { mutableStateOf<String?>(null) }

    // Keyed on packageId, so a new id cancels the running load and starts another one.
    // Recomposition alone never starts a new fetch.
    LaunchedEffect(packageId) {
        // Both flags are reset before the fetch so that a retry for a new id first shows the
        // loading state, not the previous error.
        isLoading = true
        errorMessage = null
        try {
            // The fetch runs inside the effect's coroutine, and the result is written straight
            // into state, which triggers recomposition.
            detail = api.fetchPackageDetail(packageId)
        } catch (e: Exception) {
            detail = null
            // If the thrown exception has no message, errorMessage stays null and detail is null.
            // The body then shows the not-found text instead of an error.
            errorMessage = e.message
        } finally {
            // Runs after both success and failure, so the loading indicator can never stay up
            // after the fetch returns or throws.
            isLoading = false
        }
    }

    // The top bar is always present. The bottom bar only appears once detail is non-null, so it is
    // absent during the first load and after a failed one.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    ThemedText(
                        WeddingPlanStringRes.get(R.string.content_type_package, language),
                        language = language,
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The back icon has no content description.
                        Icon(Icons.Filled.ArrowBack, contentDescription = null)
                    }
                },
            )
        },
        bottomBar = {
            detail?.let { pkg ->
                val phone = pkg.merchant?.phone?.trim().orEmpty()
                // Both the quote and the submit-booking actions call launchMerchantBooking with
                // the same merchant, package and price (priceFen) fields. Only the quote action
                // also passes openConversation = true. The merchant shortcut is null when the
                // package has no merchantId. The phone value above has been trimmed, and it
                // becomes an empty string when the merchant or its phone is missing.
                DetailBottomBar(
                    primary = {
                        MerchantCommerceButtons(
                            title = if (language == AppLanguage.UG) "تاللانغان قاچىلىغۇچى" else "已选套餐",
                            selected = merchantPackageLines(pkg, language),
                            among = emptyList(),
                            serviceCountLabel = if (language == AppLanguage.UG) "مۇلازىمەت" else "项服务",
                            onOpenMerchant = pkg.merchantId?.let { id -> { onOpenMerchant(id) } },
                            onQuote = {
                                getSharedConversationHub().launchMerchantBooking(
                                    language = language,
                                    merchantId = pkg.merchantId,
                                    merchantName = pkg.merchant?.name,
                                    packageId = pkg.id,
                                    packageName = pkg.name,
                                    quoteAmount = pkg.priceFen,
                                    openConversation = true,
                                )
                            },
                            onSubmitBooking = {
                                getSharedConversationHub().launchMerchantBooking(
                                    language = language,
                                    merchantId = pkg.merchantId,
                                    merchantName = pkg.merchant?.name,
                                    packageId = pkg.id,
                                    packageName = pkg.name,
                                    quoteAmount = pkg.priceFen,
                                )
                            },
                        )
                    },
                    // The call button is only offered when the merchant has a phone number.
                    secondary = if (phone.isNotEmpty()) {
                        {
                            // The dial button is only built for a non-empty trimmed phone. For
                            // example, a phone of "  " trims to empty, so no button appears.
                            IconButton(
                                onClick = {
                                    try {
                                        // ACTION_DIAL opens the dialer with the number filled in
                                        // but does not place the call. FLAG_ACTIVITY_NEW_TASK lets
                                        // startActivity work even when the context is not an
                                        // Activity. If no app can handle the intent, the exception
                                        // is caught and the tap does nothing.
                                        context.startActivity(
                                            Intent(
                                                Intent.ACTION_DIAL,
                                                Uri.parse("tel:$phone"),
                                            ).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) },
                                        )
                                    } catch (_: ActivityNotFoundException) {
                                    }
                                },
                            ) {
                                // The call icon has no content description.
                                Icon(Icons.Filled.Call, contentDescription = null)
                            }
                        }
                    } else {
                        // With no phone number, DetailBottomBar receives null for its secondary
                        // slot.
                        null
                    },
                )
            }
        },
    ) { padding ->
        when {
            // The order of these branches matters. Loading wins over everything, an error wins
            // over a missing detail, and content is only reached when detail is non-null.
            isLoading -> DetailLoadingState(Modifier.padding(padding))
            errorMessage != null -> {
                // The error layout matches the not-found layout below: full size, scaffold padding
                // plus 24dp, with content aligned to the top start.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding)
                        .padding(24.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // errorMessage is a delegated state property, which can't be smart-cast, so
                    // orEmpty() gives a non-null String even though this branch already checked
                    // it.
                    ThemedText(errorMessage.orEmpty(), language = language)
                }
            }
            detail == null -> {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding)
                        .padding(24.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Reached when the load finished without an error message but no detail was
                    // set.
                    L10nText(R.string.packages_not_found, language = language)
                }
            }
            else -> {
                // Delegated state can't be smart-cast, so this relies on the detail == null branch
                // above having already handled the missing case.
                val pkg = detail!!
                // The whole content scrolls vertically. The gallery sits outside the inner
                // 16dp-padded column and adds its own horizontal padding.
                Column(
                    modifier = Modifier
                        .padding(padding)
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    packageGallerySection(pkg)
                    // All the text sections share 16dp side padding and 16dp gaps between them.
                    Column(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                    ) {
                        // The chip shows a fixed package label in either language, not data from
                        // the package.
                        DetailTagChip(
                            text = if (language == AppLanguage.UG) "يۈرۈش" else "套餐",
                        )
                        // A null or blank name is shown as an em dash so the title line never
                        // collapses.
                        ThemedText(
                            text = pkg.name.orEmpty().ifBlank { "—" },
                            language = language,
                            style = MaterialTheme.typography.titleLarge,
                            fontWeight = FontWeight.Bold,
                        )
                        // Bottom alignment lines up the larger price with the smaller
                        // strike-through price and the discount label.
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.Bottom,
                        ) {
                            // Each of the three price pieces is shown only when its helper returns
                            // non-null. For example, a null priceLabel with an original price
                            // present leaves only the struck-through original and any discount.
                            pkg.priceLabel()?.let { price ->
                                ThemedText(
                                    text = price,
                                    language = language,
                                    style = MaterialTheme.typography.titleMedium,
                                    color = MaterialTheme.colorScheme.error,
                                    fontWeight = FontWeight.Bold,
                                )
                            }
                            pkg.originalPriceLabel()?.let { original ->
                                ThemedText(
                                    text = original,
                                    language = language,
                                    style = MaterialTheme.typography.bodyMedium.copy(
                                        textDecoration = TextDecoration.LineThrough,
                                    ),
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                )
                            }
                            // The discount text is built from the integer percent. In UG it reads
                            // "$percent% …", and otherwise "省$percent%", for example 省20%.
                            pkg.discountPercentInt()?.let { percent ->
                                ThemedText(
                                    text = if (language == AppLanguage.UG) {
                                        "$percent% ئېتىبار"
                                    } else {
                                        "省$percent%"
                                    },
                                    language = language,
                                    style = MaterialTheme.typography.labelMedium,
                                    color = MaterialTheme.colorScheme.error,
                                )
                            }
                        }

                        // The stats line collects only the parts that exist. View and order counts
                        // appear only when greater than zero. For example, viewCount 120,
                        // orderCount 0 and no distance label give "120浏览" in the non-UG language.
                        // Adding orderCount 5 gives "120浏览 · 5单".
                        val stats = buildList {
                            pkg.viewCount?.takeIf { it > 0 }?.let { count ->
                                add(
                                    if (language == AppLanguage.UG) {
                                        "$count كۆرۈلدى"
                                    } else {
                                        "${count}浏览"
                                    },
                                )
                            }
                            pkg.orderCount?.takeIf { it > 0 }?.let { count ->
                                add(
                                    if (language == AppLanguage.UG) {
                                        "$count زاكاز"
                                    } else {
                                        "${count}单"
                                    },
                                )
                            }
                            // The distance label is added only when feedDistanceLabel returns
                            // non-null for this package's distanceKm and language.
                            FeedPresentation.feedDistanceLabel(pkg.distanceKm, language)?.let(::add)
                        }
                        // With no stats, the line is left out entirely instead of showing an empty
                        // row.
                        if (stats.isNotEmpty()) {
                            ThemedText(
                                text = stats.joinToString(" · "),
                                language = language,
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }

                        // The summary card is shown only when summaryText() returns non-null.
                        pkg.summaryText()?.let { summary ->
                            DetailSectionCard(
                                title = WeddingPlanStringRes.get(R.string.packages_description, language),
                            ) {
                                // The summary is shown as plain body text inside the card.
                                ThemedText(
                                    text = summary,
                                    language = language,
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                            }
                        }

                        // The detailed text is skipped when it only repeats the summary.
                        pkg.detailedText()?.takeIf { it != pkg.summaryText() }?.let { detailed ->
                            DetailSectionCard(
                                title = WeddingPlanStringRes.get(R.string.packages_detailed_description, language),
                            ) {
                                // Shown only when the detailed text exists and is not equal to
                                // summaryText().
                                ThemedText(
                                    text = detailed,
                                    language = language,
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                            }
                        }

                        // A null list and an empty list are treated the same: the
                        // included-services card is not drawn at all.
                        pkg.includedServices.orEmpty().takeIf { it.isNotEmpty() }?.let { services ->
                            DetailSectionCard(
                                title = WeddingPlanStringRes.get(R.string.packages_included_services, language),
                            ) {
                                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                                    // Each service row is clickable only when that service has a
                                    // serviceId, and tapping it passes that id to onOpenService.
                                    services.forEach { service ->
                                        IncludedServiceRow(
                                            language = language,
                                            item = service,
                                            onClick = service.serviceId?.let { id -> { onOpenService(id) } },
                                        )
                                    }
                                }
                            }
                        }

                        // The basic-info rows are label/value pairs, each added only when its
                        // number is positive, so zero or null values are hidden. For example,
                        // validPeriod 30 gives the pair 有效期 → 30天 in the non-UG language.
                        val infoRows = buildList<Pair<String, String>> {
                            pkg.validPeriod?.takeIf { it > 0 }?.let { days ->
                                add(
                                    (if (language == AppLanguage.UG) "كۈچكە ئىگە مۇددەت" else "有效期") to
                                        if (language == AppLanguage.UG) "$days كۈن" else "${days}天",
                                )
                            }
                            // The minimum advance booking is shown in days, using the same day
                            // suffix as the valid period.
                            pkg.minAdvanceBooking?.takeIf { it > 0 }?.let { days ->
                                add(
                                    (if (language == AppLanguage.UG) "ئالدىن زاكاز" else "最少提前预约") to
                                        if (language == AppLanguage.UG) "$days كۈن" else "${days}天",
                                )
                            }
                            // The usage count is shown as a bare number with no unit.
                            pkg.maxUsage?.takeIf { it > 0 }?.let { count ->
                                add(
                                    (if (language == AppLanguage.UG) "ئىشلىتىش قېتىمى" else "使用次数") to
                                        count.toString(),
                                )
                            }
                            // The limited quantity is shown as sold/total. A null soldQuantity
                            // counts as 0, so limitedQuantity 100 with no sold count shows
                            // "0/100".
                            pkg.limitedQuantity?.takeIf { it > 0 }?.let { qty ->
                                val sold = pkg.soldQuantity ?: 0
                                add(
                                    (if (language == AppLanguage.UG) "چەكلىك سانى" else "限量") to
                                        "$sold/$qty",
                                )
                            }
                        }
                        // The card is left out when none of the four values is positive.
                        if (infoRows.isNotEmpty()) {
                            DetailSectionCard(
                                title = if (language == AppLanguage.UG) "ئاساسىي ئۇچۇر" else "基本信息",
                            ) {
                                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                                    // Each pair is split into its label and value. The label sits
                                    // at the start and the value at the end of a full-width row.
                                    infoRows.forEach { (label, value) ->
                                        Row(
                                            modifier = Modifier.fillMaxWidth(),
                                            horizontalArrangement = Arrangement.SpaceBetween,
                                        ) {
                                            ThemedText(
                                                text = label,
                                                language = language,
                                                style = MaterialTheme.typography.bodyMedium,
                                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                            )
                                            ThemedText(
                                                text = value,
                                                language = language,
                                                style = MaterialTheme.typography.bodyMedium,
                                            )
                                        }
                                    }
                                }
                            }
                        }

                        // The terms card is shown only when termsText() returns non-null.
                        pkg.termsText()?.let { terms ->
                            DetailSectionCard(
                                title = WeddingPlanStringRes.get(R.string.packages_terms, language),
                            ) {
                                ThemedText(
                                    text = terms,
                                    language = language,
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                            }
                        }

                        // The cancellation card is shown only when cancellationText() returns
                        // non-null.
                        pkg.cancellationText()?.let { policy ->
                            DetailSectionCard(
                                title = WeddingPlanStringRes.get(R.string.packages_cancellation, language),
                            ) {
                                ThemedText(
                                    text = policy,
                                    language = language,
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                            }
                        }

                        // A null or blank merchant name hides the whole merchant card, even when
                        // merchantId is set. Merchant navigation then stays available only through
                        // the bottom bar.
                        val merchantName = pkg.merchant?.name?.takeIf { it.isNotBlank() }
                        if (merchantName != null) {
                            DetailSectionCard(
                                title = if (language == AppLanguage.UG) "سودىگەر" else "商户",
                            ) {
                                // Copied into a local val so the null checks below smart-cast, and
                                // so the click lambda captures a non-null Int.
                                val merchantId = pkg.merchantId
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .then(
                                            if (merchantId != null) {
                                                // The row is tappable only when there is a merchant
                                                // id.
                                                Modifier.clickable { onOpenMerchant(merchantId) }
                                            } else {
                                                // A bare Modifier adds nothing to the chain, so the
                                                // row is simply not clickable.
                                                Modifier
                                            },
                                        ),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    // The merchant name uses plain Text, not ThemedText, so no
                                    // language argument is passed. The weight lets the name take
                                    // the space left over after the arrow.
                                    Text(
                                        text = merchantName,
                                        modifier = Modifier.weight(1f),
                                        style = MaterialTheme.typography.bodyMedium,
                                        fontWeight = FontWeight.SemiBold,
                                    )
                                    // The arrow is drawn under the same condition as the clickable
                                    // modifier, so it only hints at rows that actually navigate.
                                    if (merchantId != null) {
                                        Icon(
                                            Icons.AutoMirrored.Filled.KeyboardArrowRight,
                                            contentDescription = null,
                                            tint = MaterialTheme.colorScheme.onSurfaceVariant,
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
}

/**
 * Draws the package images. With more than one gallery URL it uses a swipeable pager with a fixed
 * 240dp height. Otherwise it shows a single poster from the first URL, or null when the list is
 * empty. Both cases use 16dp side padding and a corner radius of 16.
 */
@Composable
private fun packageGallerySection(pkg: PackageDetailDto) {
    val urls = pkg.galleryUrls()
    if (urls.size > 1) {
        // The page count is read from urls.size through a lambda, and each page index maps
        // directly to urls[page].
        val pagerState = rememberPagerState(pageCount = { urls.size })
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxWidth()
                .height(240.dp)
                .padding(horizontal = 16.dp),
        ) { page ->
            PosterImage(url = urls[page], cornerRadius = 16)
        }
    } else {
        // Used for zero or one URL. firstOrNull() passes null for an empty list instead of
        // throwing, and no fixed height is set here, unlike the pager.
        PosterImage(
            url = urls.firstOrNull(),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            cornerRadius = 16,
        )
    }
}

/**
 * Draws one included service as a row: a 48dp thumbnail clipped to 10dp rounded corners, the name
 * with an optional quantity, and a trailing arrow. A null onClick makes the row non-interactive
 * and removes the arrow.
 */
@Composable
private fun IncludedServiceRow(
    language: AppLanguage,
    item: PackageIncludedServiceDto,
    onClick: (() -> Unit)?,
) {
    // The clickable modifier is added only when onClick is non-null, following the same pattern as
    // the merchant row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        RemoteImage(
            url = item.coverUrl(),
            modifier = Modifier
                .size(48.dp)
                .clip(RoundedCornerShape(10.dp)),
            10,
        )
        // The weighted column takes all the width not used by the thumbnail and the arrow, so long
        // names don't push the arrow off the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // A null or blank service name is shown as an em dash.
            ThemedText(
                text = item.serviceName.orEmpty().ifBlank { "—" },
                language = language,
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.SemiBold,
            )
            // Any non-null quantity is shown, including zero. For example, quantity 3 shows "×3",
            // and a null quantity hides the line.
            item.quantity?.let { qty ->
                ThemedText(
                    text = "×$qty",
                    language = language,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
        // The arrow appears only for clickable rows, matching the onClick check on the row
        // modifier.
        if (onClick != null) {
            Icon(
                Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
