package tech.brarerix.tekliname.testing

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import tech.brarerix.tekliname.core.network.ApiClient
import tech.brarerix.tekliname.core.network.TokenStore
import tech.brarerix.tekliname.stub.StandInServer

/** Logs in on the stand-in server with the SMS code it issued, as the login screen does. */
fun loginAs(phone: String = "13800138000", server: StandInServer = StandInServer.started()) = runBlocking {
    val client = ApiClient(TokenStore(ApplicationProvider.getApplicationContext<Context>()))
    client.sendSms(phone)
    client.phoneLogin(phone, server.smsCodes.getValue(phone))
}
