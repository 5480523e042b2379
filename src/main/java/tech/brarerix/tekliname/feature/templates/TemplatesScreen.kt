/*
 * Builds the templates tab as a nested navigation graph: it starts at a template list and routes
 * to a detail page, an editor, a public invitation page and RSVP management, each keyed by integer
 * path arguments. The list screen reads its state from TemplatesViewModel and loads either a
 * category or the initial page, depending on WeddingPlanTemplatePickStore. The detail screen
 * collects many flows from TemplateDetailViewModel and turns them into dialogs and navigation.
 * When an editor invitation id appears, it navigates to the editor and then calls
 * consumeEditorRoute, but it first shows any pending sync summary. WeddingPlanTemplatePickStore is
 * global state that switches both screens into plan-pick mode.
 */
package tech.brarerix.tekliname.feature.templates

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.MessageTextDirection
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.TemplateListItemDto
import tech.brarerix.tekliname.core.models.TemplateSort
import tech.brarerix.tekliname.core.models.WeddingPlanLabels
import tech.brarerix.tekliname.core.models.WeddingPlanTemplatePickStore
import tech.brarerix.tekliname.core.network.UserProfileDto
import tech.brarerix.tekliname.feature.home.RsvpManageRoute
import tech.brarerix.tekliname.feature.main.PublicInvitationRoute
import tech.brarerix.tekliname.feature.profile.PlanTemplatePickGuide
import tech.brarerix.tekliname.ui.AppText
import tech.brarerix.tekliname.ui.DetailBottomBar
import tech.brarerix.tekliname.ui.DetailMetaChip
import tech.brarerix.tekliname.ui.DetailPriceBlock
import tech.brarerix.tekliname.ui.DetailSectionCard
import tech.brarerix.tekliname.ui.DetailTagChip
import tech.brarerix.tekliname.ui.H5TemplateBadge
import tech.brarerix.tekliname.ui.PosterImage
import tech.brarerix.tekliname.ui.ThemedText

