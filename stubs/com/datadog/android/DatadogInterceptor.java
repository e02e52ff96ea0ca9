// Stands in for Datadog's OkHttp tracing interceptor (com.datadog.android.DatadogInterceptor of
// dd-sdk-android 1.x, not served): it passes every request through unchanged.
package com.datadog.android;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class DatadogInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Datadog's own interceptor also opens a trace span for each request and adds its tracing
        // headers; none of that happens here.
        return chain.proceed(chain.request());
    }
}
