package tech.brarerix.tekliname.feature.notifications

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.UserNotificationDetailDto
import tech.brarerix.tekliname.core.models.UserNotificationDto
import tech.brarerix.tekliname.core.notifications.UserNotificationBadgeStore
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotificationsInboxScreen(
    language: AppLanguage,
    isLoggedIn: Boolean = false,
    onRequestLogin: () -> Unit = {},
    navController: NavHostController? = null,
    onSwitchTab: ((Int) -> Unit)? = null,
    onBack: (() -> Unit)? = null,
) {
    // Plain remember, so the tab starts on MINE whenever this screen enters composition anew.
    var tab by remember { mutableStateOf(NotificationsInboxTab.MINE) }
    val context = LocalContext.current
    // viewModel() uses the factory only when no instance exists yet for this owner. A later change
    // of language does not rebuild it. The same instance is passed to the panel, so the mark-all
    // action and the list share one state.
    val viewModel: UserNotificationsViewModel =
        viewModel(factory = UserNotificationsViewModel.factory(context, language))
    val mineState by viewModel.state.collectAsState()

    // Runs at first composition and on every login change. Logging out clears the badge count, so
    // no stale unread number remains from the previous session.
    LaunchedEffect(isLoggedIn) {
        if (!isLoggedIn) {
            UserNotificationBadgeStore.reset()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    L10nText(
                        R.string.notifications_inbox_title,
                        language = language,
                        style = MaterialTheme.typography.titleMedium,
                        color = MaterialTheme.colorScheme.onSurface,
                        maxLines = 1,
                    )
                },
                navigationIcon = {
                    if (onBack != null) {
                        IconButton(onClick = onBack) {
                            Icon(
                                imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
                                contentDescription = null,
                                tint = MaterialTheme.colorScheme.onSurface,
                            )
                        }
                    }
                },
                actions = {
                    if (isLoggedIn && tab == NotificationsInboxTab.MINE) {
                        TextButton(
                            onClick = { viewModel.markAllRead() },
                            enabled = !mineState.loading && UserNotificationBadgeStore.unreadCount.value > 0,
                        ) {
                            L10nText(
                                R.string.notifications_inbox_mark_all_read,
                                language = language,
                                color = MaterialTheme.colorScheme.primary,
                                maxLines = 1,
                            )
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.surface,
                ),
            )
        },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
        ) {
            // Chips follow the declaration order of the tab entries.
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                items(NotificationsInboxTab.entries) { item ->
                    FilterChip(
                        selected = tab == item,
                        onClick = { tab = item },
                        label = {
                            L10nText(
                                item.titleResId,
                                language = language,
                                maxLines = 2,
                            )
                        },
                    )
                }
            }
            when (tab) {
                NotificationsInboxTab.MINE -> {
                    if (isLoggedIn) {
                        // The panel exists only on the MINE tab while logged in, so its load
                        // effect never runs for a logged-out user.
                        UserNotificationsPanel(language = language, viewModel = viewModel)
                    } else {
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(24.dp),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // Any language other than UG falls through to the second string.
                            ThemedText(
                                text = if (language == AppLanguage.UG) {
                                    "\u0626\u06c7\u0642\u062a\u06c7\u0631\u06c7\u0634\u0646\u0649 \u0643\u06c6\u0631\u06c8\u0634 \u0626\u06c8\u0686\u06c8\u0646 \u0626\u0627\u06cb\u06cb\u0627\u0644 \u0643\u0649\u0631\u0649\u06ad"
                                } else {
                                    "\u767b\u5f55\u540e\u67e5\u770b\u6211\u7684\u901a\u77e5"
                                },
                                language = language,
                            )
                            TextButton(onClick = onRequestLogin) {
                                L10nText(
                                    R.string.notifications_inbox_login_cta,
                                    language = language,
                                    maxLines = 2,
                                )
                            }
                        }
                    }
                }
                NotificationsInboxTab.ANNOUNCEMENTS -> {
                    AnnouncementsScreen(language, navController, onSwitchTab, false)
                }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun UserNotificationsPanel(
    language: AppLanguage,
    viewModel: UserNotificationsViewModel,
) {
    val context = LocalContext.current
    val state by viewModel.state.collectAsState()
    // Null means no detail dialog is open. Dismissing it sets the value back to null.
    var selectedDetail by remember { mutableStateOf<UserNotificationDetailDto?>(null) }

    // Runs each time the panel enters composition, so switching back to the MINE tab forces a
    // fresh load. The application context goes to the badge store because that store is
    // process-wide and outlives this screen.
    LaunchedEffect(Unit) {
        viewModel.load(refresh = true)
        UserNotificationBadgeStore.refresh(context.applicationContext)
    }
    // The dialog stays up while errorMessage is non-null. Both dismiss paths must clear it, or it
    // would show again on the next recomposition.
    state.error?.let { message ->
        AlertDialog(
            onDismissRequest = { viewModel.dismissError() },
            confirmButton = {
                TextButton(onClick = { viewModel.dismissError() }) {
                    L10nText(R.string.common_confirm, language = language)
                }
            },
            title = { L10nText(R.string.common_error, language = language) },
            text = { ThemedText(message, language = language) },
        )
    }
    selectedDetail?.let { detail ->
        NotificationDetailDialog(
            detail = detail,
            language = language,
            onDismiss = { selectedDetail = null },
        )
    }

    // The pull indicator shows only when items already exist. On a first load with an empty list,
    // the centered spinner below is used instead, so the two never appear together.
    PullToRefreshBox(
        isRefreshing = state.loading && state.items.isNotEmpty(),
        onRefresh = { viewModel.load(refresh = true) },
        modifier = Modifier.fillMaxSize(),
    ) {
        // Branch order matters. Loading with an empty list must be checked before plain emptiness,
        // or the empty message would show during the first load.
        when {
            state.loading && state.items.isEmpty() -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator()
                }
            }
            state.items.isEmpty() -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    L10nText(
                        R.string.notifications_inbox_empty,
                        language = language,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            else -> {
                LazyColumn(
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Rows are keyed by id so their identity survives paging and reordering. Ids
                    // must be unique within the list, because LazyColumn throws on duplicate keys.
                    items(
                        items = state.items,
                        key = { it.id },
                    ) { item ->
                        UserNotificationRow(
                            item = item,
                            language = language,
                            onClick = {
                                viewModel.openNotification(context, item.id) { selectedDetail = it }
                            },
                        )
                    }
                    if (state.hasMore) {
                        item {
                            // Reaching the footer requests the next page
                            LaunchedEffect(state.items.size) {
                                viewModel.load()
                            }
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 12.dp),
                                contentAlignment = Alignment.Center,
                            ) {
                                CircularProgressIndicator(modifier = Modifier.size(24.dp))
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun NotificationDetailDialog(
    detail: UserNotificationDetailDto,
    language: AppLanguage,
    onDismiss: () -> Unit,
) {
    val cat = detail.category()
    // Parsing reruns only when the id or the language changes. Other recompositions reuse the
    // earlier result.
    val localized = remember(detail.id, language) {
        parseNotificationContent(detail.message, detail.notificationType, detail.extraData, language)
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) {
                L10nText(
                    R.string.common_confirm,
                    language = language,
                )
            }
        },
        title = {
            ThemedText(detail.title, language = language)
        },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    CategoryChip(
                        text = cat.label(language),
                        color = cat.accent,
                        language = language,
                    )
                    // A null or blank time is omitted, leaving only the category chip in this row.
                    detail.displayTime?.takeIf(String::isNotBlank)?.let { value ->
                        ThemedText(
                            text = value,
                            language = language,
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
                if (localized.chips.isNotEmpty()) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        // At most four chips are shown. With six parsed chips, only the first four
                        // appear.
                        localized.chips.take(4).forEach { chip ->
                            CategoryChip(
                                text = chip,
                                color = cat.accent,
                                language = language,
                            )
                        }
                    }
                }
                // A summary and label/value rows are shown only when parsing produced rows.
                // Otherwise the raw message is shown as it came.
                if (localized.rows.isNotEmpty()) {
                    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        ThemedText(
                            text = localized.summary,
                            language = language,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        localized.rows.forEach { row ->
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.Top,
                            ) {
                                ThemedText(
                                    text = row.label,
                                    language = language,
                                    style = MaterialTheme.typography.labelMedium,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                )
                                ThemedText(
                                    text = row.value,
                                    language = language,
                                    style = MaterialTheme.typography.bodyMedium,
                                    fontWeight = FontWeight.Medium,
                                )
                            }
                        }
                    }
                } else {
                    ThemedText(detail.message, language = language)
                }
            }
        },
    )
}

@Composable
internal fun UserNotificationRow(
    item: UserNotificationDto,
    language: AppLanguage,
    onClick: () -> Unit,
) {
    val cat = item.category()
    // Forces left-to-right inside each card so the icon stays on the left and the time on the
    // right, whatever layout direction the surrounding screen uses.
    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(
                    if (item.isRead) {
                        MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.45f)
                    } else {
                        // Unread cards get a faint category tint and the border below. Read cards
                        // use a muted neutral surface instead.
                        cat.accent.copy(alpha = 0.07f)
                    },
                )
                .then(
                    if (item.isRead) {
                        // An empty Modifier leaves the chain unchanged, so read items get no
                        // border.
                        Modifier
                    } else {
                        Modifier.border(
                            1.dp,
                            cat.accent.copy(alpha = 0.18f),
                            RoundedCornerShape(16.dp),
                        )
                    },
                )
                .clickable(onClick = onClick)
                .padding(14.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(
                        Brush.linearGradient(
                            colors = listOf(
                                cat.accent.copy(alpha = 0.92f),
                                cat.accent.copy(alpha = 0.65f),
                            ),
                        ),
                    ),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = cat.icon,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp),
                    tint = Color.White,
                )
            }
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top,
                ) {
                    // The weight lets the title wrap, while the time keeps its natural width at
                    // the end.
                    ThemedText(
                        text = item.title,
                        modifier = Modifier.weight(1f),
                        language = language,
                        style = MaterialTheme.typography.titleSmall.copy(
                            fontWeight = if (item.isRead) FontWeight.Normal else FontWeight.SemiBold,
                        ),
                        color = if (item.isRead) MaterialTheme.colorScheme.onSurface.copy(alpha = 0.78f)
                        else MaterialTheme.colorScheme.onSurface,
                    )
                    item.getDisplayTime()?.takeIf(String::isNotBlank)?.let { value ->
                        ThemedText(
                            text = value,
                            modifier = Modifier.padding(start = 8.dp),
                            language = language,
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    CategoryChip(
                        text = cat.label(language),
                        color = cat.accent,
                        language = language,
                    )
                    // The extra chip marks unread items only. It disappears once the item is read.
                    if (!item.isRead) {
                        CategoryChip(
                            text = if (language == AppLanguage.UG) {
                                "\u0626\u0648\u0642\u06c7\u0644\u0645\u0649\u063a\u0627\u0646"
                            } else {
                                "\u672a\u8bfb"
                            },
                            color = cat.accent,
                            language = language,
                        )
                    }
                }
                // A null or blank message hides this line entirely. Longer text is cut to two
                // lines.
                item.message?.takeIf(String::isNotBlank)?.let { message ->
                    ThemedText(
                        text = message,
                        modifier = Modifier.fillMaxWidth(),
                        language = language,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 2,
                    )
                }
            }
        }
    }
}

@Composable
private fun CategoryChip(
    text: String,
    color: Color,
    language: AppLanguage,
) {
    ThemedText(
        text = text,
        modifier = Modifier
            .background(
                color.copy(alpha = 0.12f),
                RoundedCornerShape(999.dp),
            )
            .padding(horizontal = 8.dp, vertical = 3.dp),
        language = language,
        style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.SemiBold),
        color = color,
    )
}
