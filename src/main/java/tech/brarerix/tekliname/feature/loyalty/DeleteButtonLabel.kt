package tech.brarerix.tekliname.feature.loyalty

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import tech.brarerix.tekliname.core.AppLanguage

// Label of the delete button in the discard confirmation dialog.
internal class DeleteButtonLabel(private val language: AppLanguage) : (RowScope, Composer, Int) -> Unit {
  override fun invoke(rowScope: RowScope, composer: Composer, changed: Int) {
    // Skip the redraw when the flags mark the row scope as unchanged and the composer allows
    // skipping.
    if ((changed and 0x11) == 0x10 && composer.skipping) {
      composer.skipToGroupEnd()
      return
    }
    if (isTraceInProgress()) {
      traceEventStart(2023796540, changed, -1,
          "tech.brarerix.tekliname.feature.loyalty.MyStoreCouponsScreen.<anonymous>.<anonymous>.<anonymous> (MyStoreCouponsScreen.kt:216)")
    }
    // Any language other than UG gets the second label.
    Text("${if (language == AppLanguage.UG) "ئۆچۈرۈش" else "删除"}")
    if (isTraceInProgress()) {
      traceEventEnd()
    }
  }
}
