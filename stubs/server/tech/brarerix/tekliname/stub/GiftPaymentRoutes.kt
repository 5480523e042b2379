// Stand-in for the backend's gifts, payments endpoints (see StandInServer).
package tech.brarerix.tekliname.stub

internal fun StandInServer.giftPaymentRoutes() {
}
