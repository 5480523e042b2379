/*
 * Resolves a list index to the key that the supplied function gives for the privilege highlight
 * stored there.
 */
package tech.brarerix.tekliname.feature.profile

import tech.brarerix.tekliname.core.models.MembershipPrivilegeHighlight

class MembershipPrivilegesKeyIndex(
    private val items: List<MembershipPrivilegeHighlight>,
    private val key: (MembershipPrivilegeHighlight) -> Any,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = key(items[index])
}
