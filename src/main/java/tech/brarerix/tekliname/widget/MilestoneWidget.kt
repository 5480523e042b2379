/*
 * Renders a Glance home-screen widget that counts toward a milestone. provideGlance picks a
 * snapshot: the stored one; otherwise, for a logged-in user, a fallback in the stored language;
 * otherwise a fixed placeholder. From that snapshot it derives an urgency level, an accent color
 * and an optional poster bitmap, all before composition, then passes plain values to
 * MilestoneWidgetContent. The content stacks a background, a translucent accent tint and an
 * optional poster under a dark scrim, then lays out icons and text in one column. requestUpdate
 * re-runs this for every placed instance.
 */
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
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.action.actionParametersOf
import androidx.glance.action.actionStartActivity
import androidx.glance.action.clickable
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import android.content.ComponentName
import androidx.glance.LocalContext
import tech.brarerix.tekliname.core.widget.MilestoneWidgetDisplay
import tech.brarerix.tekliname.core.widget.MilestoneWidgetSnapshot

class MilestoneWidget : GlanceAppWidget() {
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Each fallback runs only when the previous step yields null, so the stored language is
        // read only for a logged-in user who has no saved snapshot.
        val snapshot = MilestoneWidgetStore.load(context)
            ?: if (MilestoneWidgetStore.isLoggedIn(context)) {
                val language = AppLanguage.fromCode(MilestoneWidgetStore.storedLanguage(context))
                MilestoneEngine.loggedInFallbackSnapshot(language)
            } else {
                placeholderSnapshot()
            }
        val colors = snapshot.resolvedSkin().theme
        // Both phases count as the celebration day, which drives the sparkle icon and the orange
        // accent below.
        val isMilestoneDay = snapshot.display.phase == "today" || snapshot.display.phase == "milestoneToday"
        val urgency = snapshot.display.visualUrgency()
        // The cached name is resolved to a file and skipped if the file is missing; decodeFile
        // returns null for an unreadable image, and then no poster is shown.
        val poster = snapshot.posterCacheFile
            ?.let { WidgetPosterCache.posterFile(context, it) }
            ?.takeIf { it.exists() }
            ?.let { BitmapFactory.decodeFile(it.absolutePath) }
        // Only the top layer is tinted by urgency; the bottom keeps the skin's color.
        val bgTop = urgencyAccentTop(urgency, isMilestoneDay, colors.top)
        val bgBottom = Color(colors.bottom)

        // Everything read from storage or disk is computed before this block, so composition only
        // uses ready values.
        provideContent {
            GlanceTheme {
                MilestoneWidgetContent(
                    snapshot = snapshot,
                    topColor = bgTop,
                    backgroundColor = bgBottom,
                    posterProvider = poster?.let { ImageProvider(it) },
                    showPoster = poster != null,
                    celebration = isMilestoneDay,
                )
            }
        }
    }

    companion object {
        suspend fun requestUpdate(context: Context) {
            val manager = GlanceAppWidgetManager(context)
            // Each placed instance gets its own update; if none are placed, the loop does nothing.
            manager.getGlanceIds(MilestoneWidget::class.java).forEach { glanceId ->
                MilestoneWidget().update(context, glanceId)
            }
        }
    }
}

