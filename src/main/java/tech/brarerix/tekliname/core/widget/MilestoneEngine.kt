/*
 * Turns an anchor date string into the text, number, icon key and progress a milestone widget
 * shows, measured from a given day. buildDisplay parses the date, takes the signed day offset from
 * today and picks one phase: "empty", "countdown", "today", "milestoneToday",
 * "milestoneApproaching" or "countUp". The past-date phases ask MilestonePreset for a preset at or
 * after the elapsed count. Each text has a UG and a ZH branch, and any other language gets
 * English. buildSnapshot wraps one display with the title, locale and timestamp, and
 * loggedInFallbackSnapshot swaps in the signed-in empty display afterwards.
 */
package tech.brarerix.tekliname.core.widget

import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlin.math.abs
import kotlin.math.min

import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.LocalizedField

/** 桌面组件里程碑的日历计算 */
object MilestoneEngine {
  /**
   * Days before an upcoming preset within which the count-up view gives way to the approaching
   * view.
   */
  private const val APPROACHING_WINDOW = 14

  /**
   * Input is trimmed and cut to its first 10 characters, so a value with a time part after the
   * date still parses. Null, anything shorter than 10 characters, or text that is not an ISO
   * yyyy-MM-dd date gives null.
   */
  fun parseDateOnly(raw: String?): LocalDate? {
    val s = raw?.trim()?.take(10) ?: return null
    if (s.length < 10) return null
    return runCatching { LocalDate.parse(s) }.getOrNull()
  }

  /**
   * Signed day count from [from] to [to]; positive when [to] is later.
   */
  fun dayOffset(from: LocalDate, to: LocalDate): Int =
    ChronoUnit.DAYS.between(from, to).toInt()

  /**
   * A date 5 days ahead gives delta 5 and a countdown of 5. A date 20 days back gives elapsed 20:
   * if presetFor(20) is null and nextAfter(20) has 30 days, 10 remain, which is at most 14, so the
   * approaching view is used. loggedIn only matters when the date is missing or unparseable, and
   * memorySnippet only decides whether the record-today label appears.
   */
  fun buildDisplay(
    anchorDate: String?,
    lang: AppLanguage,
    memorySnippet: String? = null,
    loggedIn: Boolean = false,
    today: LocalDate = LocalDate.now(),
  ): MilestoneWidgetDisplay {
    val anchor = parseDateOnly(anchorDate) ?: return emptyDisplay(lang, loggedIn)
    val delta = dayOffset(today, anchor)

    return when {
      delta > 0 -> countdownDisplay(delta, lang)
      delta == 0 -> todayDisplay(lang)
      else -> {
        val elapsed = abs(delta)
        // A preset returned for the exact elapsed count wins over the approaching and count-up
        // views.
        val preset = MilestonePreset.presetFor(elapsed)
        if (preset != null) {
          return milestoneTodayDisplay(elapsed, preset, lang, memorySnippet)
        }
        val next = MilestonePreset.nextAfter(elapsed)
        if (next != null) {
          val untilNext = next.days - elapsed
          if (shouldUseApproachingDisplay(elapsed, next, untilNext)) {
            return milestoneApproachingDisplay(elapsed, next, untilNext, lang)
          }
        }
        // Reached when no next preset exists or it is still outside the approaching window.
        countUpDisplay(elapsed, lang, memorySnippet)
      }
    }
  }

  fun buildSnapshot(
    invitationId: Int?,
    invitationTitleZh: String?,
    invitationTitleUg: String?,
    eventDate: String?,
    coverImageURL: String?,
    lang: AppLanguage,
    memorySnippet: String? = null,
    memoryPhotoURL: String? = null,
    hostRsvpConfirmed: Int? = null,
    today: LocalDate = LocalDate.now(),
  ): MilestoneWidgetSnapshot {
    // When no title is picked, the fallback is the UG label for UG and the Chinese label for every
    // other language, English included.
    val heroTitle = LocalizedField.pick(
      zh = invitationTitleZh,
      ug = invitationTitleUg,
      fallback = if (lang == AppLanguage.UG) "مۇھىم كۈن" else "重要日子",
      lang = lang,
    )
    return MilestoneWidgetSnapshot(
      locale = lang.code,
      isRtl = lang.isRtl,
      updatedAtEpochMs = System.currentTimeMillis(),
      invitationId = invitationId,
      anchorDate = eventDate,
      title = heroTitle,
      coverImageURL = coverImageURL,
      display = buildDisplay(eventDate, lang, memorySnippet, today = today),
      memorySnippet = memorySnippet,
      memoryPhotoURL = memoryPhotoURL,
      hostRsvpConfirmed = hostRsvpConfirmed,
    )
  }

