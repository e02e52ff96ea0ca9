/*
 * Checks RetryableCallback, a Retrofit callback that re-sends a failed call a set number of times
 * and then makes one final report. testApi builds a Retrofit service over an OkHttp client whose
 * interceptor counts every attempt. send enqueues a call with a RetryableCallback subclass that
 * adds each final report to a shared list, and waitFor pumps the Robolectric main looper until
 * that list fills. One test aims the client at a closed local port to get network failures; the
 * other queues HTTP 500 bodies and then a success on a MockWebServer.
 */
package com.garlero.riseliving.network.apiHelper

import android.os.Looper
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.error.ErrorModel
import java.io.IOException
import java.net.ServerSocket
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET

internal interface TestApi {
    @GET("/thing")
    fun thing(): Call<Map<String, String>>
}

/** A plain Retrofit service on [baseUrl] whose client counts the attempts it sends. */
internal fun testApi(baseUrl: String, attempts: AtomicInteger = AtomicInteger()): Pair<TestApi, OkHttpClient> {
    // OkHttp's own connection-failure retry is off, so every attempt the interceptor counts comes
    // from the callback's re-sends and not from the client quietly trying again. The interceptor
    // runs once for each request sent, before it proceeds.
    val client = OkHttpClient.Builder().retryOnConnectionFailure(false)
        .addInterceptor { attempts.incrementAndGet(); it.proceed(it.request()) }.build()
    val api = Retrofit.Builder().baseUrl(baseUrl).client(client)
        .addConverterFactory(GsonConverterFactory.create()).build().create(TestApi::class.java)
    return api to client
}

/**
 * Polls until the condition holds. Each pass idles the main looper, so callbacks posted there get
 * to run, which is where Retrofit delivers them on Android.
 */
internal fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!condition()) {
        shadowOf(Looper.getMainLooper()).idle()
        // Checked after each idle pass, so a condition that never comes true fails with "timed
        // out" after 15 seconds instead of hanging the test.
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class RetryableCallbackTest {

    private val server = MockWebServer()

    @After
    fun stop() = server.shutdown()

    /** Sends [call] with [retries] and gives what was reported: a body, a Throwable or an ErrorModel. */
    private fun <T> send(call: Call<T>, retries: Int): Any? {
        // Written from whichever thread delivers the final report, so every access is synchronized
        // on the list itself.
        val reports = mutableListOf<Any?>()
        call.enqueue(object : RetryableCallback<T>(call, retries) {
            override fun onFinalResponse(call: Call<T>, response: Response<T>) =
                synchronized(reports) { reports += response.body() }
            override fun onFinalFailure(call: Call<T>, throwable: Throwable) = synchronized(reports) { reports += throwable }
            override fun onFinalError(call: Call<T>, errorModel: ErrorModel) = synchronized(reports) { reports += errorModel }
        })
        waitFor { synchronized(reports) { reports.isNotEmpty() } }
        // single() throws if more than one report arrived, so a callback that reported twice for
        // one call fails here.
        return reports.single()
    }

    @Test
    fun networkFailuresAreRetriedTotalRetriesTimesThenReportedAsFailure() {
        // Binding port 0 takes a free port, and closing the socket at once leaves nothing
        // listening there, so every connect is refused with an IOException.
        val closedPort = ServerSocket(0).use { it.localPort }
        val attempts = AtomicInteger()
        val (api, _) = testApi("http://127.0.0.1:$closedPort/", attempts)

        assertTrue(send(api.thing(), 2) is IOException)
        // With 2 retries there are 3 attempts: the first send plus two re-sends. getAndSet(0)
        // resets the counter, so the next check sees that 0 retries gives exactly 1 attempt.
        assertEquals(3, attempts.getAndSet(0))
        assertTrue(send(api.thing(), 0) is IOException)
        assertEquals(1, attempts.get())
    }

    @Test
    fun httpErrorsAreRetriedThenReportedAsTheServersErrorModel() {
        // MockWebServer answers in queue order: three 500s, then one success.
        repeat(3) { server.enqueue(MockResponse().setResponseCode(500).setBody("""{"code":"busy","msg":"Try later"}""")) }
        server.enqueue(MockResponse().setBody("""{"state":"ok"}"""))
        val (api, _) = testApi(server.url("/").toString())

        val error = send(api.thing(), 1) as ErrorModel
        assertEquals(listOf<Any?>("busy", "Try later", 500), listOf(error.code, error.msg, error.responseCode))
        // With 1 retry the first call uses the first two 500s and reports the second one. That
        // report is an ErrorModel built from the JSON body and the status code.
        assertEquals(2, server.requestCount)
        // An error followed by a success on the retry is reported as the response alone.
        assertEquals(mapOf("state" to "ok"), send(api.thing(), 1))
        // The second call gets the third 500 and then the success, so the request count reaches 4.
        assertEquals(4, server.requestCount)
    }
}
