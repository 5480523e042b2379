/*
 * Sends the updated notification subscriptions to the API and returns the DTO that call gives
 * back, not the one passed in.
 */
package tech.brarerix.tekliname.feature.profile

import tech.brarerix.tekliname.core.models.NotificationSubscriptionsDto
import tech.brarerix.tekliname.core.network.TekliNameApi

internal suspend fun saveNotificationSubscriptions(
    api: TekliNameApi,
    updated: NotificationSubscriptionsDto,
): NotificationSubscriptionsDto =
    api.updateNotificationSubscriptions(updated)
