/*
 * Exercises ApiHelper's error parsing and its enqueueWithRetry path against a MockWebServer.
 * Reports collects every listener callback, so a test can wait for the single outcome of a call,
 * and report wraps this for one call. signIn writes login preferences that point the app's API at
 * the mock server and store a refresh token. The @Before hook clears the shared OkHttp client
 * between tests. The token tests then read the requests the server recorded to check the order of
 * renewals and replays.
 */
package com.garlero.riseliving.network.apiHelper

import android.content.Context
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.di.module.NetworkModule
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.TokenHelper
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconAccessResponse
import java.net.ServerSocket
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Call

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class ApiHelperTest {

    private val server = MockWebServer()
    private val oops get() = App.context.getString(R.string.oops_please_try_again_in_a_few_minutes)

    /** Every report, as the body, or as the ErrorModel and the retry option. */
    private class Reports<T> : OnCallbackListener<T> {
        val all = mutableListOf<Any?>()
        // Callbacks may arrive on OkHttp threads, so every access to all goes through one lock.
        override fun onResponse(response: T) = synchronized(all) { all += response }
        override fun onFailure(call: Call<T>, errorModel: ErrorModel, isRetryOption: Boolean) =
            synchronized(all) { all += errorModel to isRetryOption }
        // Blocks until at least one report arrives. single() then throws if more than one came,
        // which catches a doubled callback.
        fun single(): Any? {
            waitFor { synchronized(all) { all.isNotEmpty() } }
            return synchronized(all) { all.single() }
        }
    }

    /** Sends [call] through enqueueWithRetry, with [retries] or the token-checking overload, and gives the report. */
    private fun <T> report(call: Call<T>, retries: Int? = null): Any? = Reports<T>().also {
        // With no retries given, the overload without a count is used. Otherwise the count is
        // passed through.
        if (retries == null) ApiHelper.enqueueWithRetry(call, it) else ApiHelper.enqueueWithRetry(call, retries, it)
    }.single()

    /**
     * This is a getter, so each use builds a fresh Call; a Retrofit Call can be executed only
     * once.
     */
    private val doors get() = App.appComponent.serverAPI.getDoorsAccessList()

    @Before
    fun freshClient() {
        NetworkModule.okHttpClient = null // the app's shared client keeps the interceptor of the first test's app
    }

    @After
    fun stop() = server.shutdown()

    private fun signIn(active: Boolean) {
        // commit writes synchronously, so the base URL, active flag and token are stored before
        // the call that reads them.
        App.context.getSharedPreferences("loginData", Context.MODE_PRIVATE).edit()
            .putString("base_url", server.url("/").toString()).putBoolean("isActive", active)
            .putString("auth_token", "old").commit()
        TokenHelper.encryptData("refresh-1", false) // as the login stores it (also the in-memory copy)
    }

    @Test
    fun errorBodiesBecomeTheServersErrorModelOrTheServerErrorDefault() {
        val body = """{"code":"unit_taken","msg":"Unit is taken"}"""
        // A well-formed error object keeps its code and message, takes the status passed in, and
        // keeps the raw body text.
        val parsed = ApiHelper.getErrorResponse(body, 409)
        assertEquals(listOf<Any?>("unit_taken", "Unit is taken", 409, body),
            listOf(parsed.code, parsed.msg, parsed.responseCode, parsed.errorResponse))
        // Empty text, HTML and a JSON array are not JSON objects. Each is expected to yield the
        // default server_error with the retry-later message, no status and no raw text.
        for (notAnObject in listOf("", "<html>Bad gateway</html>", "[1,2]")) {
            val error = ApiHelper.getErrorResponse(notAnObject, 502)
            assertEquals(listOf<Any?>("server_error", oops, null, null),
                listOf(error.code, error.msg, error.responseCode, error.errorResponse))
        }
        // A JSON object of another shape falls back to the default but keeps its raw text.
        val odd = """{"msg":{"en":"Unit is taken"}}"""
        val error = ApiHelper.getErrorResponse(odd, 400)
        assertEquals(listOf<Any?>("server_error", oops, null, odd),
            listOf(error.code, error.msg, error.responseCode, error.errorResponse))
    }

    @Test
    fun withoutARefreshTokenACallGoesOutOnceAndEachOutcomeReachesTheListener() {
        // Queued responses are served in order: the 422 goes to the first call and the success to
        // the second.
        server.enqueue(MockResponse().setResponseCode(422).setBody("""{"code":"invalid","msg":"Bad date"}"""))
        server.enqueue(MockResponse().setBody("""{"state":"ok"}"""))
        val (api, _) = testApi(server.url("/").toString())

        // A 422 reaches onFailure with no retry offer. requestCount of 2 below shows the call was
        // not repeated.
        val (error, retryOption) = report(api.thing()) as Pair<*, *>
        assertEquals(listOf<Any?>("Bad date", 422, false), listOf((error as ErrorModel).msg, error.responseCode, retryOption))
        assertEquals(mapOf("state" to "ok"), report(api.thing()))
        assertEquals(2, server.requestCount)

        // A network failure offers a retry; a cancelled call reports nothing.
        val (offline, client) = testApi("http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/")
        val (failure, offerRetry) = report(offline.thing()) as Pair<*, *>
        val noInternet = App.context.getString(R.string.common_enable_internet)
        assertEquals(noInternet to true, (failure as ErrorModel).msg to offerRetry)
        val cancelled = Reports<Map<String, String>>()
        // The call is cancelled before it is enqueued. The test waits until the client's
        // dispatcher runs no calls, then expects no callback at all.
        ApiHelper.enqueueWithRetry(offline.thing().also { it.cancel() }, cancelled)
        waitFor { client.dispatcher.runningCallsCount() == 0 }
        assertTrue(cancelled.all.isEmpty())
    }

    @Test
    fun anExpiredTokenOfAnActiveUserIsRenewedAndTheCallReplayedWithTheNewToken() {
        val expired = """{"code":"bearer_token_expired","msg":"Expired"}"""
        // Queue order: a 401 for the signed-out call, a 401 for the active call, the renewal
        // answer, and the replay's empty object.
        repeat(2) { server.enqueue(MockResponse().setResponseCode(401).setBody(expired)) }
        server.enqueue(MockResponse().setBody("""{"auth_token":"new","auth_token_expires_at":"2099-01-01T00:00:00Z"}"""))
        server.enqueue(MockResponse().setBody("{}"))

        // Signed out, the 401 is just an error.
        signIn(active = false)
        // With retries set to 0 and the user inactive, the 401 is reported as an error carrying
        // the server's code.
        assertEquals("bearer_token_expired", ((report(doors, 0) as Pair<*, *>).first as ErrorModel).code)

        signIn(active = true)
        assertTrue(report(doors, 0) is DoorBeaconAccessResponse)
        // requestCount is read once. takeRequest then drains the recorded requests in arrival
        // order: two door calls, the renewal, and the replay.
        val requests = List(server.requestCount) { server.takeRequest() }
        assertEquals(listOf("/api/door_list", "/api/door_list", "/api/refresh_bearer_token", "/api/door_list"),
            requests.map { it.path })
        // The renewal request must carry the refresh token that signIn stored, and the replay must
        // carry the token the renewal returned.
        assertTrue(requests[2].body.readUtf8().contains("refresh-1"))
        assertEquals("Bearer new", requests[3].getHeader("Authorization"))
    }

    @Test
    fun callsHeldForAFailedRenewalFailWithTokenUpdateRequestFailed() {
        // The two 500s answer the two renewal attempts. Nothing is queued for the door call
        // itself.
        repeat(2) { server.enqueue(MockResponse().setResponseCode(500)) }
        signIn(active = true) // no token expiry time saved: the token counts as expired

        // Because no expiry is saved, the call is held for a renewal first. When both renewals
        // fail, the held call reports token_update_request_failed with no retry offer.
        val (error, retryOption) = report(doors) as Pair<*, *>
        assertEquals(listOf<Any?>("token_update_request_failed", oops, false),
            listOf((error as ErrorModel).code, error.msg, retryOption))
        // The renewal was tried twice and the held call never went out.
        assertEquals(listOf("/api/refresh_bearer_token", "/api/refresh_bearer_token"),
            List(server.requestCount) { server.takeRequest().path })
    }

    /** The token's expiry [minutes] from now, as the server writes it. */
    private fun expiryIn(minutes: Int): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(System.currentTimeMillis() + minutes * 60_000L))

    @Test
    fun aCallWithAMinuteLeftWaitsForTheRenewalAlreadyRunningAndThenGoesOut() {
        // The latch holds back the renewal's answer until the second call has been enqueued. The
        // 15-second timeout keeps the dispatcher from blocking forever if countDown is never
        // reached.
        val renewalAnswers = CountDownLatch(1)
        // A dispatcher answers by path instead of a fixed queue, so any number of door calls get
        // the empty object.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path == "/api/refresh_bearer_token") {
                    renewalAnswers.await(15, TimeUnit.SECONDS)
                    MockResponse().setBody("""{"auth_token":"new","auth_token_expires_at":"${expiryIn(60)}"}""")
                } else MockResponse().setBody("{}")
        }
        signIn(active = true)
        // Three minutes left: the call goes out, and a renewal starts beside it.
        App.dataManager.authBearerTokenExpirationTime = expiryIn(3)
        // This returns while the renewal is still blocked on the latch, which shows the first call
        // did not wait for it.
        assertTrue(report(doors) is DoorBeaconAccessResponse)
        // Under a minute left while that renewal runs: the call waits for it, then goes out.
        App.dataManager.authBearerTokenExpirationTime = expiryIn(0)
        val held = Reports<DoorBeaconAccessResponse>()
        // Enqueued while the renewal is still blocked and less than a minute remains, so this call
        // has to wait.
        ApiHelper.enqueueWithRetry(doors, held)
        // Releasing the latch lets the renewal answer. Only after that can the held call complete,
        // and held.single() waits for it.
        renewalAnswers.countDown()
        assertTrue(held.single() is DoorBeaconAccessResponse)
    }
}