  /**
   * Elapsed over next, clamped at 1.0. For example, 20 of 30 days gives about 0.667. A null or
   * non-positive next counts as complete.
   */
  private fun progress(elapsed: Int, next: Int?): Double =
    if (next != null && next > 0) min(1.0, elapsed.toDouble() / next) else 1.0

  private fun weddingElapsedHeadline(elapsed: Int, lang: AppLanguage): String = when (lang) {
    AppLanguage.UG -> "توي قىلىپ $elapsed كۈن"
    AppLanguage.ZH -> "结婚第 $elapsed 天"
    else -> "Day $elapsed together"
  }

  /**
   * The approaching view is refused when more than 14 days remain, and on day 1 when the next
   * preset is DAY2.
   */
  private fun shouldUseApproachingDisplay(
    elapsed: Int,
    next: MilestonePreset,
    remaining: Int,
  ): Boolean {
    if (remaining > APPROACHING_WINDOW) return false
    // 第 1 天时不预告「第 2 天」，已过 Day1 后再预告
    if (elapsed == 1 && next == MilestonePreset.DAY2) return false
    return true
  }

  /**
   * Day 1 and the case with no next preset fall back to the companion phrase. Otherwise the
   * subline names the next preset and the gap, such as 30 − 20 = 10 days.
   */
  private fun weddingElapsedSubline(elapsed: Int, lang: AppLanguage, next: MilestonePreset?): String {
    if (elapsed == 1) return dailyCompanionSubline(elapsed, lang)
    val gap = next?.let { it.days - elapsed }
    if (next == null || gap == null) return dailyCompanionSubline(elapsed, lang)
    val label = next.name(lang)
    return when (lang) {
      AppLanguage.UG -> "$label · يەنە $gap كۈن"
      AppLanguage.ZH -> "距${label}还有 $gap 天"
      else -> "$label in ${gap}d"
    }
  }

  /**
   * Tiers by elapsed days are 1, 2–6, 7–365, and everything past 365.
   */
  private fun dailyCompanionSubline(elapsed: Int, lang: AppLanguage): String = when {
    elapsed == 1 -> when (lang) {
      AppLanguage.UG -> "يېڭى توي بىرىنچى كۈنى"
      AppLanguage.ZH -> "新婚第一天，甜蜜启程"
      else -> "The first day of marriage"
    }
    elapsed in 2..6 -> when (lang) {
      AppLanguage.UG -> "ھەر كۈن خاتىرىگە ئەرزىيدۇ"
      AppLanguage.ZH -> "每一天都值得记录"
      else -> "Every day is worth remembering"
    }
    elapsed in 7..365 -> when (lang) {
      AppLanguage.UG -> "بىرلىكتە ئۆتكەن كۈنلەر"
      AppLanguage.ZH -> "把婚后的每一天都留住"
      else -> "Keep each day after the wedding"
    }
    else -> when (lang) {
      AppLanguage.UG -> "مۇھەببەت يېڭىلاندى"
      AppLanguage.ZH -> "爱在日常，细水长流"
      else -> "Love in the everyday"
    }
  }

