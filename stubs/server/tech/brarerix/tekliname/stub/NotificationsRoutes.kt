// Stand-in for the backend's notifications, announcements, push endpoints (see StandInServer).
package tech.brarerix.tekliname.stub

internal fun StandInServer.notificationsRoutes() {
}
