package app.utils

import app.network.api.ApiService
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the app's [ApiService]. Every call but the admin API's names its absolute URL, so the
 * service's base is the admin API (Logger.adminApiUrl), which its two relative paths need.
 * Each fragment holds one as its `subscriptions`.
 */
class KoinHelper {

    companion object {
        private val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()

        fun get(source: KoinHelper): ApiService =
            Retrofit.Builder()
                .baseUrl(Logger.adminApiUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
                .build()
                .create(ApiService::class.java)
    }
}