  private fun countdownDisplay(days: Int, lang: AppLanguage): MilestoneWidgetDisplay {
    // Days 1, 3, 7 and 30 get fixed phrases, and any other count is built into the generic phrase.
    val (ug, zh, en) = when {
      days == 1 -> Triple("ئەتە چوڭ كۈن", "明天就是大喜之日", "Tomorrow is the day")
      days == 3 -> Triple("يەنە 3 كۈن", "还有 3 天", "3 days to go")
      days == 7 -> Triple("بىر ھەپتىدىن كېيىن", "一周后", "One week away")
      days == 30 -> Triple("يەنە 30 كۈن", "还有 30 天", "30 days left")
      else -> Triple("يەنە $days كۈن", "还有 $days 天", "$days days left")
    }
    val headline = when {
      days == 1 -> when (lang) {
        AppLanguage.UG -> "ھەممىسى تەييارمۇ؟"
        AppLanguage.ZH -> "一切都准备好了吗？"
        else -> "Are you ready?"
      }
      days == 3 -> when (lang) {
        AppLanguage.UG -> "ئەستە تۇتۇش كۈنلىرى يېقىنلاشتى"
        AppLanguage.ZH -> "值得铭记的日子近了"
        else -> "A day worth remembering"
      }
      days == 7 -> when (lang) {
        AppLanguage.UG -> "سىزنىڭ ئالاھىدە كۈنىڭىز"
        AppLanguage.ZH -> "就是你们的大日子"
        else -> "Your special day"
      }
      days == 30 -> when (lang) {
        AppLanguage.UG -> "بىر ئايلىق ئەستە تۇتۇش باشلاندى"
        AppLanguage.ZH -> "一个月倒计时开始"
        else -> "The countdown begins"
      }
      else -> when (lang) {
        AppLanguage.UG -> "مۇھىم كۈن يېقىنلاشتى"
        AppLanguage.ZH -> "重要日子临近"
        else -> "Getting closer"
      }
    }
    // The first value, the count phrase in the chosen language, becomes the headline, while the
    // headline text computed above becomes the subline.
    val (headlineZh, sub) = when (lang) {
      AppLanguage.UG -> ug to headline
      AppLanguage.ZH -> zh to headline
      else -> en to headline
    }
    // Counts not matched above but at most 14, such as 2 or 10, get the hourglass, and counts past
    // 14 get the ring.
    val icon = when {
      days == 1 -> "celebration"
      days == 3 -> "sparkle"
      days == 7 -> "sparkle"
      days == 30 -> "ring"
      days <= 14 -> "hourglass"
      else -> "ring"
    }
    // Progress rises over the last 30 days: 10 days left gives (30 − 10) / 30 ≈ 0.667, and more
    // than 30 days left gives 0.
    return MilestoneWidgetDisplay(
      phase = "countdown",
      primaryNumber = days,
      headline = headlineZh,
      subline = sub,
      milestoneEmoji = icon,
      progress = if (days <= 30) (30 - days) / 30.0 else 0.0,
    )
  }

  private fun todayDisplay(lang: AppLanguage): MilestoneWidgetDisplay {
    val headline = when (lang) {
      AppLanguage.UG -> "بۈگۈن！"
      AppLanguage.ZH -> "就在今天！"
      else -> "It's today!"
    }
    val sub = when (lang) {
      AppLanguage.UG -> "مۇبارەك بولسۇن · خۇشال كۈن"
      AppLanguage.ZH -> "祝你幸福 · 难忘的一天"
      else -> "Congratulations · Cherish today"
    }
    return MilestoneWidgetDisplay(
      phase = "today",
      primaryNumber = 0,
      headline = headline,
      subline = sub,
      milestoneEmoji = "celebration",
      progress = 1.0,
      recordTodayLabel = recordTodayLabel(lang),
    )
  }

  /**
   * The icon is hearts for the first 30 days and ring after that. Progress is measured against the
   * next preset, and the record-today label appears only when there is no memory snippet.
   */
  private fun countUpDisplay(
    elapsed: Int,
    lang: AppLanguage,
    memorySnippet: String?,
  ): MilestoneWidgetDisplay {
    val next = MilestonePreset.nextAfter(elapsed)
    val headline = weddingElapsedHeadline(elapsed, lang)
    val sub = weddingElapsedSubline(elapsed, lang, next)
    val icon = if (elapsed <= 30) "hearts" else "ring"
    return MilestoneWidgetDisplay(
      phase = "countUp",
      primaryNumber = elapsed,
      headline = headline,
      subline = sub,
      milestoneEmoji = icon,
      progress = progress(elapsed, next?.days),
      nextMilestoneLabel = next?.name(lang),
      recordTodayLabel = if (memorySnippet == null) recordTodayLabel(lang) else null,
    )
  }

