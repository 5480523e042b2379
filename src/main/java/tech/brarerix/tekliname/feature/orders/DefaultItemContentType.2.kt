/*
 * Supplies a content-type function that returns null for every item.
 */
package tech.brarerix.tekliname.feature.orders

val DefaultItemContentType: (Any) -> Any? = { it: Any -> null }
