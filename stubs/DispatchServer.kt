// Stand-in for the dispatch server (https://api.dispatch.example/), which can't be had here: serves
// the calls of data.remote.SahmApi on 127.0.0.1 through okhttp's MockWebServer, keeping what it is
// sent in memory. Sign-in is a plain stand-in: a code asked for a phone is printed and kept in
// codes, and only that code with that phone answers a new token.
package com.velletia.app.stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.net.InetAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.random.Random
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class DispatchServer : Dispatcher() {
    class Wallet(val balance: Double, val cashbackRate: Double)
    class StoredOrder(val id: String, val request: JsonObject, var statusText: String)

    private val gson = Gson()
    /** The HTTP server; it also records each request that it is sent. */
    val http = MockWebServer().also { it.dispatcher = this }
    private val nextId = AtomicInteger(1)

    val codes = ConcurrentHashMap<String, String>()
    /** token -> phone */
    val tokens = ConcurrentHashMap<String, String>()
    /** the app's orderId -> what it was sent */
    val orders = ConcurrentHashMap<String, StoredOrder>()
    /** phone -> wallet; a phone with none answers 404 */
    val wallets = ConcurrentHashMap<String, Wallet>()

    /** Starts on 127.0.0.1 and answers the base URL that the app's sahm.baseUrl setting takes. */
    fun start(port: Int = 0): String {
        http.start(InetAddress.getByName("127.0.0.1"), port)
        return http.url("/").toString()
    }

    fun stop() = http.shutdown()

    override fun dispatch(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath
        val body = runCatching { gson.fromJson(request.body.readUtf8(), JsonObject::class.java) }.getOrNull()
        return when {
            request.method == "POST" && path == "/auth/code" -> {
                val phone = body!!["phone"].asString
                val code = "%06d".format(Random.nextInt(1_000_000))
                codes[phone] = code
                println("DispatchServer: sign-in code for $phone is $code")
                MockResponse()
            }
            request.method == "POST" && path == "/auth/verify" -> {
                val phone = body!!["phone"].asString
                if (codes[phone] != body["code"].asString) return status(401)
                codes.remove(phone)
                val token = UUID.randomUUID().toString()
                tokens[token] = phone
                json(mapOf("token" to token))
            }
            request.method == "POST" && path == "/orders" -> {
                val stored = StoredOrder("srv-${nextId.getAndIncrement()}", body!!, "تم استلام الطلب")
                orders[body["orderId"].asString] = stored
                json(mapOf("id" to stored.id))
            }
            request.method == "GET" && path.startsWith("/orders/") -> {
                val stored = orders[path.removePrefix("/orders/")] ?: return status(404)
                json(mapOf("id" to stored.id, "statusText" to stored.statusText))
            }
            request.method == "GET" && path == "/wallet" -> {
                val phone = request.getHeader("Authorization")?.removePrefix("Bearer ")?.let { tokens[it] }
                val wallet = phone?.let { wallets[it] } ?: return status(404)
                json(mapOf("balance" to wallet.balance, "cashbackRate" to wallet.cashbackRate))
            }
            else -> status(404)
        }
    }

    private fun json(value: Any) = MockResponse().setBody(gson.toJson(value))
    private fun status(code: Int) = MockResponse().setResponseCode(code)
}