  /**
   * A preset day always shows full progress and takes its headline, subline and icon from the
   * preset.
   */
  private fun milestoneTodayDisplay(
    elapsed: Int,
    preset: MilestonePreset,
    lang: AppLanguage,
    memorySnippet: String?,
  ): MilestoneWidgetDisplay = MilestoneWidgetDisplay(
    phase = "milestoneToday",
    primaryNumber = elapsed,
    headline = preset.name(lang),
    subline = preset.celebrationSubline(lang),
    milestoneEmoji = preset.iconKey,
    progress = 1.0,
    recordTodayLabel = if (memorySnippet == null) recordTodayLabel(lang) else null,
  )

  /**
   * Here primaryNumber is the days left until the preset, not the days elapsed, and the elapsed
   * headline moves to the subline.
   */
  private fun milestoneApproachingDisplay(
    elapsed: Int,
    next: MilestonePreset,
    daysUntil: Int,
    lang: AppLanguage,
  ): MilestoneWidgetDisplay {
    val name = next.name(lang)
    val headline = when (lang) {
      AppLanguage.UG -> "$name · يەنە $daysUntil كۈن"
      AppLanguage.ZH -> "距${name}还有 $daysUntil 天"
      else -> "$name in ${daysUntil}d"
    }
    val sub = weddingElapsedHeadline(elapsed, lang)
    return MilestoneWidgetDisplay(
      phase = "milestoneApproaching",
      primaryNumber = daysUntil,
      headline = headline,
      subline = sub,
      milestoneEmoji = next.iconKey,
      progress = progress(elapsed, next.days),
      nextMilestoneLabel = name,
    )
  }

  /**
   * The snapshot is built with no date and a fixed title, and its sign-in display is then replaced
   * by the signed-in prompt to add a first milestone.
   */
  fun loggedInFallbackSnapshot(lang: AppLanguage): MilestoneWidgetSnapshot = buildSnapshot(
    invitationId = null,
    invitationTitleZh = "MURASIM",
    invitationTitleUg = "MURASIM",
    eventDate = null,
    coverImageURL = null,
    lang = lang,
  ).copy(display = buildDisplay(null, lang, loggedIn = true))

  /**
   * loggedIn selects the add-a-milestone prompts, and otherwise the sign-in prompts are used. Any
   * language other than UG and ZH gets the English line.
   */
  private fun emptyDisplay(lang: AppLanguage, loggedIn: Boolean = false): MilestoneWidgetDisplay = MilestoneWidgetDisplay(
    phase = "empty",
    primaryNumber = 0,
    headline = when {
      loggedIn && lang == AppLanguage.UG -> "بىرىنچى مۇھىم كۈنىڭىزنى قوشۇڭ"
      loggedIn && lang == AppLanguage.ZH -> "添加你的第一个重要日子"
      loggedIn -> "Add your first milestone"
      lang == AppLanguage.UG -> "كىرىپ مۇھىم كۈنلىرىڭىزنى كۆرۈڭ"
      lang == AppLanguage.ZH -> "登录，把重要日子放进口袋"
      else -> "Sign in to keep dates close"
    },
    subline = when {
      loggedIn && lang == AppLanguage.UG -> "توي تەكلىپى قۇرۇپ ۋاقىت بەلگىلەڭ"
      loggedIn && lang == AppLanguage.ZH -> "创建请帖，设置日期即可开始倒数"
      loggedIn -> "Create an invitation to start counting"
      lang == AppLanguage.UG -> "توي · خاتىرە · مۇبارەكلىك"
      lang == AppLanguage.ZH -> "婚礼 · 纪念 · 幸福倒数"
      else -> "Weddings · memories · joy"
    },
    milestoneEmoji = "ring",
    progress = 0.0,
  )

  private fun recordTodayLabel(lang: AppLanguage): String = when (lang) {
    AppLanguage.UG -> "بۈگۈن خاتىرىلە"
    AppLanguage.ZH -> "记录今天"
    else -> "Record today"
  }
}
