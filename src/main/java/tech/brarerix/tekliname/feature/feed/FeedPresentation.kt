/*
 * Turns raw feed-item fields (date strings, publish timestamps, view and confirmation counts,
 * distances and coordinates, location text) into localized display text, mostly by looking up
 * string resources through WeddingPlanStringRes for the given AppLanguage. Uyghur gets its own
 * path: dates are built with left-to-right marks, and distance labels are rewritten into a fixed
 * prefix form that later helpers split into prefix, amount and unit. Distance flows from
 * resolvedDistanceKm into feedDistanceLabel, then through resolvedDistanceLabel into
 * ugLocationDistance and locationDetailLabel. The object holds no mutable state, but several
 * results depend on the current clock and the system time zone.
 */
package tech.brarerix.tekliname.feature.feed

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Person
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes
import tech.brarerix.tekliname.core.models.FeedCategoryFilter

/** Feed-specific copy helpers. */
object FeedPresentation {
    val cityPresets: List<String> = listOf(
        "乌鲁木齐", "昌吉", "石河子", "五家渠", "克拉玛依", "吐鲁番", "哈密", "库尔勒",
        "阿克苏", "阿拉尔", "喀什", "图木舒克", "和田", "阿图什", "伊宁", "奎屯",
        "霍尔果斯", "塔城", "阿勒泰", "博乐", "北屯",
    )

    /**
     * A post counts as hot once it reaches either this many views or HOT_CONFIRMED_THRESHOLD
     * confirmations; see isHot.
     */
    const val HOT_VIEW_THRESHOLD: Int = 50
    const val HOT_CONFIRMED_THRESHOLD: Int = 10

    fun chipLabel(filter: FeedCategoryFilter, lang: AppLanguage): String = filter.label(lang)

    fun tabLabel(filter: FeedCategoryFilter, lang: AppLanguage): String = filter.label(lang)

    /**
     * A null or blank city falls back to the default tagline; otherwise the trimmed city is passed
     * as a format argument.
     */
    fun tagline(city: String?, lang: AppLanguage): String {
        val c = city?.trim().orEmpty()
        return if (c.isEmpty()) {
            WeddingPlanStringRes.get(R.string.feed_tagline_default, lang)
        } else {
            WeddingPlanStringRes.get(R.string.feed_tagline_city, lang, c)
        }
    }

    /**
     * Only the first ten characters are parsed as an ISO date, so a value with a trailing time
     * part still parses. An unparseable date is shown as the raw text, with the time appended if
     * present. Uyghur skips the weekday and uses formatUgEventDate; every other language uses the
     * weekday resource.
     */
    fun formattedEventDate(eventDate: String?, eventTime: String?, lang: AppLanguage): String {
        val dateStr = eventDate?.trim().orEmpty()
        if (dateStr.isEmpty()) return ""
        val date = runCatching { LocalDate.parse(dateStr.take(10)) }.getOrNull()
        val time = eventTime?.trim().orEmpty()
        if (date == null) {
            return if (time.isNotBlank()) "$dateStr $time" else dateStr
        }
        if (lang == AppLanguage.UG) {
            return formatUgEventDate(date.monthValue, date.dayOfMonth, time)
        }
        val weekday = weekdayLabel(date.dayOfWeek, lang)
        val datePart = WeddingPlanStringRes.get(
            R.string.feed_event_date_zh,
            lang,
            date.monthValue,
            date.dayOfMonth,
            weekday,
        )
        return if (time.isNotBlank()) "$datePart $time" else datePart
    }

    /**
     * Counts whole calendar days from today in the system zone. Past dates and unparseable input
     * both give null, so callers cannot tell them apart.
     */
    fun countdownDaysRemaining(eventDate: String?): Long? {
        val raw = eventDate?.trim().orEmpty()
        if (raw.isEmpty()) return null
        val date = runCatching { LocalDate.parse(raw.take(10)) }.getOrNull() ?: return null
        val days = ChronoUnit.DAYS.between(LocalDate.now(), date)
        return if (days >= 0) days else null
    }

    fun isCountdownSoon(eventDate: String?): Boolean {
        val days = countdownDaysRemaining(eventDate) ?: return false
        // The range is inclusive: an event exactly seven days away is still soon, which gives
        // eight qualifying days.
        return days in 0..7
    }

    fun isCountdownToday(eventDate: String?): Boolean = countdownDaysRemaining(eventDate) == 0L

