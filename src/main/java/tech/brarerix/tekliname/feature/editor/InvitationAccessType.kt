/*
 * Lists the invitation access levels, each with its API string.
 */
package tech.brarerix.tekliname.feature.editor

enum class InvitationAccessType(val apiValue: String) {
    PUBLIC("public"),
    PASSWORD("password"),
    PRIVATE("private")
}
