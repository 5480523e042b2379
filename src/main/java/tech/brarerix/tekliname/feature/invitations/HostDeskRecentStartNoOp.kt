/*
 * One shared empty callback instance; invoking it does nothing at all.
 */
package tech.brarerix.tekliname.feature.invitations

internal val recentStartNoOp: () -> Unit = {}
