/*
 * Shows a service's details for the serviceId route argument; back pops the stack, booking
 * navigates to a booking route carrying the details as query parameters, and the merchant link
 * opens merchant detail.
 */
package tech.brarerix.tekliname.feature.main

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import java.net.URLEncoder
import java.nio.charset.StandardCharsets

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.navigation.navigateServiceMerchantDetail
import tech.brarerix.tekliname.feature.services.ServiceDetailScreen

@Composable
internal fun ProfileServiceDetailRoute(
    backStackEntry: NavBackStackEntry,
    language: AppLanguage,
    navController: NavHostController
) {
    // With no arguments bundle nothing is shown, and a missing serviceId reads as 0; for booking,
    // name, merchant and cover are percent-encoded so & or ? cannot split the query (A&B becomes
    // A%26B), and a null cover is sent empty.
    ServiceDetailScreen(
        serviceId = backStackEntry.arguments?.getInt("serviceId") ?: return,
        language = language,
        onBack = { navController.popBackStack() },
        onBook = { serviceId, merchantId, name, merchant, cover, price ->
            val encodedName = Uri.encode(name)
            val encodedMerchant = Uri.encode(merchant)
            val encodedCover = URLEncoder.encode(cover ?: "", StandardCharsets.UTF_8.toString())
            navController.navigate(
                "booking/$serviceId/$merchantId?name=$encodedName&merchant=$encodedMerchant&cover=$encodedCover&price=$price"
            )
        },
        onOpenMerchant = { merchantId ->
            navController.navigateServiceMerchantDetail("merchant/$merchantId")
        }
    )
}
