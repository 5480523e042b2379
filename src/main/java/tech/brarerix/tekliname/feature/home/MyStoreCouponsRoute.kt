/*
 * Shows the store coupon screen, whose back action pops this entry off the navigation stack.
 */
package tech.brarerix.tekliname.feature.home

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.loyalty.MyStoreCouponsScreen

@Composable
internal fun MyStoreCouponsRoute(language: AppLanguage, navController: NavHostController) {
    MyStoreCouponsScreen(
        language = language,
        onBack = { navController.popBackStack() }
    )
}
