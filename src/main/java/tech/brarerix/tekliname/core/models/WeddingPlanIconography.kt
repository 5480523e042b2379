/*
 * Maps wedding-plan UI concepts to Material icon vectors. Screen sections and form fields use
 * fixed enums, while event types, segments, catalog sections and service bindings are matched from
 * strings. The DTO overloads forward their fields to the string-based segmentIcon, which sends
 * service-mode segments to a separate service matcher. Catalog section ids reuse sectionIcon, so
 * matching sections share icons. The object holds no state, so every function is a plain lookup.
 */
package tech.brarerix.tekliname.core.models

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddCircle
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Bedtime
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Cake
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.CameraAlt
import androidx.compose.material.icons.filled.ChildCare
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.Eco
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.EventNote
import androidx.compose.material.icons.filled.Face
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Restaurant
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material.icons.filled.Woman
import androidx.compose.ui.graphics.vector.ImageVector

object WeddingPlanIconography {
    /**
     * Each constant needs a branch in sectionIcon's exhaustive when, so adding one fails
     * compilation until an icon is chosen.
     */
    enum class Section {
        EventType,
        BasicInfo,
        GroomSegments,
        BrideSegments,
        CommonCeremony,
        Ceremony,
        ServiceBooking,
        CustomSegment,
        FlowOrder,
        BoardSegments,
        BoardInvitation,
        BoardDateGroup
    }

    /**
     * Several sections share an icon: CommonCeremony and Ceremony both get Favorite, and BasicInfo
     * and BoardDateGroup both get CalendarMonth.
     */
    fun sectionIcon(section: Section): ImageVector = when (section) {
        Section.EventType -> Icons.Default.AutoAwesome
        Section.BasicInfo -> Icons.Default.CalendarMonth
        Section.GroomSegments -> Icons.Default.Person
        Section.BrideSegments -> Icons.Default.People
        Section.CommonCeremony, Section.Ceremony -> Icons.Default.Favorite
        Section.ServiceBooking -> Icons.Default.ShoppingBag
        Section.CustomSegment -> Icons.Default.AddCircle
        Section.FlowOrder -> Icons.Default.ArrowDownward
        Section.BoardSegments -> Icons.Default.List
        Section.BoardInvitation -> Icons.Default.Email
        Section.BoardDateGroup -> Icons.Default.CalendarMonth
    }

    /**
     * Each constant needs a branch in formFieldIcon's exhaustive when, so a new field cannot
     * compile without an icon.
     */
    enum class FormField {
        EventTitle,
        Region,
        PrimaryName,
        SecondaryName,
        ShangliangDate,
        WeddingDate,
        SegmentTitle,
        CustomTime,
        ServiceBinding
    }

    fun formFieldIcon(field: FormField): ImageVector = when (field) {
        FormField.EventTitle -> Icons.Default.EventNote
        FormField.Region -> Icons.Default.LocationOn
        FormField.PrimaryName -> Icons.Default.Person
        FormField.SecondaryName -> Icons.Default.Woman
        FormField.ShangliangDate, FormField.WeddingDate -> Icons.Default.CalendarMonth
        FormField.SegmentTitle -> Icons.Default.Edit
        FormField.CustomTime -> Icons.Default.Schedule
        FormField.ServiceBinding -> Icons.Default.Link
    }

    fun moveUpIcon(): ImageVector = Icons.Default.ArrowUpward

    /**
     * Returns the same vector as the FlowOrder section icon.
     */
    fun moveDownIcon(): ImageVector = Icons.Default.ArrowDownward

    /**
     * The key is lowercased and tested by substring, and the first matching branch wins, so
     * "wedding_anniversary" gets Favorite rather than Cake. Keys that match nothing get Edit.
     */
    fun eventTypeIcon(key: String): ImageVector {
        val k = key.lowercase()
        return when {
            k.contains("wedding") || k.contains("marriage") || k.contains("tooy") -> Icons.Default.Favorite
            k.contains("circumcision") || k.contains("khitna") -> Icons.Default.ChildCare
            k.contains("funeral") || k.contains("janaza") -> Icons.Default.Eco
            k.contains("birthday") || k.contains("anniversary") -> Icons.Default.Cake
            else -> Icons.Default.Edit
        }
    }

    /**
     * Passes resolvedSegmentGroup, so catalog items whose key matches nothing can still get a
     * group icon.
     */
    fun segmentIcon(item: SegmentCatalogItemDto): ImageVector =
        segmentIcon(item.segmentKey, item.bookingMode, item.resolvedSegmentGroup)

