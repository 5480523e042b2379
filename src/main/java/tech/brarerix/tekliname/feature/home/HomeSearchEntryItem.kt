/*
 * Draws the home search entry as a rounded, tinted box in a lazy list, and any tap on it navigates
 * to the "search" route.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage

internal class HomeSearchEntryItem(
    private val navController: NavHostController,
    private val language: AppLanguage
) {
    @Composable
    fun LazyItemScope.Content() {
        val navController = navController
        // Remembered per navController, so clickable keeps the same handler across recompositions.
        val onSearch = remember(navController) {
            { navController.navigate("search") }
        }
        // Clip comes before background and clickable, so the gray fill and the press ripple both
        // follow the 14 dp rounded corners. The click covers the whole box, so HomeSearchEntry
        // needs no handler of its own.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(Color.Gray.copy(alpha = 0.12f))
                .clickable(onClick = onSearch),
            contentAlignment = Alignment.TopStart
        ) {
            HomeSearchEntry(language = language)
        }
    }
}
