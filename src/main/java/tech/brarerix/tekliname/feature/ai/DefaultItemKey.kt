/*
 * Holds a key function that maps every item to null.
 */
package tech.brarerix.tekliname.feature.ai

private val DefaultItemKey: (Any?) -> Any? = { _ -> null }
