/*
 * Draws the browse and purchased Material tabs, which share one MutableIntState: each tab reads it
 * to decide whether it is selected and writes its own index on click.
 */
package tech.brarerix.tekliname.feature.music

import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

internal class MusicMallTabs(
    private val tab: MutableIntState,
    private val language: AppLanguage,
) {
    @Composable
    fun Content() {
        // Browse is index 0 and purchased is index 1, so a state value such as 2 leaves neither
        // tab selected.
        Tab(
            selected = tab.intValue == 0,
            onClick = { tab.intValue = 0 },
            text = { L10nText(R.string.music_mall_tab_browse, language = language) },
        )
        Tab(
            selected = tab.intValue == 1,
            onClick = { tab.intValue = 1 },
            text = { L10nText(R.string.music_mall_tab_purchased, language = language) },
        )
    }
}
