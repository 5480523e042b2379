/*
 * Fetches notification subscriptions through the API and returns the result as is, with no caching
 * or mapping.
 */
package tech.brarerix.tekliname.feature.profile

import tech.brarerix.tekliname.core.models.NotificationSubscriptionsDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun loadNotificationSubscriptions(
    api: TekliNameApi,
): NotificationSubscriptionsDto =
    api.fetchNotificationSubscriptions()
