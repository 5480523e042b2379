/*
 * Draws the app's five bottom navigation items inside a row, each selected when the shared tab
 * index equals its position, from 0 to 4. A click writes that index into the caller's
 * MutableIntState. The home and feed items instead raise their own reselect counter when tapped
 * while already active, so callers can respond to repeat taps. The feed icon shows a badge whose
 * text comes from FeedBadgeStore.displayBadge for the current count, and every label is localized
 * through L10nText with the given language.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Dns
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBarItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.feed.FeedBadgeStore
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

/**
 * The tab values 0 to 4 follow the order of the items below, so reordering items means changing
 * these constants and any code that reads tab.
 */
@Composable
internal fun RowScope.MainTabNavigationBar(
    tab: MutableIntState,
    homeTabReselectCount: MutableIntState,
    language: AppLanguage,
    feedTabReselectCount: MutableIntState,
    feedBadgeCount: State<Int>,
) {
    NavigationBarItem(
        selected = tab.intValue == 0,
        onClick = {
            // Tapping the active tab counts a reselect instead of switching
            if (tab.intValue == 0) {
                // The counter only grows, so observers react to a change in its value, for example
                // 0 to 1 on the first repeat tap, not to the value itself.
                homeTabReselectCount.intValue += 1
            } else {
                // Switching tabs leaves homeTabReselectCount alone, so moving from the feed tab to
                // home does not count as a reselect.
                tab.intValue = 0
            }
        },
        icon = { Icon(Icons.Default.Home, null) },
        label = {
            L10nText(
                R.string.tab_home,
                language = language,
                style = MaterialTheme.typography.labelMedium,
            )
        },
    )
    NavigationBarItem(
        selected = tab.intValue == 1,
        onClick = {
            if (tab.intValue == 1) {
                feedTabReselectCount.intValue += 1
            } else {
                tab.intValue = 1
            }
        },
        icon = {
            BadgedBox(
                badge = {
                    val badgeText = FeedBadgeStore.displayBadge(feedBadgeCount.value)
                    if (badgeText != null) {
                        // The Badge appears only when displayBadge returns text, so a count that
                        // maps to null shows the plain icon. Reading feedBadgeCount.value here
                        // redraws the badge when the count changes.
                        Badge {
                            ThemedText(
                                badgeText,
                                language = language,
                                style = MaterialTheme.typography.labelSmall,
                            )
                        }
                    }
                }
            ) {
                Icon(Icons.Default.Forum, null)
            }
        },
        label = {
            L10nText(
                R.string.tab_feed,
                language = language,
                style = MaterialTheme.typography.labelMedium,
            )
        },
    )
    // The last three items keep no reselect counter, so tapping an active one writes the same
    // index again. The testTag lets UI tests find this item, and it is the only item that has one.
    NavigationBarItem(
        selected = tab.intValue == 2,
        onClick = { tab.intValue = 2 },
        icon = { Icon(Icons.Default.AutoAwesome, null) },
        label = {
            L10nText(
                R.string.tab_templates,
                language = language,
                style = MaterialTheme.typography.labelMedium,
            )
        },
        modifier = Modifier.testTag("tab.templates"),
    )
    NavigationBarItem(
        selected = tab.intValue == 3,
        onClick = { tab.intValue = 3 },
        icon = { Icon(Icons.Default.Dns, null) },
        label = {
            L10nText(
                R.string.tab_services,
                language = language,
                style = MaterialTheme.typography.labelMedium,
            )
        },
    )
    NavigationBarItem(
        selected = tab.intValue == 4,
        onClick = { tab.intValue = 4 },
        icon = { Icon(Icons.Default.Settings, null) },
        label = {
            L10nText(
                R.string.tab_settings,
                language = language,
                style = MaterialTheme.typography.labelMedium,
            )
        },
    )
}