    /**
     * Null means there is nothing to show (no date, an unreadable date or a past date). Today and
     * tomorrow get their own strings, and larger counts use the plural-style resource with the day
     * count.
     */
    fun countdownLabel(eventDate: String?, lang: AppLanguage): String? {
        val days = countdownDaysRemaining(eventDate) ?: return null
        return when (days) {
            0L -> WeddingPlanStringRes.get(R.string.feed_countdown_today, lang)
            1L -> WeddingPlanStringRes.get(R.string.feed_countdown_one_day, lang)
            else -> WeddingPlanStringRes.get(R.string.feed_countdown_days, lang, days.toInt())
        }
    }

    /**
     * Thresholds are checked from smallest to largest, and each unit uses integer division of the
     * same seconds value. For example, 7,500 s gives 125 minutes, which is not under 60, so the
     * label uses 7500/3600 = 2 hours. A future timestamp gives negative seconds and therefore
     * reads as just now. From 7 days on, the result is null.
     */
    fun relativePublishedLabel(publishedAt: String?, lang: AppLanguage): String? {
        val instant = parseInstant(publishedAt) ?: return null
        val seconds = ChronoUnit.SECONDS.between(instant, Instant.now())
        if (seconds < 60) {
            return WeddingPlanStringRes.get(R.string.feed_published_just_now, lang)
        }
        val minutes = seconds / 60
        if (minutes < 60) {
            return WeddingPlanStringRes.get(R.string.feed_published_minutes_ago, lang, minutes.toInt())
        }
        val hours = seconds / 3600
        if (hours < 24) {
            return WeddingPlanStringRes.get(R.string.feed_published_hours_ago, lang, hours.toInt())
        }
        val days = seconds / 86400
        return if (days in 1..6) {
            WeddingPlanStringRes.get(R.string.feed_published_days_ago, lang, days.toInt())
        } else {
            null
        }
    }

    /**
     * A post is fresh for under five minutes after publishing. A future timestamp also counts as
     * fresh because the difference is negative.
     */
    fun isPublishedFresh(publishedAt: String?): Boolean {
        val instant = parseInstant(publishedAt) ?: return false
        return ChronoUnit.SECONDS.between(instant, Instant.now()) < 300
    }

    /**
     * Missing counts are treated as zero, so null inputs are never hot.
     */
    fun isHot(viewCount: Int?, confirmedCount: Int?): Boolean {
        val views = viewCount ?: 0
        val confirmed = confirmedCount ?: 0
        return views >= HOT_VIEW_THRESHOLD || confirmed >= HOT_CONFIRMED_THRESHOLD
    }

    fun hotBadge(lang: AppLanguage): String = WeddingPlanStringRes.get(R.string.feed_hot_badge, lang)

    fun viewInvitationCTA(lang: AppLanguage): String =
        WeddingPlanStringRes.get(R.string.feed_view_invitation_cta, lang)

    fun makeSameCTA(lang: AppLanguage): String = WeddingPlanStringRes.get(R.string.feed_make_same_cta, lang)

    /**
     * Returns the first character of the trimmed host name, or an empty string when there is none.
     */
    fun hostAvatarFallback(category: String?, hostName: String?): String {
        val name = hostName?.trim().orEmpty()
        return name.firstOrNull()?.toString().orEmpty()
    }

    /**
     * The tier is trimmed and lowercased before matching, so " GIFT " matches "gift". Null or
     * unknown tiers fall back to the person icon.
     */
    fun socialPillIcon(tier: String?): ImageVector = when (tier?.trim()?.lowercase()) {
        "human" -> Icons.Default.Person
        "second" -> Icons.Default.Link
        "gift" -> Icons.Default.Favorite
        "rsvp" -> Icons.Default.People
        else -> Icons.Default.Person
    }

    /**
     * Uses the same tier normalization as socialPillIcon. Unknown tiers get a distinct fallback
     * colour and alpha.
     */
    fun socialPillColor(tier: String?): Color = when (tier?.trim()?.lowercase()) {
        "human" -> Color(0xFF3949AB).copy(alpha = 0.92f)
        "second" -> Color.White.copy(alpha = 0.28f)
        "gift" -> Color(0xFF2E7D32).copy(alpha = 0.92f)
        "rsvp" -> Color(0xFF1565C0).copy(alpha = 0.92f)
        else -> Color(0xFF2E7D32).copy(alpha = 0.88f)
    }

    fun confirmedBadge(confirmed: Int, lang: AppLanguage): String =
        WeddingPlanStringRes.get(R.string.feed_confirmed_badge, lang, confirmed)

    fun viewsLabel(views: Int, lang: AppLanguage): String =
        WeddingPlanStringRes.get(R.string.feed_views_label, lang, views)

    fun emptyCTA(lang: AppLanguage): String = WeddingPlanStringRes.get(R.string.feed_empty_cta, lang)

