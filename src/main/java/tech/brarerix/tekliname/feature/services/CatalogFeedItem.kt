/*
 * Wraps packages and services in one sealed type so both kinds can be handled as feed items.
 */
package tech.brarerix.tekliname.feature.services

import tech.brarerix.tekliname.core.models.PackageListItemDto
import tech.brarerix.tekliname.core.models.ServiceListItemDto

sealed class CatalogFeedItem {
    abstract val key: String

    data class Package(val item: PackageListItemDto) : CatalogFeedItem() {
        /**
         * The kind prefix keeps keys distinct when ids collide, e.g. package-5 versus service-5.
         */
        override val key: String = "package-${item.id}"
    }

    data class Service(val item: ServiceListItemDto) : CatalogFeedItem() {
        override val key: String = "service-${item.id}"
    }
}
