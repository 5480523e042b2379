package tech.brarerix.tekliname.widget

import android.content.Context
import android.graphics.BitmapFactory
import androidx.compose.ui.graphics.Color
import androidx.glance.GlanceId
import androidx.glance.GlanceTheme
import androidx.glance.ImageProvider
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.provideContent
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.widget.MilestoneEngine
import tech.brarerix.tekliname.core.widget.MilestoneWidgetStore
import tech.brarerix.tekliname.core.widget.WidgetPosterCache

class MilestoneWidget : GlanceAppWidget() {
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Fallback order: the saved snapshot, then a logged-in fallback in the stored language,
        // then a placeholder, so the widget always has something to draw.
        val snapshot = MilestoneWidgetStore.load(context)
            ?: if (MilestoneWidgetStore.isLoggedIn(context)) {
                val language = AppLanguage.fromCode(MilestoneWidgetStore.storedLanguage(context))
                MilestoneEngine.loggedInFallbackSnapshot(language)
            } else {
                placeholderSnapshot()
            }
        val colors = snapshot.resolvedSkin().theme
        // Both phase strings count as the milestone day itself.
        val isMilestoneDay = snapshot.display.phase == "today" || snapshot.display.phase == "milestoneToday"
        val urgency = snapshot.display.visualUrgency()
        // A missing file or a failed decode gives null, and the widget then shows only the color
        // gradient.
        val poster = snapshot.posterCacheFile
            ?.let { WidgetPosterCache.posterFile(context, it) }
            ?.takeIf { it.exists() }
            ?.let { BitmapFactory.decodeFile(it.absolutePath) }
        // Only the top color reacts to urgency and the milestone day; the bottom always comes from
        // the skin.
        val bgTop = urgencyAccentTop(urgency, isMilestoneDay, colors.top)
        val bgBottom = Color(colors.bottom)

        provideContent {
            GlanceTheme {
                MilestoneWidgetContent(
                    snapshot = snapshot,
                    bgTop = bgTop,
                    bgBottom = bgBottom,
                    bgImage = poster?.let { ImageProvider(it) },
                    hasPhotoBg = poster != null,
                    isMilestoneDay = isMilestoneDay,
                )
            }
        }
    }

    companion object {
        suspend fun requestUpdate(context: Context) {
            val manager = GlanceAppWidgetManager(context)
            // Redraws every placed instance of this widget; with none placed, nothing happens.
            manager.getGlanceIds(MilestoneWidget::class.java).forEach { glanceId ->
                MilestoneWidget().update(context, glanceId)
            }
        }
    }
}
