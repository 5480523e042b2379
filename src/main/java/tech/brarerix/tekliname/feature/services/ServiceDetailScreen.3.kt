/*
 * Shows one service's detail page, loading it through a Koin-provided view model whenever
 * `serviceId` is non-null. The screen shows a loading view, an error view or the content,
 * depending on the collected state. The content is a `LazyColumn` with two keyed items: a media
 * header with bookmark and share actions over it, and a body with chips, the owner block, the
 * header section, a tab bar and a pager. The tab list is built from the loaded service, and each
 * pager page is matched to its tab by comparing label strings, not by fixed index. Toggling the
 * bookmark hands a message back to the previous screen and then pops this one.
 */
package tech.brarerix.tekliname.feature.services

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.outlined.Bookmark
import androidx.compose.material3.AssistChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.getString
import org.jetbrains.compose.resources.stringResource
import org.koin.androidx.compose.koinViewModel
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.ServiceDetailDto
import tech.brarerix.tekliname.ui.DetailMetaChip
import tech.brarerix.tekliname.ui.DetailTagChip
import tech.brarerix.tekliname.ui.ThemedText

@Composable
fun ServiceDetailScreen(serviceId: Int?, navController: NavController, language: AppLanguage, isLoggedIn: Boolean) {
    // `koinViewModel()` resolves the view model for the current `ViewModelStoreOwner`, so it and
    // its state outlive recompositions of this screen.
    val vm: ServiceDetailViewModel = koinViewModel()
    // Each new state emission recomposes the whole `Scaffold` body and re-evaluates the `when`
    // below.
    val state by vm.state.collectAsState()
    val scope = rememberCoroutineScope()

    // Keyed on `serviceId`, so a load runs on first composition and again whenever the id changes.
    // A null id starts no load at all.
    LaunchedEffect(serviceId) {
        serviceId?.let { vm.load(it) }
    }

    Scaffold { padding ->
        val s = state
        // Branch order matters: `loading` is checked first, so a reload that still holds an old
        // error or service shows only the loading view.
        when {
            s.loading -> {
                LoadingState(
                    Modifier
                        .fillMaxSize()
                        .padding(padding)
                        .background(MaterialTheme.colorScheme.background)
                )
            }
            // Also covers a finished load with no service and no error; the generic string is then
            // shown. Retry reloads only when `serviceId` is non-null.
            s.error != null || s.service == null -> {
                ErrorState(
                    message = s.error ?: stringResource(Res.string.error_generic),
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding)
                        .background(MaterialTheme.colorScheme.background),
                    onRetry = { serviceId?.let { vm.load(it) } }
                )
            }
            else -> {
                // The `!!` cannot fail here because the branch above already takes every
                // null-service state; `s` is a local snapshot, so the check and the read see the
                // same value.
                val dto = s.service!!
                // A non-null `order` field is the only thing that adds the order-details tab.
                val ord = dto.order != null
                // The FAQ tab appears only if at least one question has non-blank text in the
                // current language. An empty `faqs` list gives false.
                val hasFaq = dto.faqs.any { it.questionDisplay(language).isNotBlank() }

                // The fixed order is description, reviews, then the optional FAQ and order tabs.
                // Example: no usable FAQ but an order gives three tabs, where index 2 is order
                // details, not FAQ. That shifting is why pages are matched by label below.
                val tabs = buildList {
                    add(stringResource(Res.string.service_detail_description))
                    add(stringResource(Res.string.service_detail_reviews))
                    if (hasFaq) add(stringResource(Res.string.service_detail_faq))
                    if (ord) add(stringResource(Res.string.service_detail_order_details))
                }.toImmutableList()

                // The page count is read through the lambda, so it follows `tabs.size`, which
                // ranges from 2 to 4.
                val pager = rememberPagerState(pageCount = { tabs.size })
                // Used only to pick the tab bar's background color.
                val dark = isSystemInDarkTheme()
                val bg = MaterialTheme.colorScheme.background

                // The `Scaffold` padding is applied as content padding, so both items scroll
                // inside the system insets rather than being clipped by them.
                LazyColumn(
                    modifier = Modifier.fillMaxSize().background(bg),
                    contentPadding = padding,
                    verticalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    // ── Media — width-driven height, BackHandler placement
                    item(key = "media") {
                        // `maxW` holds the measured width in pixels, not dp. It is 0 on the first
                        // composition, so `mediaHeight` first receives 0 and then the real width
                        // after layout writes the state and triggers a recomposition.
                        val maxW = remember { mutableStateOf(0f) }
                        // System back pops the navigation stack. Because this handler sits inside
                        // a lazy item, it is registered only while that item is composed.
                        BackHandler { navController.popBackStack() }
                        // The black backdrop fills the area behind the media, and the action row
                        // is aligned to its top-end corner over the viewer.
                        Box(Modifier.fillMaxWidth().background(Color.Black)) {
                            // Capture maxWidth so callbacks below can use it.
                            Box(
                                Modifier
                                    .fillMaxWidth()
                                    .onGloballyPositioned { maxW.value = it.size.width.toFloat() }
                            ) {
                                // The viewer gets the service's resolved media as an immutable
                                // list, with no flag image. The viewer's own back action also pops
                                // the stack.
                                DetailMediaViewer(
                                    items            = dto.resolvedMediaItems().toImmutableList(),
                                    flagImageUrl     = null,
                                    height           = mediaHeight(maxW.value),
                                    onBackClick      = { navController.popBackStack() },
                                )
                            }
                            // Floating action row
                            Row(
                                modifier = Modifier.align(Alignment.TopEnd).padding(end = 8.dp, top = 8.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The button is 40dp with a semi-transparent black container so it
                                // stays visible over any media.
                                IconButton(
                                    onClick = {
                                        scope.launch {
                                            // A null `serviceId` ends the coroutine before
                                            // toggling. `r` true selects `msg_saved`, and false
                                            // selects `msg_removed`.
                                            val r = vm.toggleBookmark(serviceId ?: return@launch)
                                            val msg = getString(if (r) Res.string.msg_saved else Res.string.msg_removed)
                                            // The message is written under the key "snack" in the
                                            // previous entry's `savedStateHandle` before popping,
                                            // so the screen underneath can read it. With no
                                            // previous entry, the write is skipped but the pop
                                            // still happens.
                                            navController.previousBackStackEntry?.savedStateHandle?.set("snack", msg)
                                            navController.popBackStack()
                                        }
                                    },
                                    colors   = IconButtonDefaults.iconButtonColors(containerColor = Color.Black.copy(0.35f)),
                                    modifier = Modifier.size(40.dp)
                                ) {
                                    // The label and tint come from `s.isBookmarked` as of the last
                                    // composition: full white when bookmarked, 70% white
                                    // otherwise.
                                    Icon(
                                        Icons.Outlined.Bookmark,
                                        if (s.isBookmarked) stringResource(Res.string.action_bookmarked)
                                        else stringResource(Res.string.action_bookmark),
                                        tint     = if (s.isBookmarked) Color.White else Color.White.copy(alpha = 0.7f),
                                        modifier = Modifier.size(20.dp)
                                    )
                                }
                                // `urlSlug` is preferred, with a fallback to `slug`. The hashtags
                                // are built from the tier and the English category name, which may
                                // be null.
                                DetailShareButton(
                                    slug    = dto.urlSlug ?: dto.slug,
                                    tier    = dto.tier,
                                    hashtags = hashtagList(dto.tier, dto.category?.nameEn),
                                    modifier = Modifier.systemBarsPadding()
                                )
                            }
                        }
                        // This adds 8dp below the media on top of the list's 14dp item spacing.
                        Spacer(Modifier.height(8.dp))
                    }

                    // ── Main content ─────────────────────────────────────────
                    item(key = "content") {
                        // One item holds all the body content, so it is laid out as a single unit
                        // inside the lazy list.
                        Column(
                            modifier = Modifier.padding(horizontal = 16.dp),
                            verticalArrangement = Arrangement.spacedBy(14.dp)
                        ) {
                            // Billboard preview + category
                            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                                // The chip's 2dp top padding nudges it toward the category chip,
                                // which the row centers vertically.
                                DetailBillboardPreviewChip(tier = dto.tier, modifier = Modifier.padding(top = 2.dp))
                                // The category chip appears only for a non-null, non-blank English
                                // name, whatever the current language.
                                var cat = dto.category?.nameEn
                                if (!cat.isNullOrBlank()) DetailTagChip(cat)

                            }

                            // Brand card — service owner
                            dto.listedBy?.let { user ->
                                ServicDetailsBrandBlock(
                                    user      = user,
                                    language  = language,
                                    isLoggedIn = isLoggedIn,
                                    onSignIn  = { navController.navigate(Route.AuthGraph) },
                                    onClick   = { userSlug ->
                                        navController.navigate(Route.PublicProfile(userSlug))
                                    }
                                )
                            }
                            // Description (name + price + pills)
                            serviceHeaderSection(dto = dto, language = language)

                            // Tab bar
                            Box(
                                Modifier
                                    .fillMaxWidth()
                                    .background(
                                        if (dark)
                                            MaterialTheme.colorScheme.surfaceContainerLow
                                        else
                                            MaterialTheme.colorScheme.background,
                                        RoundedCornerShape(50)
                                    )
                            ) {
                                // `CategoryTabs` shares `pager` with the `HorizontalPager` below.
                                // Swiping is disabled there, so page changes come only through
                                // this shared state.
                                CategoryTabs(tabs, pager)
                            }

                            // Pager
                            HorizontalPager(
                                state    = pager,
                                pageSpacing = 8.dp,
                                modifier = Modifier.fillMaxWidth(),
                                userScrollEnabled = false,
                                verticalAlignment = Alignment.Top
                            ) { idx ->
                                when {
                                    // Each page compares its tab label with the localized string
                                    // to choose its content. A null description leaves this page
                                    // empty.
                                    tabs[idx] == stringResource(Res.string.service_detail_description) ->
                                        dto.description(language)?.let { html ->
                                            ItemSectionContent {
                                                rtext(
                                                    html = html,
                                                    modifier = Modifier.fillMaxWidth()
                                                )
                                            }
                                        }

                                    // If `serviceId` is null, the early return leaves the reviews
                                    // section with no content.
                                    tabs[idx] == stringResource(Res.string.service_detail_reviews) ->
                                        ItemSectionContent {
                                            ServiceReviewsHeatmap(
                                                serviceId = serviceId ?: return@ItemSectionContent,
                                                dto = dto,
                                                language = language,
                                                isLoggedIn = isLoggedIn
                                            )
                                        }

                                    // The full `faqs` list is passed on, including entries whose
                                    // question is blank in this language.
                                    tabs[idx] == stringResource(Res.string.service_detail_faq) ->
                                        ItemSectionContent {
                                            DetailsFaqList(dto.faqs, language)
                                        }

                                    // The tab exists because the `order` field is non-null, but
                                    // the HTML comes from `order(language)`. When that is null,
                                    // the section has no card.
                                    tabs[idx] == stringResource(Res.string.service_detail_order_details) ->
                                        ItemSectionContent {
                                            dto.order(language)?.let { html ->
                                                ContentCard(
                                                    modifier = Modifier.fillMaxWidth(),
                                                    contentPadding = PaddingValues(12.dp)
                                                ) {
                                                    // The order HTML is rendered the same way as the
                                                    // description, inside a card with 12dp padding.
                                                    rtext(
                                                        html = html,
                                                        modifier = Modifier.fillMaxWidth()
                                                    )
                                                }
                                            }
                                        }
                                }
                            }

                            // This leaves 24dp of space below the pager at the end of the list.
                            Spacer(Modifier.height(24.dp))
                        }
                    }
                }
            }
        }
    }

}
