package tech.brarerix.tekliname.feature.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.feature.gift.ManualGiftAddScreen

// Add gift form; after creation it moves on to the invite screen and removes itself from the back stack.
internal class ManualGiftAddRoute(private val language: AppLanguage, private val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope, it: NavBackStackEntry) {
        // After creation, the inclusive popUpTo drops every back-stack entry down to and including
        // a "gift_manual_add" entry, then pushes the invite screen.
        ManualGiftAddScreen(
            language = language,
            onDone = { navController.popBackStack() },
            onNeedInvite = { giftId -> navController.navigate("manual_gift_invite/$giftId") { popUpTo("gift_manual_add") { inclusive = true
                    }
                }
            }
        )
    }
}