    fun newPostsBanner(count: Int, lang: AppLanguage): String =
        WeddingPlanStringRes.get(R.string.feed_new_posts_banner, lang, count)

    data class UgLocationDistance(
        val prefix: String,
        val amount: String,
        val unit: String,
    )

    data class UgDistanceParts(
        val prefix: String,
        val value: String,
    )

    /** Month, day and optional time of an event date. */
    data class UgEventDateParts(
        val month: Int,
        val day: Int,
        val time: String?,
    )

    /** Uyghur month/day text, each number preceded by an LRM mark. */
    fun formatUgEventDate(month: Int, day: Int, time: String?): String {
        // Each number is preceded by LRM so that digits and the hyphen stay in left-to-right order
        // inside right-to-left text.
        val datePart = "$LRM$month-\u0626\u0627\u064a\u0646\u0649\u06ad $LRM$day-\u0643\u06c8\u0646\u0649"
        val t = time?.trim().orEmpty()
        return if (t.isNotEmpty()) "$datePart $LRM$t" else datePart
    }

    /**
     * Applies the same ten-character date parsing as formattedEventDate, but returns null instead
     * of raw text when parsing fails. A blank time becomes null.
     */
    fun ugEventDateParts(eventDate: String?, eventTime: String?): UgEventDateParts? {
        val dateStr = eventDate?.trim().orEmpty()
        if (dateStr.isEmpty()) return null
        val date = runCatching { LocalDate.parse(dateStr.take(10)) }.getOrNull() ?: return null
        val time = eventTime?.trim().orEmpty().ifEmpty { null }
        return UgEventDateParts(month = date.monthValue, day = date.dayOfMonth, time = time)
    }

    /** Splits the resolved distance label into prefix, amount and unit; null for non-Uyghur languages. */
    fun ugLocationDistance(
        distanceLabel: String?,
        distanceKm: Double?,
        lang: AppLanguage,
        itemLatitude: Double? = null,
        itemLongitude: Double? = null,
        userLatitude: Double? = null,
        userLongitude: Double? = null,
    ): UgLocationDistance? {
        // Non-Uyghur languages get null, so callers fall back to the plain label.
        if (lang != AppLanguage.UG) return null
        val raw = resolvedDistanceLabel(
            distanceLabel = distanceLabel,
            distanceKm = distanceKm,
            lang = lang,
            itemLatitude = itemLatitude,
            itemLongitude = itemLongitude,
            userLatitude = userLatitude,
            userLongitude = userLongitude,
        )?.trim().orEmpty()
        if (raw.isEmpty()) return null
        // The km pattern is tried first. A label such as "سىزدىن 3.2 km" yields amount "3.2" and
        // unit "km".
        Regex("""([\d.]+)\s*km""", RegexOption.IGNORE_CASE).find(raw)?.let { m ->
            return UgLocationDistance("سىزدىن", m.groupValues[1], "km")
        }
        // The bare-number match is used only when the label contains the Uyghur or Chinese metre
        // word. Otherwise a number alone does not decide the unit.
        Regex("""([\d.]+)""").find(raw)?.takeIf { raw.contains("مېتىر") || raw.contains("米") }?.let { m ->
            return UgLocationDistance("سىزدىن", m.groupValues[1], "مېتىر")
        }
        // For a label that has the prefix but no recognized unit, the first whitespace-separated
        // token after the prefix becomes the amount and the remainder becomes the unit.
        if (raw.startsWith("سىزدىن")) {
            val rest = raw.removePrefix("سىزدىن").trim()
            val parts = rest.split(Regex("\\s+"), limit = 2)
            val amount = parts.firstOrNull().orEmpty().ifEmpty { rest }
            val unit = parts.getOrNull(1).orEmpty()
            return UgLocationDistance("سىزدىن", amount, unit)
        }
        // Any other text is kept whole as the amount, with empty prefix and unit.
        return UgLocationDistance("", raw, "")
    }

    /**
     * An explicit display string wins, with the area appended after " · " unless the display
     * already contains it.
     */
    fun ugLocationExtra(
        city: String?,
        eventLocation: String?,
        locationDisplay: String? = null,
        locationArea: String? = null,
    ): String {
        val display = locationDisplay?.trim().orEmpty()
        val area = locationArea?.trim().orEmpty()
        if (display.isNotEmpty()) {
            return if (area.isNotEmpty() && !display.contains(area)) "$display · $area" else display
        }
        val c = city?.trim().orEmpty()
        val loc = eventLocation?.trim().orEmpty()
        if (c.isEmpty()) return loc
        if (loc.isEmpty()) return c
        // With city "A" and location "A Hall", the location contains the city, so the longer
        // location is kept. When neither contains the other, the event location is returned.
        if (loc.contains(c) || c.contains(loc)) {
            // One contains the other: keep the longer text.
            return if (loc.length >= c.length) loc else c
        }
        return loc
    }

