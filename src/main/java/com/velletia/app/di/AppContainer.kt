/*
 * Builds the app's shared objects once from a Context: the database and its outbox DAO, the
 * session store, an authenticated API client, the SMS transport and the order repository.
 * Properties initialize in declaration order, so sessionStore exists before the auth interceptor
 * reads it, and outboxDao and api exist before OrderRepository receives them.
 */
package com.velletia.app.di

import android.content.Context
import android.os.Build
import com.velletia.app.data.local.OutboxDao
import com.velletia.app.data.local.SahmDatabase
import com.velletia.app.data.local.SessionStore
import com.velletia.app.data.remote.SahmApi
import com.velletia.app.data.repository.OrderRepository
import com.velletia.app.transport.SmsTransport
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.firstOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class AppContainer(context: Context) {

    // ── Database ──────────────────────────────────────────────────────────
    private val db = SahmDatabase.getInstance(context)
    /**
     * The same DAO instance is exposed here and passed to OrderRepository below.
     */
    val outboxDao: OutboxDao = db.outboxDao()

    // ── Session ───────────────────────────────────────────────────────────
    val sessionStore = SessionStore(context)

    // ── Network ───────────────────────────────────────────────────────────
    private val authInterceptor = Interceptor { chain ->
        val token = runBlocking { sessionStore.token.firstOrNull() }
        // runBlocking holds the OkHttp calling thread until the token flow yields its first value;
        // an empty flow or null token leaves the request unchanged.
        val req = if (token != null) {
            chain.request().newBuilder()
                .addHeader("Authorization", "Bearer $token")
                .build()
        } else {
            chain.request()
        }
        // Interceptors run in the order added, so the logging interceptor, when present, sees the
        // request with the Authorization header already attached.
        chain.proceed(req)
    }

    private val okHttp = OkHttpClient.Builder()
        .addInterceptor(authInterceptor)
        .apply {
            // Request logging only on engineering or debug-signed system builds
            if (Build.TYPE == "eng" || Build.FINGERPRINT.contains("debug")) {
                addInterceptor(HttpLoggingInterceptor().apply {
                    // BASIC logs only request and response lines, not headers or bodies, so the
                    // bearer token is not logged.
                    level = HttpLoggingInterceptor.Level.BASIC
                })
            }
        }
        .build()

    /**
     * Retrofit requires the base URL to end in "/" so that relative endpoint paths resolve under
     * it. The system property sahm.baseUrl points runs and tests at another server.
     */
    val api: SahmApi = Retrofit.Builder()
        .baseUrl(System.getProperty("sahm.baseUrl", "https://api.dispatch.example/"))
        .client(okHttp)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(SahmApi::class.java)

    // ── Transport ─────────────────────────────────────────────────────────
    val smsTransport = SmsTransport(context)

    // ── Repositories ─────────────────────────────────────────────────────
    val orderRepository = OrderRepository(context, outboxDao, api)
}
