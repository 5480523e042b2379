/*
 * Shows GiftRelationsScreen, which needs no route arguments. Choosing a person opens the relation
 * history route built from that person's id.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.gift.GiftRelationsScreen

class HomeScreenGiftRelationsRoute(
    private val language: AppLanguage,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(entry: NavBackStackEntry) {
        GiftRelationsScreen(
            language = language,
            onOpenHistory = { personId ->
                navController.navigate("gift_relation_history/$personId")
            }
        )
    }
}
