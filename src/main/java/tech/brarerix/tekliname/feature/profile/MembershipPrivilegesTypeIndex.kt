/*
 * Resolves a list index to the content type computed for the privilege highlight there, which may
 * be null.
 */
package tech.brarerix.tekliname.feature.profile

import tech.brarerix.tekliname.core.models.MembershipPrivilegeHighlight

class MembershipPrivilegesTypeIndex(
    private val items: List<MembershipPrivilegeHighlight>,
    private val contentType: (MembershipPrivilegeHighlight) -> Any?,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