@Composable
fun TemplatesScreen(language: AppLanguage, dto: UserProfileDto?) {
    // The controller is remembered for this composition, so the graph keeps its own back stack.
    // Every route string declared below must match the navigate calls made on this controller, in
    // this file and in the screens it hosts.
    val navController = rememberNavController()

    NavHost(navController, startDestination = "list") {
        composable("list") {
            TemplatesListScreen(
                language,
                onOpenDetail = { id -> navController.navigate("detail/$id") },
                onOpenEditor = { invitationId, templateId ->
                    navController.navigate("editor/$invitationId/$templateId")
                },
            )
        }
        // The id is parsed as an Int path segment. If the arguments bundle is missing, the id
        // falls back to 0, which is then passed to the detail view model like any other id.
        composable(
            "detail/{id}",
            arguments = listOf(navArgument("id") { type = NavType.IntType }),
        ) { backStackEntry ->
            val id = backStackEntry.arguments?.getInt("id") ?: 0
            // The logged-in flag comes only from whether a profile dto was supplied. The user id
            // is null when the user is logged out.
            TemplateDetailScreen(id, language, navController, dto != null, dto?.id)
        }
        composable(
            "editor/{invitationId}/{templateId}",
            arguments = listOf(
                navArgument("invitationId") { type = NavType.IntType },
                navArgument("templateId") { type = NavType.IntType },
            ),
        ) {
            // Both ids are declared as Int arguments but are not passed to EditorRoute directly.
            // The list and detail screens build this route as "editor/$invitationId/$templateId",
            // so the two shapes must stay in step.
            EditorRoute(language, navController)
        }
        // The editor's 查看 and 管理宾客 open these, as in the Feed graph.
        composable(
            "public/{invitationId}",
            arguments = listOf(navArgument("invitationId") { type = NavType.IntType }),
        ) {
            // PublicInvitationRoute returns a composable content lambda. It is invoked here with
            // the destination's scope as receiver and the current back stack entry.
            PublicInvitationRoute(language, dto, navController)(this, it)
        }
        composable(
            "rsvp/manage/{invitationId}",
            arguments = listOf(navArgument("invitationId") { type = NavType.IntType }),
        ) {
            // This uses the same invocation pattern, but this route gets only the language and not
            // the profile.
            RsvpManageRoute(language)(this, it)
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun TemplatesListScreen(
    language: AppLanguage,
    onOpenDetail: (Int) -> Unit,
    onOpenEditor: (invitationId: Int, templateId: Int) -> Unit,
) {
    val context = LocalContext.current
    // The factory needs a Context. Inside a NavHost destination, viewModel() is scoped to the
    // "list" back stack entry, so the list state survives a trip to the detail screen and back.
    val vm: TemplatesViewModel = viewModel(factory = TemplatesViewModel.factory(context))
    val state by vm.state.collectAsState()
    // This holds the search text given to the content. Because it uses remember rather than
    // rememberSaveable, it is lost if the activity is recreated.
    val query = remember { mutableStateOf("") }
    // A non-null value means the HTML preview dialog is showing for that template id. Setting it
    // to null closes the dialog.
    val previewTemplateId = remember { mutableStateOf<Int?>(null) }

    // Plan-pick mode is copied from the global store into Compose state. Later changes to the
    // store are seen only when this holder is refreshed, either by the LaunchedEffect below or by
    // TemplatesListActions, which receives the holder.
    val planPickActive = remember { mutableStateOf(WeddingPlanTemplatePickStore.isActive()) }
    val isPlanPickMode = planPickActive.value
    // In plan-pick mode the title asks the user to pick a template for a wedding plan; otherwise
    // it is the ordinary tab title.
    val listTitle = if (isPlanPickMode) {
        stringResource(tech.brarerix.tekliname.R.string.wedding_plans_pick_template)
    } else {
        stringResource(tech.brarerix.tekliname.R.string.tab_templates)
    }

    // This effect runs again when the language changes, not when the store changes. It resyncs
    // plan-pick mode and then picks what to load. It filters by category only when a plan id is
    // pending and the event type is a real category. For example, a pending plan with event type
    // "wedding" calls setCategory, while a null, blank or "all" type calls loadInitial.
    LaunchedEffect(language) {
        planPickActive.value = WeddingPlanTemplatePickStore.isActive()
        val pendingEventType = WeddingPlanTemplatePickStore.pendingEventType
        if (WeddingPlanTemplatePickStore.pendingPlanId != null && !pendingEventType.isNullOrBlank() && pendingEventType != "all") {
            vm.setCategory(pendingEventType, language)
        } else {
            vm.loadInitial(language)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(listTitle) },
                actions = {
                    TemplatesListActions(isPlanPickMode, vm, language, planPickActive)
                },
            )
        },
    ) { padding ->
        PullToRefreshBox(
            isRefreshing = state.isLoading,
            onRefresh = { vm.reload(language) },
            modifier = Modifier.padding(padding),
        ) {
            // The content gets vm.state as a State object, not the unwrapped value. query and
            // previewTemplateId are passed as mutable holders, so the content can write the search
            // text and open the preview.
            TemplatesListScreenContent(vm.state.collectAsState(), vm, language, isPlanPickMode, query, onOpenDetail, previewTemplateId)
        }
    }

    // The dialog shows for as long as an id is set. Dismissing clears the id. Confirming hands the
    // invitation and template ids to onOpenEditor, which navigates to the editor route.
    previewTemplateId.value?.let { previewId ->
        TemplateHtmlPreviewDialog(
            templateId = previewId,
            language = language,
            onDismiss = { previewTemplateId.value = null },
            onConfirm = onOpenEditor,
        )
    }
}

@Composable
internal fun SortPicker(selected: TemplateSort, language: AppLanguage, onSelected: (TemplateSort) -> Unit) {
    // Only the icon click opens the menu. Both dismissing the menu and picking an option close it.
    var expanded by remember { mutableStateOf(false) }
    // Each sort value is paired with its label resource. This list sets the menu order and also
    // serves as the lookup for the icon's description.
    val options = listOf(
        TemplateSort.HOT to tech.brarerix.tekliname.R.string.templates_sort_hot,
        TemplateSort.NEW to tech.brarerix.tekliname.R.string.templates_sort_new,
        TemplateSort.PRICE_LOW to tech.brarerix.tekliname.R.string.templates_sort_price_low,
        TemplateSort.PRICE_HIGH to tech.brarerix.tekliname.R.string.templates_sort_price_high,
    )
    Box {
        IconButton(onClick = { expanded = true }) {
            // If the selected sort is not one of the four options, the icon's description falls
            // back to the "hot" label.
            val currentLabel = options.firstOrNull { it.first == selected }?.second
            Icon(
                Icons.Default.Tune,
                contentDescription = WeddingPlanStringRes.get(currentLabel ?: tech.brarerix.tekliname.R.string.templates_sort_hot, language),
                tint = MaterialTheme.colorScheme.primary,
            )
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // The menu is closed before onSelected is called, so each pick reports exactly one new
            // sort.
            for ((value, labelRes) in options) {
                DropdownMenuItem(
                    text = { Text(WeddingPlanStringRes.get(labelRes, language)) },
                    onClick = {
                        expanded = false
                        onSelected(value)
                    },
                    trailingIcon = if (value == selected) {
                        {
                            Icon(
                                Icons.Default.Done,
                                contentDescription = null,
                                tint = MaterialTheme.colorScheme.primary,
                            )
                        }
                    } else {
                        null
                    },
                )
            }
        }
    }
}

@Composable
internal fun TemplateGridCard(
    template: TemplateListItemDto,
    language: AppLanguage,
    onClick: () -> Unit,
) {
    // H5 and ordinary templates get different test tags so UI tests can find either kind by id.
    // For example, id 12 gives "template.h5.card.12" or "template.card.12".
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .testTag(
                if (template.isH5Template()) {
                    "template.h5.card.${template.id}"
                } else {
                    "template.card.${template.id}"
                },
            )
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
    ) {
        Box {
            // The poster is full width and at least 200dp tall. The gradient overlay below takes
            // this box's size through matchParentSize.
            PosterImage(
                url = template.coverUrl(),
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 200.dp),
            )
            // The gradient runs from transparent at the top to 55% black at the bottom, darkening
            // the area where the white text is drawn.
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .background(
                        Brush.verticalGradient(
                            listOf(Color.Transparent, Color.Black.copy(alpha = 0.55f)),
                        ),
                    ),
            )
            // H5 templates also get a corner badge, tagged by id in the same way as the card.
            if (template.isH5Template()) {
                H5TemplateBadge(
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(8.dp)
                        .testTag("template.h5.badge.${template.id}"),
                )
            }
            Column(
                Modifier
                    .align(Alignment.BottomStart)
                    .fillMaxWidth()
                    .padding(10.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // Names that resolve as right-to-left use bodySmall instead of titleSmall. Both
                // styles are then recolored white to show on the dark gradient.
                val name = template.displayName(language)
                AppText(
                    name,
                    language,
                    style = if (MessageTextDirection.resolve(name, language) == MessageTextDirection.RTL) {
                        MaterialTheme.typography.bodySmall
                    } else {
                        MaterialTheme.typography.titleSmall
                    }.copy(color = Color.White),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A 999dp corner radius is larger than half the label's height, so the price
                    // background is drawn as a pill.
                    Text(
                        template.priceLabel(language),
                        modifier = Modifier
                            .clip(RoundedCornerShape(999.dp))
                            .background(Color.White.copy(alpha = 0.22f))
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        color = Color.White,
                        style = MaterialTheme.typography.labelMedium,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                    )
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                        // View and favorite counts appear only when present and above zero. For
                        // example, a viewCount of null or 0 hides the eye icon, while 15 shows
                        // "15".
                        template.viewCount?.takeIf { it > 0 }?.let { views ->
                            Row(horizontalArrangement = Arrangement.spacedBy(3.dp), verticalAlignment = Alignment.CenterVertically) {
                                Icon(Icons.Default.Visibility, contentDescription = null, modifier = Modifier.size(12.dp), tint = Color.White.copy(alpha = 0.9f))
                                Text(views.toString(), color = Color.White.copy(alpha = 0.9f), style = MaterialTheme.typography.labelSmall)
                            }
                        }
                        template.favoriteCount?.takeIf { it > 0 }?.let { likes ->
                            Row(horizontalArrangement = Arrangement.spacedBy(3.dp), verticalAlignment = Alignment.CenterVertically) {
                                Icon(Icons.Default.Favorite, contentDescription = null, modifier = Modifier.size(12.dp), tint = Color.White.copy(alpha = 0.9f))
                                Text(likes.toString(), color = Color.White.copy(alpha = 0.9f), style = MaterialTheme.typography.labelSmall)
                            }
                        }
                    }
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TemplateDetailScreen(
    templateId: Int,
    language: AppLanguage,
    navController: NavHostController,
    isLoggedIn: Boolean = false,
    currentUserId: Int? = null,
    onClose: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    // The key combines the template id and login state, for example "7-true" and "7-false". A
    // change in either one gives a separate view model, built by the factory with matching
    // arguments.
    val vm: TemplateDetailViewModel = viewModel(
        factory = TemplateDetailViewModel.factory(context, templateId, isLoggedIn),
        key = "$templateId-$isLoggedIn",
    )
    val detail by vm.detail.collectAsState()
    val isLoading by vm.isLoading.collectAsState()
    val isPreparing by vm.isPreparing.collectAsState()
    val isPurchasing by vm.isPurchasing.collectAsState()
    val paymentPending by vm.paymentPending.collectAsState()
    val editorInvitationId by vm.editorInvitationId.collectAsState()
    val errorMessage by vm.errorMessage.collectAsState()
    val isFavorited by vm.isFavorited.collectAsState()
    val isTogglingFavorite by vm.isTogglingFavorite.collectAsState()
    val showPreviewDialog = remember { mutableStateOf(false) }
    val didAutoOpenPreview = remember { mutableStateOf(false) }
    // This is read straight from the global store on each recomposition and is not held in state.
    // A change made elsewhere appears only when this screen recomposes.
    val isPlanPickMode = WeddingPlanTemplatePickStore.isActive()

    LaunchedEffect(templateId) {
        // Loading is keyed on templateId, so it runs again only if the composable is reused with a
        // different id.
        vm.load()
    }

    // The preview opens automatically, at most once per screen instance, when plan-pick mode is on
    // and the loaded detail has HTML content. didAutoOpenPreview stops it from reopening after the
    // user closes it, even when a new detail id runs the effect again.
    LaunchedEffect(detail?.id, isPlanPickMode) {
        if (isPlanPickMode && detail?.hasHtmlContent == true && !didAutoOpenPreview.value) {
            didAutoOpenPreview.value = true
            showPreviewDialog.value = true
        }
    }

    val generateSyncSummary by vm.generateSyncSummary.collectAsState()
    // This navigates to the editor as soon as an invitation id appears, unless a sync summary is
    // pending. In that case the dialog below navigates after the user acknowledges it. Every path
    // to the editor from the view model's id calls consumeEditorRoute after navigate.
    LaunchedEffect(editorInvitationId, generateSyncSummary) {
        val id = editorInvitationId ?: return@LaunchedEffect
        if (generateSyncSummary != null) return@LaunchedEffect
        navController.navigate("editor/$id/$templateId")
        vm.consumeEditorRoute()
    }
    // The delegated property is copied to a local val so the non-null check can smart-cast it for
    // the dialog text.
    val summary = generateSyncSummary
    if (summary != null && editorInvitationId != null) {
        val invId = editorInvitationId!!
        // Dismissing and confirming run the same three steps in the same order: clear the summary,
        // navigate to the editor, then consume the route.
        AlertDialog(
            onDismissRequest = {
                vm.dismissGenerateSummary()
                navController.navigate("editor/$invId/$templateId")
                vm.consumeEditorRoute()
            },
            confirmButton = {
                TextButton(onClick = {
                    vm.dismissGenerateSummary()
                    navController.navigate("editor/$invId/$templateId")
                    vm.consumeEditorRoute()
                }) { Text(stringResource(tech.brarerix.tekliname.R.string.push_ok)) }
            },
            title = { Text(stringResource(tech.brarerix.tekliname.R.string.wedding_plan_generate_invitation_info_title)) },
            text = { Text(WeddingPlanLabels.formatSyncSummaryMessage(summary, language)) },
        )
    }

    if (showPreviewDialog.value) {
        // Here the dialog hides itself before navigating. The route uses the template id reported
        // by the dialog, not the screen's templateId.
        TemplateHtmlPreviewDialog(
            templateId = templateId,
            language = language,
            onDismiss = { showPreviewDialog.value = false },
            onConfirm = { invitationId, loadedTemplateId ->
                showPreviewDialog.value = false
                navController.navigate("editor/$invitationId/$loadedTemplateId")
            },
        )
    }

    // This dialog only acknowledges the state. Both the OK button and dismissing call
    // dismissPaymentPending.
    if (paymentPending) {
        AlertDialog(
            onDismissRequest = { vm.dismissPaymentPending() },
            confirmButton = {
                TextButton(onClick = { vm.dismissPaymentPending() }) {
                    Text(stringResource(tech.brarerix.tekliname.R.string.push_ok))
                }
            },
            title = { Text(stringResource(tech.brarerix.tekliname.R.string.templates_purchase_now)) },
            text = { Text(stringResource(tech.brarerix.tekliname.R.string.templates_payment_pending)) },
        )
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { TemplateDetailTitle(detail, language) },
                navigationIcon = {
                    TemplateDetailNavIcon(onClose, navController)
                },
                actions = {
                    TemplateDetailActions(
                        isLoggedIn,
                        vm,
                        isTogglingFavorite,
                        detail,
                        isFavorited,
                    )
                },
            )
        },
        bottomBar = {
            detail?.let { t ->
                DetailBottomBar(
                    primary = {
                        TemplateDetailBottomPrimary(
                            vm,
                            isPreparing,
                            isPurchasing,
                            t,
                            language,
                        )
                    },
                    secondary = if (t.hasHtmlContent == true) {
                        { TemplateDetailBottomPreview(showPreviewDialog, language) }
                    } else {
                        null
                    },
                )
            }
        },
    ) { inner ->
        val t = detail
        // The loading spinner takes precedence. With no detail, the screen shows the view model's
        // error or a generic no-data text; otherwise it shows the full content.
        if (isLoading) {
            Box(Modifier.fillMaxSize().padding(inner), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else if (t == null) {
            Box(Modifier.fillMaxSize().padding(inner), contentAlignment = Alignment.Center) {
                Text(errorMessage ?: stringResource(tech.brarerix.tekliname.R.string.common_no_data))
            }
        } else {
            Column(
                Modifier
                    .fillMaxSize()
                    .padding(inner)
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // In plan-pick mode a guide is placed above the media.
                if (isPlanPickMode) {
                    PlanTemplatePickGuide(language)
                }
                TemplateMediaSection(t.templateVideoUrl(), t.previewImageUrls())

                // The category chip is shown only for a non-null, non-blank category.
                t.category?.takeIf { it.isNotBlank() }?.let { cat ->
                    DetailTagChip(cat)
                }

                ThemedText(
                    text = t.displayName(language).orEmpty(),
                    language = language,
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold,
                )

                DetailPriceBlock(t.price, t.originalPrice, t.purchased, language)

                // Engagement meta chips
                Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                    // Each engagement chip is shown only when its value is present and positive.
                    // The rating is formatted to one decimal with the default locale, so 4.26
                    // shows "4.3".
                    t.viewCount?.takeIf { it > 0 }?.let { v -> DetailMetaChip(Icons.Default.Visibility, v.toString()) }
                    t.downloadCount?.takeIf { it > 0 }?.let { d -> DetailMetaChip(Icons.Default.Visibility, d.toString()) }
                    t.favoriteCount?.takeIf { it > 0 }?.let { f -> DetailMetaChip(Icons.Default.Favorite, f.toString()) }
                    t.avgRating?.takeIf { it > 0.0 }?.let { r -> DetailMetaChip(Icons.Default.Star, "%.1f".format(r)) }
                }

                // The intro card is left out when the localized description is null or blank.
                val descriptionText = t.displayDescription(language)
                if (!descriptionText.isNullOrBlank()) {
                    DetailSectionCard(WeddingPlanStringRes.get(tech.brarerix.tekliname.R.string.templates_intro, language)) {
                        TemplateDescriptionText(descriptionText, language)
                    }
                }

                val tags = t.tagList()
                if (tags.isNotEmpty()) {
                    // The tags scroll horizontally and are read by index from the list built
                    // above.
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        items(tags.size) { index ->
                                TemplateTagChip(tags[index])
                        }
                    }
                }

                // Reviews are loaded with the route's templateId. Purchase and login state decide
                // what the section allows.
                TemplateReviewsSection(
                    templateId = templateId,
                    purchased = t.purchased,
                    isLoggedIn = isLoggedIn,
                    currentUserId = currentUserId,
                    language = language,
                )

                // The error text is also shown below the loaded content, so failures after
                // loading, such as a purchase or favorite action, stay visible.
                errorMessage?.let {
                    Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                }
                // This adds 72dp of empty space after the last section at the end of the scroll.
                Spacer(Modifier.height(72.dp))
            }
        }
    }
}
