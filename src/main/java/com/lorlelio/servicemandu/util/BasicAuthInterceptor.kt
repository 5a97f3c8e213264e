/*
 * An OkHttp interceptor that puts a Basic Authorization header on every request it passes on. The
 * credentials are encoded once, at construction.
 */
package com.lorlelio.servicemandu.util

import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.Response

class BasicAuthInterceptor(user: String, password: String) : Interceptor {

    private val credentials = Credentials.basic(user, password)

    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any Authorization header the request already had.
        return chain.proceed(chain.request().newBuilder().header("Authorization", credentials).build())
    }
}
