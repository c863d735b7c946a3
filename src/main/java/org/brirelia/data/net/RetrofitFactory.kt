/*
 * Builds two Retrofit clients with the same setup: Gson bodies, 36-second timeouts, full-body
 * logging and an interceptor that sets the headers on each request. getHeaders reads the stored
 * token each time a request is sent, so a token change affects the next call without rebuilding
 * either client.
 */
package org.brirelia.data.net

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import java.util.concurrent.TimeUnit
import kotlin.Pair
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.brirelia.presentation.ui.AppPreferences
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import org.brirelia.TrainesConfig

object RetrofitFactory {
    val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl("https://tickets.example/api/")
            .client(makeOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

    /**
     * Unlike retrofit, this client registers only the RxJava2 adapter, so its service interfaces
     * can return Rx types but not Deferred.
     */
    val retrofitV3: Retrofit = Retrofit.Builder()
            .baseUrl("https://api2.social.example/api/v3/")
            .client(makeOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

    private fun makeOkHttpClient(): OkHttpClient {
        // The logging interceptor is added before the auth interceptor, so the logged request
        // shows its headers before the auth interceptor replaces them.
        return OkHttpClient.Builder()
                .addInterceptor(makeLoggingInterceptor())
                .addInterceptor(makeAuthInterceptor())
                .connectTimeout(36, TimeUnit.SECONDS)
                .readTimeout(36, TimeUnit.SECONDS)
                .writeTimeout(36, TimeUnit.SECONDS)
                .build()
    }


    private fun makeLoggingInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BODY
        }
    }

    private fun makeAuthInterceptor(): Interceptor {
        return Interceptor { chain ->
            val headers = getHeaders()
            // headers() replaces the request's whole header set with the computed one instead of
            // adding to it.
            val request = chain.request().newBuilder().apply {
                headers(headers)
            }.build()

            return@Interceptor chain.proceed(request)
        }
    }

    internal fun getHeaders(): Headers {
        val token = AppPreferences.getToken()
        val appId = TrainesConfig.APP_ID.toString()
        // A null or blank token gives only Accept and Content-type. Otherwise the list also
        // carries USER-AUTH and APP-ID, four headers in all.
        val headerResponse = if (token.isNullOrBlank()) {
            RequestUtilsOptions.getRequestHeaders()
        } else {
            RequestUtilsOptions.getRequestHeadersWithToken(token, appId)
        }

        val requestHeaders = Headers.Builder().apply {
            headerResponse.forEach {
                set(it.first, it.second)
            }
        }
        return requestHeaders.build()
    }
}
