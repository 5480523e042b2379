// Stand-in for the backend's orders, dining endpoints (see StandInServer).
package tech.brarerix.tekliname.stub

internal fun StandInServer.ordersDiningRoutes() {
}
