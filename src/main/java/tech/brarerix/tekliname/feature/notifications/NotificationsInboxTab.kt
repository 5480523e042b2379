package tech.brarerix.tekliname.feature.notifications

import androidx.annotation.StringRes
import tech.brarerix.tekliname.R

/** The inbox's two tabs: the user's own notifications and the platform announcements. */
enum class NotificationsInboxTab(@StringRes val titleResId: Int) {
    MINE(R.string.notifications_inbox_tab_mine),
    ANNOUNCEMENTS(R.string.notifications_inbox_tab_announcements),
}
