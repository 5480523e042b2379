package tech.brarerix.tekliname.feature.invitations

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

/**
 * Shows the cancel-reason label. It takes no RowScope, unlike the button labels, and its skip
 * check masks with 3 rather than 0x11.
 */
internal class MyInvitationsScreenCancelReasonText13(
  private val `$language`: AppLanguage,
) : Function2<Composer, Int, Unit> {
  public override fun invoke(p0: Composer, p1: Int) {
    // Nothing changed: reuse the previous composition.
    if ((p1 and 3) == 2 && p0.skipping) {
      // p1 = 2 gives (p1 and 3) = 2 and skips drawing. p1 = 3 gives 3, and the label is drawn
      // again.
      p0.skipToGroupEnd()
    } else {
      if (isTraceInProgress()) {
        traceEventStart(
          796856329, p1, -1,
          "tech.brarerix.tekliname.feature.invitations.MyInvitationsScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (MyInvitationsScreen.kt:508)",
        )
      }
      L10nText(
        resId = R.string.invitations_cancel_reason,
        language = `$language`,
        _composer = p0,
        _changed = 0,
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
  }
}
