/*
 * Holds one lazily built OblatixService for the current base URL. The service uses a shared OkHttp
 * client with 30-second timeouts, and HTTP traffic is logged to the debug log. Changing the base
 * URL drops the cached service, so the next getService builds one for the new URL.
 */
package app.net.api

import app.player2.Logger
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitClient {

    //outside available service
    fun getService(): OblatixService? {
        if (service == null) {
            service = createRetrofit().create(OblatixService::class.java)
        }
        return service
    }

    var baseUrl = ""
        private set

    //A new base url drops the cached service
    fun setBaseUrl(url:String){
        // Setting the same URL keeps the cached service, while a different one takes effect at the
        // next getService.
        if (baseUrl != url) {
            service = null
            baseUrl = url
        }
    }

    private var service: OblatixService? = null

    /**
     * Reads baseUrl at call time, so the URL must be set before the service is built.
     */
    fun createRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(httpClient)
            .build()
    }

    object HttpLogger :HttpLoggingInterceptor.Logger{
        override fun log(message: String) {
            Logger.debug("Http",message)
        }
    }

    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .retryOnConnectionFailure(false)
        .addNetworkInterceptor(HttpLoggingInterceptor(
            HttpLogger
        ))
        .build()
}
