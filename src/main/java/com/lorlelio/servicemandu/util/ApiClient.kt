/*
 * Supplies one shared Retrofit instance for the backend API, built lazily on the first getClient
 * call. It uses lenient Gson parsing and an OkHttp client that adds basic authentication and can
 * redirect every request to another host.
 */
package com.lorlelio.servicemandu.util

import com.google.gson.GsonBuilder

import java.util.concurrent.TimeUnit

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {

    private var retrofit: Retrofit? = null

    fun getClient(): Retrofit {

        val basicAuthInterceptor = BasicAuthInterceptor("API_USERNAME", "API_PASSWORD")

        // A new OkHttp client is built on every call, but only the client from the first call is
        // kept inside the cached Retrofit.
        val httpClient = OkHttpClient.Builder()
            .addInterceptor(basicAuthInterceptor)
            // The JVM property servicemandu.api (an API base), when set, takes each request to its
            // scheme, host and port, keeping the path; read per request, so it may be set late.
            .addInterceptor { chain ->
                val base = System.getProperty("servicemandu.api")?.toHttpUrlOrNull()
                val request = chain.request()
                // For example, a property value with scheme http and port 8080 turns an https
                // Login call into an http call on port 8080 at the same path. A value that does
                // not parse as a URL reads as null and leaves the request untouched.
                chain.proceed(if (base == null) request else request.newBuilder().url(request.url.newBuilder()
                    .scheme(base.scheme).host(base.host).port(base.port).build()).build())
            }
            .connectTimeout(60, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()

        if (retrofit == null) {
            // Lenient Gson accepts loosely formed JSON, such as unquoted names or single-quoted
            // strings.
            val gson = GsonBuilder()
                .setLenient()
                .create()

            // Retrofit requires the base URL to end in a slash. Relative endpoint paths would
            // resolve under it, but the absolute URLs in ApiInterface replace it.
            retrofit = Retrofit.Builder()
                .baseUrl("https://api.example/Api/v1/User/Android/en/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient)
                .build()
        }
        return retrofit!!
    }
}
