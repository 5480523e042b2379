/*
 * Packs everything needed to draw one invitation entry into an object invoked with a Composer and
 * an Int. It captures the DTO, the language, five permission flags, eight callbacks, two ids and a
 * dirty int. invoke forwards each of these unchanged to invitationItem, along with the supplied
 * composer and changed value.
 */
package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composer
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.MyInvitationListItemDto

/**
 * The fields are read only by invoke, so every call reuses the same captured values. A changed
 * flag, callback or id needs a new instance.
 */
internal class MyInvitationsScreenLambda14(
    private val `$dto`: MyInvitationListItemDto,
    private val `$language`: AppLanguage,
    private val `$canAcknowledge`: Boolean,
    private val `$canRespond`: Boolean,
    private val `$canChat`: Boolean,
    private val `$canReview`: Boolean,
    private val `$canLeaveGroup`: Boolean,
    private val `$onOpenEvent`: () -> Unit,
    private val `$onAcknowledge`: () -> Unit,
    private val `$onApprove`: () -> Unit,
    private val `$onReject`: () -> Unit,
    private val `$onCancel`: () -> Unit,
    private val `$onReview`: () -> Unit,
    private val `$onLeaveGroup`: () -> Unit,
    private val `$onChat`: () -> Unit,
    private val `$eventId`: Int,
    private val `$invitationId`: Int,
    private val `$$dirty`: Int,
) : Function2<Composer, Int, Unit> {
  /**
   * p0 is passed on as _composer and p1 as _changed, without being inspected.
   */
  public override fun invoke(p0: Composer, p1: Int): Unit {
    invitationItem(
      dto = `$dto`,
      language = `$language`,
      canAcknowledge = `$canAcknowledge`,
      canRespond = `$canRespond`,
      canChat = `$canChat`,
      canReview = `$canReview`,
      canLeaveGroup = `$canLeaveGroup`,
      onOpenEvent = `$onOpenEvent`,
      onAcknowledge = `$onAcknowledge`,
      onApprove = `$onApprove`,
      onReject = `$onReject`,
      onCancel = `$onCancel`,
      onReview = `$onReview`,
      onLeaveGroup = `$onLeaveGroup`,
      onChat = `$onChat`,
      eventId = `$eventId`,
      invitationId = `$invitationId`,
      dirty = `$$dirty`,
      _composer = p0,
      _changed = p1,
    )
  }
}
