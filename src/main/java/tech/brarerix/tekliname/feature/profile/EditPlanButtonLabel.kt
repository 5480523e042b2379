package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.ui.L10nText

// Localized label content of the edit-plan outlined button.
internal class EditPlanButtonLabel(val language: AppLanguage) : Function3<RowScope, Composer, Int, Unit> {

  override operator fun invoke(rowScope: RowScope, composer: Composer, changed: Int) {
    // The label is skipped only when the flags mark no input as changed (0x10 set, 0x01 clear) and
    // the composer allows skipping.
    if ((changed and 0x11) == 16 && composer.skipping) composer.skipToGroupEnd()
    else {
      if (isTraceInProgress()) {
        // Tracing runs only while a trace is active. The end below checks the same condition,
        // which keeps start and end paired.
        traceEventStart(
            2143451539,
            changed,
            -1,
            "tech.brarerix.tekliname.feature.profile.BoardContent.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (WeddingPlanBoardScreen.kt:637)",
        )
      }
      // A plain string resource with no format arguments.
      L10nText(R.string.wedding_plans_edit_plan, arrayOfNulls<Any>(0), null, language, null, null, null, null, null, 0, 0, composer, 0, 0, 2036)
      if (isTraceInProgress()) traceEventEnd()
    }
  }
}
