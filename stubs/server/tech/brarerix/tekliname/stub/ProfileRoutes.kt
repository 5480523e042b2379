// Stand-in for the backend's profile, membership, loyalty, wallet, settings, help endpoints (see StandInServer).
package tech.brarerix.tekliname.stub

internal fun StandInServer.profileRoutes() {
}