    /**
     * Passes no group, so a plan segment whose key matches nothing falls through to Circle.
     */
    fun segmentIcon(segment: WeddingPlanSegmentDto): ImageVector =
        segmentIcon(segment.segmentKey, segment.bookingMode)

    fun segmentIcon(
        segmentKey: String?,
        bookingMode: String?,
        segmentGroup: String? = null
    ): ImageVector {
        // orEmpty lets a null segmentKey go through the same matching, and lowercasing makes every
        // key comparison case-insensitive.
        val key = segmentKey.orEmpty().lowercase()
        // bookingMode is compared exactly and case-sensitively. Service mode skips every check
        // below, including the segmentGroup fallbacks.
        if (bookingMode == "service") return serviceSegmentIcon(key)

        // Earlier checks take precedence; some keys must match exactly, others by substring
        return when {
            // The broad "tea" substring also catches keys like "team_photo", which gets Restaurant
            // before the photo branch is reached.
            key.contains("shangliang") || key.contains("tea") -> Icons.Default.Restaurant
            // A key such as "bride_groom_meet" stops here with Favorite, because bride is tested
            // before groom.
            key.contains("bride") -> Icons.Default.Favorite
            key.contains("groom") -> Icons.Default.Person
            key.contains("banquet") || key.contains("lunch") || key.contains("dinner") -> Icons.Default.Restaurant
            // This is an exact match, so "transition_car" does not land here and falls through to
            // the later checks.
            key == "transition" -> Icons.Default.DirectionsCar
            key.contains("funeral") -> Icons.Default.Eco
            key.contains("wake") -> Icons.Default.Bedtime
            key.contains("circumcision") -> Icons.Default.ChildCare
            key.contains("reception") -> Icons.Default.Star
            key.contains("photo") -> Icons.Default.CameraAlt
            // This is an exact match, and a key like "bride_makeup" has already returned Favorite
            // from the bride branch.
            key == "makeup" -> Icons.Default.Favorite
            key == "fleet" -> Icons.Default.DirectionsCar
            key == "band" -> Icons.Default.MusicNote
            key.startsWith("custom_") -> Icons.Default.AddCircle
            // The group fallbacks apply only when no key branch matched, and they compare the
            // group exactly and case-sensitively.
            segmentGroup == "groom" -> Icons.Default.Person
            segmentGroup == "bride" -> Icons.Default.People
            segmentGroup == "service" -> Icons.Default.Build
            else -> Icons.Default.Circle
        }
    }

    /**
     * Any unrecognised id, including case variants like "Bride", gets the BoardSegments list icon.
     */
    fun catalogSectionIcon(sectionId: String): ImageVector = when (sectionId) {
        "common" -> sectionIcon(Section.CommonCeremony)
        "ceremony" -> sectionIcon(Section.Ceremony)
        "bride" -> sectionIcon(Section.BrideSegments)
        "groom" -> sectionIcon(Section.GroomSegments)
        "service" -> sectionIcon(Section.ServiceBooking)
        else -> sectionIcon(Section.BoardSegments)
    }

    /**
     * Lowercases the key first, because serviceSegmentIcon assumes its input is already lowercase.
     */
    fun serviceBindingIcon(key: String): ImageVector = serviceSegmentIcon(key.lowercase())

    /**
     * Branch order decides overlaps: "photo_video" gets CameraAlt because photo is tested before
     * video.
     */
    private fun serviceSegmentIcon(key: String): ImageVector = when {
        key.contains("photo") -> Icons.Default.CameraAlt
        key.contains("makeup") || key.contains("beauty") -> Icons.Default.Face
        // The "car" substring also matches keys like "card_printing", which would get
        // DirectionsCar.
        key.contains("fleet") || key.contains("car") || key.contains("transport") -> Icons.Default.DirectionsCar
        key.contains("band") || key.contains("music") -> Icons.Default.MusicNote
        key.contains("dress") || key.contains("gown") -> Icons.Default.ShoppingBag
        key.contains("flower") -> Icons.Default.Eco
        key.contains("video") -> Icons.Default.Videocam
        // Venue-like keys get Home, but a key containing "banquet_hall" never reaches catering,
        // because hall matches first.
        key.contains("hotel") || key.contains("venue") || key.contains("hall") -> Icons.Default.Home
        key.contains("cater") || key.contains("banquet") -> Icons.Default.Restaurant
        else -> Icons.Default.Build
    }
}
