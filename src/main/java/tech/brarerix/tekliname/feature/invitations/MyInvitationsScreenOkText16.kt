package tech.brarerix.tekliname.feature.invitations

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

/**
 * Shows the shared OK label in a RowScope slot. Only the language is captured, and the RowScope
 * receiver p0 is never read.
 */
internal class MyInvitationsScreenOkText16(
  private val `$language`: AppLanguage,
) : Function3<RowScope, Composer, Int, Unit> {
  public override fun invoke(
    p0: RowScope,
    p1: Composer,
    p2: Int,
  ) {
    // Nothing changed: reuse the previous composition.
    if ((p2 and 0x11) == 16 && p1.skipping) {
      // p2 = 0x10 gives (p2 and 0x11) = 16 and skips drawing. p2 = 0x11 gives 17, and the label is
      // drawn again.
      p1.skipToGroupEnd()
    } else {
      if (isTraceInProgress()) {
        traceEventStart(
          -910086913, p2, -1,
          "tech.brarerix.tekliname.feature.invitations.MyInvitationsScreen.<anonymous>.<anonymous> (MyInvitationsScreen.kt:554)",
        )
      }
      L10nText(
        resId = R.string.common_ok,
        language = `$language`,
        _composer = p1,
        _changed = 0,
      )
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
  }
}
