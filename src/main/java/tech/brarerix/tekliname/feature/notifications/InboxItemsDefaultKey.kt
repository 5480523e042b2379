/*
 * Key function that maps every inbox tab to null.
 */
package tech.brarerix.tekliname.feature.notifications

import kotlin.Function1

object InboxItemsDefaultKey : Function1<NotificationsInboxTab, Void?> {
    override fun invoke(item: NotificationsInboxTab): Void? = null
}
