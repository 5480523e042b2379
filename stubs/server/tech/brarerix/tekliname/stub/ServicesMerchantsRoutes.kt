// Stand-in for the backend's services, merchants, booking endpoints (see StandInServer).
package tech.brarerix.tekliname.stub

internal fun StandInServer.servicesMerchantsRoutes() {
}
