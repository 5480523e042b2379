/*
 * A key lambda that ignores its item and always returns null.
 */
package tech.brarerix.tekliname.feature.invitations

private val NullItemKey: (Any?) -> Nothing? = { null }