    /**
     * Null unless the text starts with the Uyghur prefix and something follows it. The value is
     * everything after the prefix, trimmed.
     */
    fun ugDistanceParts(text: String): UgDistanceParts? {
        val trimmed = text.trim()
        if (!trimmed.startsWith("سىزدىن")) return null
        val rest = trimmed.removePrefix("سىزدىن").trim()
        if (rest.isEmpty()) return null
        return UgDistanceParts(prefix = "سىزدىن", value = rest)
    }

    /**
     * Negative distances give null. Under 1 km the value is shown in metres, rounded and clamped
     * to at least 1: 0.0004 km rounds to 0 and is shown as 1 metre. From 1 km upward it is
     * formatted to one decimal, so 2.345 becomes 2.3.
     */
    fun feedDistanceLabel(distanceKm: Double?, lang: AppLanguage): String? {
        distanceKm ?: return null
        if (distanceKm < 0) return null
        if (lang == AppLanguage.UG) {
            return if (distanceKm < 1) {
                val meters = maxOf(1, kotlin.math.round(distanceKm * 1000).toInt())
                "سىزدىن $meters مېتىر"
            } else {
                "سىزدىن ${String.format(Locale.ROOT, "%.1f", distanceKm)} km"
            }
        }
        // The Uyghur branch formats with Locale.ROOT, which always gives a dot decimal. This
        // branch uses the device default locale, so its decimal separator follows that locale.
        return if (distanceKm < 1) "距您 ${maxOf(1, kotlin.math.round(distanceKm * 1000).toInt())}米"
        else "距您 ${String.format("%.1f", distanceKm)}公里"
    }

    /**
     * Priority order: the server label (normalized for Uyghur), then a label computed from the API
     * distance, then one computed from coordinates.
     */
    fun resolvedDistanceLabel(
        distanceLabel: String?,
        distanceKm: Double?,
        lang: AppLanguage,
        itemLatitude: Double? = null,
        itemLongitude: Double? = null,
        userLatitude: Double? = null,
        userLongitude: Double? = null,
    ): String? {
        normalizeFeedDistanceLabel(distanceLabel, lang)?.trim()?.takeIf { it.isNotEmpty() }?.let {
            return it
        }
        distanceLabel?.trim()?.takeIf { it.isNotEmpty() && lang != AppLanguage.UG }?.let { return it }
        val km = resolvedDistanceKm(
            apiDistanceKm = distanceKm,
            itemLatitude = itemLatitude,
            itemLongitude = itemLongitude,
            userLatitude = userLatitude,
            userLongitude = userLongitude,
        )
        return feedDistanceLabel(km, lang)
    }

    /**
     * Builds the location detail the same way as ugLocationExtra, then joins the distance label
     * and the detail with " · ". Whichever part is null or blank is dropped, so the result can be
     * a single part or empty.
     */
    fun locationDetailLabel(
        distanceLabel: String?,
        distanceKm: Double?,
        city: String?,
        eventLocation: String?,
        lang: AppLanguage,
        itemLatitude: Double? = null,
        itemLongitude: Double? = null,
        userLatitude: Double? = null,
        userLongitude: Double? = null,
        locationDisplay: String? = null,
        locationArea: String? = null,
    ): String {
        val display = locationDisplay?.trim().orEmpty()
        val area = locationArea?.trim().orEmpty()
        val detail = when {
            display.isNotEmpty() && area.isNotEmpty() && !display.contains(area) -> "$display · $area"
            display.isNotEmpty() -> display
            else -> ugLocationExtra(city = city, eventLocation = eventLocation)
        }
        return listOfNotNull(
            resolvedDistanceLabel(
                distanceLabel,
                distanceKm,
                lang,
                itemLatitude,
                itemLongitude,
                userLatitude,
                userLongitude,
            ),
            detail.takeIf { it.isNotBlank() },
        )
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .joinToString(" · ")
    }

    fun resolvedDistanceKm(
        apiDistanceKm: Double?,
        itemLatitude: Double?,
        itemLongitude: Double?,
        userLatitude: Double?,
        userLongitude: Double?,
    ): Double? {
        // A negative API distance is ignored, so coordinates get a chance. Zero is accepted.
        if (apiDistanceKm != null && apiDistanceKm >= 0) {
            return apiDistanceKm
        }
        // All four coordinates are required; if any is missing the result is null.
        if (
            userLatitude != null &&
            userLongitude != null &&
            itemLatitude != null &&
            itemLongitude != null
        ) {
            return haversineDistanceKm(userLatitude, userLongitude, itemLatitude, itemLongitude)
        }
        return null
    }

