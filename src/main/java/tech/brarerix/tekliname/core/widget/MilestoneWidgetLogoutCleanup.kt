/*
 * Wipes widget data on logout: it clears the stored widget state, cached posters and the ongoing
 * notification, then asks the widget to redraw from the cleared data.
 */
package tech.brarerix.tekliname.core.widget

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tech.brarerix.tekliname.widget.MilestoneWidget

object MilestoneWidgetLogoutCleanup {
    fun perform(context: Context) {
        val appContext = context.applicationContext
        MilestoneWidgetStore.clear(appContext)
        WidgetPosterCache.clearAll(appContext)
        MilestoneOngoingNotification.cancel(appContext)
        // The redraw runs in a new IO scope that nothing cancels, so perform returns before the
        // update finishes.
        CoroutineScope(Dispatchers.IO).launch {
            MilestoneWidget.requestUpdate(appContext)
        }
    }
}
