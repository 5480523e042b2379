// Stand-in for the backend's start, login, profile edit endpoints (see StandInServer).
package tech.brarerix.tekliname.stub

internal fun StandInServer.startRoutes() {
}