@Composable
private fun MilestoneWidgetContent(
    snapshot: MilestoneWidgetSnapshot,
    topColor: Color,
    backgroundColor: Color,
    posterProvider: ImageProvider?,
    showPoster: Boolean,
    celebration: Boolean,
) {
    val d = snapshot.display
    // Box draws its children in order, so each later layer paints over the earlier ones.
    Box(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(ColorProvider(backgroundColor))
            // MainActivity by name: the widget opens the app without linking the activity class.
            .clickable(actionStartActivity(ComponentName(LocalContext.current, "tech.brarerix.tekliname.MainActivity"), actionParametersOf()))
            .padding(14.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // The accent is drawn at 55% alpha, so the bottom color shows through it.
        Box(
            modifier = GlanceModifier
                .fillMaxSize()
                .background(ColorProvider(topColor.copy(alpha = 0.55f))),
        ) {}
        if (showPoster && posterProvider != null) {
            Image(
                provider = posterProvider,
                contentDescription = null,
                modifier = GlanceModifier.fillMaxSize(),
            )
            // A black scrim at alpha 0x99, about 60%, sits over the poster so the white text stays
            // readable.
            Box(
                modifier = GlanceModifier
                    .fillMaxSize()
                    .background(ColorProvider(Color(0x99000000))),
            ) {}
        }
        Column(modifier = GlanceModifier.fillMaxSize()) {
            // The RSVP row is drawn only when the snapshot provides a pulse label.
            snapshot.hostRsvpPulseLabel()?.let { pulse ->
                Row(
                    modifier = GlanceModifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Image(
                        provider = WidgetGlanceIcons.people(),
                        contentDescription = null,
                        modifier = GlanceModifier.width(14.dp).height(14.dp),
                    )
                    Spacer(modifier = GlanceModifier.width(4.dp))
                    Text(
                        text = pulse,
                        style = TextStyle(
                            color = ColorProvider(Color.White),
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Medium,
                        ),
                        maxLines = 1,
                    )
                }
                Spacer(modifier = GlanceModifier.height(6.dp))
            }
            // On the celebration day the sparkle replaces the milestone icon; on other days no
            // icon is drawn if no emoji is stored.
            if (celebration) {
                Image(
                    provider = WidgetGlanceIcons.celebration(),
                    contentDescription = null,
                    modifier = GlanceModifier.width(16.dp).height(16.dp),
                )
                Spacer(modifier = GlanceModifier.height(4.dp))
            } else {
                d.milestoneEmoji?.let { emoji ->
                    Image(
                        provider = WidgetGlanceIcons.milestone(emoji),
                        contentDescription = null,
                        modifier = GlanceModifier.width(18.dp).height(18.dp),
                    )
                    Spacer(modifier = GlanceModifier.height(4.dp))
                }
            }
            // The large number is hidden for "today" and "empty" phases and for zero or negative
            // values; a countdown with primaryNumber 12 shows "12".
            if (d.phase != "today" && d.phase != "empty" && d.primaryNumber > 0) {
                Text(
                    text = d.primaryNumber.toString(),
                    style = TextStyle(
                        color = ColorProvider(Color.White),
                        fontSize = 42.sp,
                        fontWeight = FontWeight.Bold,
                    ),
                )
            }
            // The headline grows to 22sp only in the "today" phase, where the number above it is
            // hidden.
            Text(
                text = d.headline,
                style = TextStyle(
                    color = ColorProvider(Color.White),
                    fontSize = if (d.phase == "today") 22.sp else 16.sp,
                    fontWeight = FontWeight.Bold,
                ),
                maxLines = 2,
            )
            Spacer(modifier = GlanceModifier.height(4.dp))
            // The title line appears only for snapshots that carry an invitation id.
            if (snapshot.invitationId != null) {
                Text(
                    text = snapshot.title,
                    style = TextStyle(
                        color = ColorProvider(Color(0xD9FFFFFF)),
                        fontSize = 12.sp,
                    ),
                    maxLines = 1,
                )
            }
            d.subline?.let { sub ->
                Spacer(modifier = GlanceModifier.height(2.dp))
                Text(
                    text = sub,
                    style = TextStyle(
                        color = ColorProvider(Color(0xB8FFFFFF)),
                        fontSize = 11.sp,
                    ),
                    maxLines = 2,
                )
            }
            // The bar is skipped at zero progress and on the "today" phase.
            if (d.progress > 0.0 && d.phase != "today") {
                Spacer(modifier = GlanceModifier.height(8.dp))
                ProgressBar(progress = d.progress.toFloat())
            }
            // A stored memory snippet wins over the record-today label; the snippet is shown in
            // corner brackets without an icon, while the label gets the edit icon.
            val memoryLine = snapshot.memorySnippet ?: d.recordTodayLabel
            memoryLine?.let { memory ->
                Spacer(modifier = GlanceModifier.height(8.dp))
                Row(
                    modifier = GlanceModifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    if (snapshot.memorySnippet == null) {
                        Image(
                            provider = WidgetGlanceIcons.edit(),
                            contentDescription = null,
                            modifier = GlanceModifier.width(14.dp).height(14.dp),
                        )
                        Spacer(modifier = GlanceModifier.width(4.dp))
                    }
                    Text(
                        text = if (snapshot.memorySnippet != null) "「$memory」" else memory,
                        style = TextStyle(
                            color = ColorProvider(Color(0xE8FFFFFF)),
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Medium,
                        ),
                        maxLines = 2,
                    )
                }
            }
        }
    }
}

@Composable
internal fun ProgressBar(progress: Float) {
    // Clamping keeps the filled width within the 140dp track; 0.5 gives 70dp, while 0.02 gives
    // 2.8dp, which is raised to the 8dp minimum.
    val clamped = progress.coerceIn(0f, 1f)
    Row(
        modifier = GlanceModifier.fillMaxWidth().height(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Full track is 140dp wide; keep at least 8dp visible.
        Box(
            modifier = GlanceModifier
                .width(maxOf((clamped * 140f).dp, 8.dp))
                .height(4.dp)
                .background(ColorProvider(Color(0xEBFFFFFF))),
        ) {}
    }
}

/** Urgency level from 0 (calm) to 4 (happening today). */
internal fun MilestoneWidgetDisplay.visualUrgency(): Int =
    when (phase) {
        "today", "milestoneToday" -> 4
        "countdown" -> when {
            // Thresholds are checked in order: 5 days gives 2, 20 gives 1 and 45 gives 0, while 1,
            // 0 or negative counts give 3.
            primaryNumber <= 1 -> 3
            primaryNumber <= 7 -> 2
            primaryNumber <= 30 -> 1
            else -> 0
        }
        "milestoneApproaching" -> 2
        else -> 0
    }

/**
 * Celebration or urgency 3 and above uses the strongest orange, urgency 2 a softer one, and lower
 * levels keep the skin's top color; a countdown of 5 days yields urgency 2 and 0xFFE87850.
 */
internal fun urgencyAccentTop(urgency: Int, celebration: Boolean, defaultTop: Long): Color {
    if (celebration || urgency >= 3) return Color(0xFFFA8C42)
    if (urgency >= 2) return Color(0xFFE87850)
    return Color(defaultTop)
}

/**
 * Shown to logged-out users; the "empty" phase hides the number and the progress bar, and "ring"
 * maps to the ring icon.
 */
internal fun placeholderSnapshot(): MilestoneWidgetSnapshot =
    MilestoneWidgetSnapshot(
        title = "MURASIM",
        display = MilestoneWidgetDisplay(
            phase = "empty",
            headline = "登录，把重要日子放进口袋",
            subline = "婚礼 · 纪念 · 幸福倒数",
            milestoneEmoji = "ring",
        ),
    )
