package tech.brarerix.tekliname.core.network

import android.content.Context
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import tech.brarerix.tekliname.core.models.CustomerDeviceRegisterBodyDto
import tech.brarerix.tekliname.core.models.CustomerDeviceUnregisterBodyDto

/**
 * The app's HTTP API: each member is a thin call of [ApiClient]'s helpers under `/api/v1/…`,
 * decoded with its envelope, list and page rules.
 */
class TekliNameApi(private val client: ApiClient) {
    constructor(tokenStore: TokenStore) : this(ApiClient(tokenStore))

    constructor(context: Context) : this(TokenStore(context))

    val json: Json
        get() = client.json

    private inline fun <reified T> body(text: String): T = client.decodeBody(text)

    private inline fun <reified T> list(text: String): List<T> = JsonListDecoder.decodeList(json, text)

    private inline fun <reified T> page(text: String): PageResult<T> = JsonListDecoder.decodePage(json, text)

    private inline fun <reified T> encode(value: T): String = json.encodeToString(serializer<T>(), value)

    // region F: start, login, profile edit
    suspend fun registerCustomerDevice(body: CustomerDeviceRegisterBodyDto) {
        client.postAuth("/api/v1/push/devices/register/", encode(body))
    }

    suspend fun unregisterCustomerDevice(body: CustomerDeviceUnregisterBodyDto) {
        client.postAuth("/api/v1/push/devices/unregister/", encode(body))
    }
    // endregion F

    // region G: home, search, flash sales
    // endregion G

    // region H: feed
    // endregion H

    // region I: public invitation, live room, share, photo wall, check-in
    // endregion I

    // region J: RSVP, my invitations, statistics, host dashboard
    // endregion J

    // region K: big-screen wall
    // endregion K

    // region L: editor, map, template purchase
    // endregion L

    // region M: templates
    // endregion M

    // region N: AI assistant
    // endregion N

    // region O: gifts, payments
    // endregion O

    // region P: orders, dining
    // endregion P

    // region Q: services, merchants, booking
    // endregion Q

    // region R: profile, membership, loyalty, wallet, settings, help
    // endregion R

    // region S: wedding plans
    // endregion S

    // region T: music
    // endregion T

    // region U: notifications, announcements, push
    // endregion U

    // region V: milestones, widget
    // endregion V

    // region W: partner and host onboarding, host desk
    // endregion W
}
