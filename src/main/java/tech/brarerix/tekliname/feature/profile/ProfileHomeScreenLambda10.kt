/*
 * Bundles a user profile, a language and the profile screen's callbacks into one object whose
 * invoke call composes ProfileHomeScreen with them. Nothing is computed here: each constructor
 * field is forwarded unchanged to one named parameter, so the object only carries state from where
 * it is built to where the screen is drawn. The caller must supply every callback, as none has a
 * default.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.runtime.Composable
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.network.UserProfileDto

/**
 * Holds the profile DTO, the language and every callback, so the profile body can be composed
 * later. Every field is fixed at construction.
 */
class ProfileHomeScreenLambda10(
    val dto: UserProfileDto,
    val language: AppLanguage,
    val action2: () -> Unit,
    val onValue: (Any?) -> Unit,
    val action4: () -> Unit,
    val action5: () -> Unit,
    val action6: () -> Unit,
    val action7: () -> Unit,
    val action8: () -> Unit,
    val action9: () -> Unit,
    val action10: () -> Unit,
    val action11: () -> Unit,
    val action12: () -> Unit,
    val action13: () -> Unit,
    val action14: () -> Unit,
    val action15: () -> Unit,
    val action16: () -> Unit,
    val action17: () -> Unit,
    val action18: () -> Unit,
    val action19: () -> Unit,
    val action20: () -> Unit,
    val action21: () -> Unit,
    val action22: () -> Unit,
    val action23: () -> Unit,
    val action24: () -> Unit,
    val action25: () -> Unit,
    val action26: () -> Unit,
    val action27: () -> Unit,
    val action28: () -> Unit,
    val action29: () -> Unit,
    val action30: () -> Unit,
    val action31: () -> Unit,
    val action32: () -> Unit,
    val action33: () -> Unit,
    val action34: () -> Unit,
    val action35: () -> Unit,
) {
    /**
     * Being composable, invoke can run only inside a composition, and the operator lets a caller
     * write holder() instead of holder.invoke().
     */
    @Composable
    operator fun invoke() {
        // Fields map by position: action2 goes to onSignOut, onValue to onLanguageChange, and
        // action4 through action35 to the remaining handlers in order. All but onValue share the
        // type () -> Unit, so swapping two fields still compiles but wires a button to the wrong
        // screen.
        ProfileHomeScreen(
            user = dto,
            language = language,
            onSignOut = action2,
            onLanguageChange = onValue,
            onLogin = action4,
            onOpenFavorites = action5,
            onEditProfile = action6,
            onOpenWeddingPlans = action7,
            onCreateWeddingPlan = action8,
            onOpenInvitations = action9,
            onOpenMyTemplates = action10,
            onOpenGiftRecords = action11,
            onOpenGiftRelations = action12,
            onOpenManualGiftEntry = action13,
            onOpenOrders = action14,
            onOpenTicket = action15,
            onOpenPrivateWallet = action16,
            onOpenNotifications = action17,
            onOpenHelp = action18,
            onOpenFeedback = action19,
            onOpenFeedbackList = action20,
            onOpenSettings = action21,
            onOpenWaitlist = action22,
            onOpenMusicPurchases = action23,
            onOpenLoyaltyCards = action24,
            onOpenMembership = action25,
            onOpenStoreCoupons = action26,
            onOpenMilestoneHub = action27,
            onOpenWallHub = action28,
            onOpenHostDesk = action29,
            onOpenPartner = action30,
            onOpenHostOnboarding = action31,
            onOpenHostMarket = action32,
            onOpenHostOrders = action33,
            onOpenInvitationStatistics = action34,
            onOpenInvitationMerchant = action35,
        )
    }
}
