package tech.brarerix.tekliname.core.navigation

import tech.brarerix.tekliname.core.models.PublicLaunchRoute

/**
 * Parsed deep-link destination.
 */
sealed class PendingDeepLink {
    /**
     * Order ids stay strings, unlike the integer ids used by the other destinations.
     */
    data class OrderDetail(val orderId: String) : PendingDeepLink()
    data class AnnouncementDetail(val announcementId: Int) : PendingDeepLink()
    data class FeedbackDetail(val feedbackId: Int) : PendingDeepLink()

    /** Open the received-gifts records. */
    data object GiftRecords : PendingDeepLink()

    /** Open gift relations (送出的/收到的). */
    data object GiftRelations : PendingDeepLink()

    /** Open the host desk. */
    data object HostDesk : PendingDeepLink()

    /** Manually add a gift. */
    data object ManualGiftAdd : PendingDeepLink()

    /**
     * Confirm a manually-added gift. Either value may be null if the link didn't carry it.
     */
    data class ManualGiftConfirm(val giftId: Int?, val token: String?) : PendingDeepLink()

    /** Open the invitations list, optionally filtered by status and highlighting one invitation. */
    data class MyInvitations(val status: String? = null, val highlightId: Int? = null) : PendingDeepLink()

    /** Signage control (Wall Hub / Program / Setup / Shake). */
    data object WallHub : PendingDeepLink()
    /**
     * Program join is keyed by a code string, not by an invitation id like the setup and shake
     * destinations.
     */
    data class WallProgramJoin(val code: String) : PendingDeepLink()
    data class WallOperatorAccept(val code: String) : PendingDeepLink()
    /**
     * Setup and shake each need an invitation id and carry nothing else.
     */
    data class WallSetup(val invitationId: Int) : PendingDeepLink()
    data class WallShake(val invitationId: Int) : PendingDeepLink()

    /** Wall control for an invitation; tab optionally selects the initial tab. */
    data class WallControl(val invitationId: Int, val tab: String? = null) : PendingDeepLink()

    /** Open the user's templates. */
    data object MyTemplates : PendingDeepLink()

    /** Open one template's detail. */
    data class TemplateDetail(val templateId: Int) : PendingDeepLink()

    /** Open the notification inbox. */
    data object NotificationsInbox : PendingDeepLink()

    /** Open the gift-send flow for an invitation. */
    data class GiftSend(val invitationId: Int) : PendingDeepLink()

    /** Walk-in session identified by its public and guest tokens. */
    data class WalkInSession(val publicToken: String, val guestToken: String) : PendingDeepLink()

    /** Walk-in join for a scene, optional merchant and a resource. */
    data class WalkInJoin(val scene: String?, val merchantId: Int?, val resourceId: Int) : PendingDeepLink()

    /** Open a public invitation route. */
    data class PublicInvitation(val route: PublicLaunchRoute) : PendingDeepLink()

    /** Event reminders (订阅提醒). */
    data object EventReminders : PendingDeepLink()

    /** Package detail. */
    data class PackageDetail(val packageId: Int) : PendingDeepLink()

    /** Merchant landing with optional intent, referrer code and scene. */
    data class MerchantLanding(val merchantId: Int, val intent: String? = null, val referrerCode: String? = null, val scene: String? = null) : PendingDeepLink()
    /**
     * Parameterless destinations are data objects, so each has a single instance and compares
     * equal to itself.
     */
    data object MerchantDirectory : PendingDeepLink()
    data object PartnerHub : PendingDeepLink()
    /**
     * Holds only the id; MerchantLanding is the variant that also carries intent, referrer code
     * and scene.
     */
    data class MerchantDetail(val merchantId: Int) : PendingDeepLink()
    data class ServiceDetail(val serviceId: Int) : PendingDeepLink()
    /** Milestone record, optionally for one invitation. */
    data class MilestoneRecord(val invitationId: Int?) : PendingDeepLink()
    /**
     * The onboarding entries carry no parameters.
     */
    data object HostOnboarding : PendingDeepLink()
    data object MerchantOnboarding : PendingDeepLink()
    data object MusicianOnboarding : PendingDeepLink()
    data object DesignerOnboarding : PendingDeepLink()
    data object JoinMerchantTeam : PendingDeepLink()
    /**
     * The token is required here, unlike ManualGiftConfirm, where it may be null.
     */
    data class GuestCheckout(val token: String) : PendingDeepLink()
    /** Profile milestone entry. */
    data object ProfileMilestone : PendingDeepLink()
}