    /**
     * Great-circle distance on a sphere with a 6371 km mean radius, using the haversine formula.
     * Two points one degree of latitude apart on the same meridian give dLat ≈ 0.017453 rad, a ≈
     * 7.615e-5, c ≈ 0.017453, and a distance of about 111.2 km.
     */
    fun haversineDistanceKm(
        userLatitude: Double,
        userLongitude: Double,
        itemLatitude: Double,
        itemLongitude: Double,
    ): Double {
        val earthKm = 6371.0
        val lat1 = Math.toRadians(userLatitude)
        val lon1 = Math.toRadians(userLongitude)
        val lat2 = Math.toRadians(itemLatitude)
        val lon2 = Math.toRadians(itemLongitude)
        val dLat = lat2 - lat1
        val dLon = lon2 - lon1
        val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(lat1) * cos(lat2) * sin(dLon / 2) * sin(dLon / 2)
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return earthKm * c
    }

    /**
     * Blank labels and non-Uyghur languages return the input untouched, including any surrounding
     * whitespace. Uyghur labels are rewritten so they start with the Uyghur prefix, which
     * ugLocationDistance and ugDistanceParts rely on.
     */
    fun normalizeFeedDistanceLabel(raw: String?, lang: AppLanguage): String? {
        val label = raw?.trim().orEmpty()
        if (label.isEmpty()) return raw
        if (lang != AppLanguage.UG) return raw

        // The km pattern is checked before the metre pattern, matching the order used in
        // ugLocationDistance so that both functions agree on the unit.
        Regex("""([\d.]+)\s*km""", RegexOption.IGNORE_CASE).find(label)?.let { m ->
            val n = m.groupValues[1]
            return "سىزدىن $n km"
        }
        Regex("""([\d.]+)""").find(label)?.takeIf { label.contains("مېتىر") || label.contains("米") }?.let { m ->
            val n = m.groupValues[1]
            return "سىزدىن $n مېتىر"
        }
        // A prefix partly spelled in Latin letters is replaced with the Arabic-script prefix, then
        // whitespace runs are collapsed to single spaces.
        var text = label.replace(Regex("""س[iıI]zd[iıI]n""", RegexOption.IGNORE_CASE), "سىزدىن")
        text = text.replace(Regex("""izd""", RegexOption.IGNORE_CASE), "")
        return text.replace(Regex("""\s+"""), " ").trim()
    }

    /**
     * The when is exhaustive over DayOfWeek, so each day maps to its own resource.
     */
    private fun weekdayLabel(dayOfWeek: DayOfWeek, lang: AppLanguage): String = when (dayOfWeek) {
        DayOfWeek.MONDAY -> WeddingPlanStringRes.get(R.string.feed_weekday_mon, lang)
        DayOfWeek.TUESDAY -> WeddingPlanStringRes.get(R.string.feed_weekday_tue, lang)
        DayOfWeek.WEDNESDAY -> WeddingPlanStringRes.get(R.string.feed_weekday_wed, lang)
        DayOfWeek.THURSDAY -> WeddingPlanStringRes.get(R.string.feed_weekday_thu, lang)
        DayOfWeek.FRIDAY -> WeddingPlanStringRes.get(R.string.feed_weekday_fri, lang)
        DayOfWeek.SATURDAY -> WeddingPlanStringRes.get(R.string.feed_weekday_sat, lang)
        DayOfWeek.SUNDAY -> WeddingPlanStringRes.get(R.string.feed_weekday_sun, lang)
    }

    private fun feedMixedLabel(text: String, lang: AppLanguage): String = text

    private const val LRM = "\u200E"

    /**
     * Tries an ISO instant with an offset or Z first, then a local date-time in the system zone,
     * then the first ten characters as a date at start of day in that zone. Anything else gives
     * null.
     */
    private fun parseInstant(raw: String?): Instant? {
        val value = raw?.trim().orEmpty()
        if (value.isEmpty()) return null
        return runCatching { Instant.parse(value) }.getOrNull()
            ?: runCatching {
                LocalDateTime.parse(value, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
                    .atZone(ZoneId.systemDefault())
                    .toInstant()
            }.getOrNull()
            ?: runCatching {
                LocalDate.parse(value.take(10)).atStartOfDay(ZoneId.systemDefault()).toInstant()
            }.getOrNull()
    }
}
