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
 * Shows the shared Cancel label in a RowScope slot. The text depends only on the captured
 * language; p0 is never read.
 */
internal class MyInvitationsScreenCancelText14(
  private val `$language`: AppLanguage,
) : Function3<RowScope, Composer, Int, Unit> {
  public override fun invoke(
    p0: RowScope,
    p1: Composer,
    p2: Int,
  ) {
    // Nothing changed: reuse the previous composition.
    if ((p2 and 0x11) == 16 && p1.skipping) {
      p1.skipToGroupEnd()
    } else {
      if (isTraceInProgress()) {
        traceEventStart(
          242673631, p2, -1,
          "tech.brarerix.tekliname.feature.invitations.MyInvitationsScreen.<anonymous>.<anonymous>.<anonymous> (MyInvitationsScreen.kt:536)",
        )
      }
      // _changed is 0 rather than p2, because p2 describes this block's own parameters, not the
      // parameters of L10nText.
      L10nText(
        resId = R.string.common_cancel,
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
