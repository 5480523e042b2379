/*
 * Connects the app-widget broadcast receiver to a MilestoneWidget instance that renders it.
 */
package tech.brarerix.tekliname.widget

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

class MilestoneWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = MilestoneWidget()
}
