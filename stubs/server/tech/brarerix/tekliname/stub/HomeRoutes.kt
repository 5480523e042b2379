// Stand-in for the backend's home, search, flash sales endpoints (see StandInServer).
package tech.brarerix.tekliname.stub

internal fun StandInServer.homeRoutes() {
}
