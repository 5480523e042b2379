// Stand-in for the backend's templates endpoints (see StandInServer).
package tech.brarerix.tekliname.stub

internal fun StandInServer.templatesRoutes() {
}
