/*
 * Immutable homepage template card data, where only coverUrl may be null.
 */
package tech.brarerix.tekliname.core.models

data class HomepageTemplateCard(
    val id: Int,
    val name: String,
    val coverUrl: String?,
    val price: Double,
    val views: Int,
)
