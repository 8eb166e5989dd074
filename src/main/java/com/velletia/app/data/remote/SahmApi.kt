package com.velletia.app.data.remote

import com.velletia.app.data.remote.dto.CodeRequest
import com.velletia.app.data.remote.dto.CreateOrderRequest
import com.velletia.app.data.remote.dto.CreateOrderResponse
import com.velletia.app.data.remote.dto.OrderStatusResponse
import com.velletia.app.data.remote.dto.TokenResponse
import com.velletia.app.data.remote.dto.VerifyCodeRequest
import com.velletia.app.data.remote.dto.WalletResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** The dispatch server's HTTP API. */
interface SahmApi {
    @POST("auth/code")
    suspend fun requestCode(@Body body: CodeRequest): Response<Unit>

    @POST("auth/verify")
    suspend fun verifyCode(@Body body: VerifyCodeRequest): Response<TokenResponse>

    @POST("orders")
    suspend fun createOrder(@Body body: CreateOrderRequest): Response<CreateOrderResponse>

    /** Looks an order up by the app's own orderId. */
    @GET("orders/{orderId}")
    suspend fun getOrder(@Path("orderId") orderId: String): Response<OrderStatusResponse>

    @GET("wallet")
    suspend fun getWallet(): Response<WalletResponse>
}
