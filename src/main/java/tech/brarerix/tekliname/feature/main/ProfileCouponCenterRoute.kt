/*
 * Shows the coupon center screen in the given language; closing it pops this destination off the
 * navigation back stack.
 */
package tech.brarerix.tekliname.feature.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.profile.CouponCenterScreen

@Composable
internal fun ProfileCouponCenterRoute(
    language: AppLanguage,
    navController: NavHostController
) {
    CouponCenterScreen(
        language = language,
        onClose = { navController.popBackStack() }
    )
}
