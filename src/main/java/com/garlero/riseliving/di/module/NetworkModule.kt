package com.garlero.riseliving.di.module

import android.content.Context
import android.util.Log
import com.datadog.android.DatadogInterceptor
import com.google.gson.GsonBuilder
import com.garlero.riseliving.network.ErrorType
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.TokenHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import kotlin.jvm.java
import kotlin.reflect.KClass
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Converter
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

@Module
@InstallIn(SingletonComponent::class)
//Add all network dependencies here
class NetworkModule {

    var dataManager: DataManager? = null // Store the data manager

    //provide base url of the server
    @Provides
    fun provideServerUrl(@ApplicationContext aContext: Context): String {
        val sharedPreferences = aContext.getSharedPreferences("loginData", Context.MODE_PRIVATE)
        // Falls back to an empty string when no base URL has been saved. Retrofit.Builder.baseUrl
        // rejects an empty URL.
        return sharedPreferences.getString("base_url", "") ?: return ""
    }

    //provide the logging interceptor
    @Provides
    fun provideInterceptor(): HttpLoggingInterceptor {
        val interceptor = HttpLoggingInterceptor()
        // Logging is off at level NONE, yet the interceptor is still registered in the client.
        interceptor.level = HttpLoggingInterceptor.Level.NONE
        return interceptor
    }

    @Provides
    fun provideInterceptorGlobalResponse(@ApplicationContext aContext: Context) : Interceptor {
        return Interceptor { chain ->
            if(dataManager == null) {
                dataManager = DataManager(aContext.getSharedPreferences("loginData", Context.MODE_PRIVATE))
            }
            // Auth, locale, endpoint and platform headers are added only when the data manager
            // reports an active session and the request URL contains the app base URL. Every other
            // request goes through unchanged.
            val request: Request = if (dataManager?.isActive() == true
                && chain.request().url.toString().contains(BaseUtil.getBaseUrl(aContext))
            ) {
                // The token is cached in the companion object, so TokenHelper.decryptData runs
                // only while it is still null. Once updateAuthToken sets a value, every later
                // request uses that value instead of decrypting again.
                authToken = authToken ?: TokenHelper.decryptData()
                // Both spellings of Authorization and any existing Accept header are removed
                // before adding, so the request ends with one copy of each and not two.
                chain.request().newBuilder()
                    .removeHeader("Authorization")
                    .removeHeader("authorization")
                    .removeHeader("Accept")
                    .addHeader("Authorization", "Bearer $authToken")
                    .addHeader("Accept", "application/json")
                    .addHeader("locale", LocaleHelper.getRequestHeaderLocale(dataManager) ?: "")
                    .addHeader("endpoint_id", dataManager?.getEndPointID() ?: "")
                    .addHeader("platform", "Android_21.08.100_600820_demobuilding")
                    .build()
            } else {
                chain.request()
            }
            // The bearer token is left out of the logged headers
            val loggedHeaders = request.headers.toMultimap().filterKeys { !it.equals("Authorization", ignoreCase = true) }
            // Builds other than the one whose base URL equals this literal log the request URL
            // through Timber, while that one logs only the filtered headers through Log.d; both
            // paths drop the Authorization header first.
            if (dataManager?.getBaseUrl() ?: "" != "https://app.residentportal.example/") {
                Timber.d("Final Headers Map: " + loggedHeaders + ", URL: " + chain.request().url)
            } else {
                Log.d(NetworkModule::class.simpleName, "Final Headers Map: " + loggedHeaders)
            }
            val response = chain.proceed(request)
            // Any 200 response resets the stored count of 500 errors to zero. Other status codes
            // leave the count as it is.
            if(response.code == 200) {
                dataManager?.setCountError500(0)
            }
            response
        }
    }

    //provide the client for network and pass the interceptors
    @Provides
    fun provideClient(
            interceptor: HttpLoggingInterceptor,
            interceptorGlobalResponse: Interceptor
    ): OkHttpClient {
        // Only the first call builds the client; later calls return the stored one and ignore the
        // interceptors they are given. The companion keeps the client so getOkHttpClientInstance
        // can hand it out, and it returns null until this runs.
        if (okHttpClient == null) {
            // The Datadog interceptor is a network interceptor, so it sees the request after the
            // application interceptors added below it. A write timeout of 0 means writes never
            // time out.
            okHttpClient = OkHttpClient.Builder()
                    .addNetworkInterceptor(DatadogInterceptor())
                    .addInterceptor(interceptor)
                    .addInterceptor(interceptorGlobalResponse)
                    .connectTimeout(2000, TimeUnit.SECONDS)
                    .readTimeout(2000, TimeUnit.SECONDS)
                    .writeTimeout(0, TimeUnit.SECONDS)
                    .build()
        }
        return okHttpClient as OkHttpClient
    }

    //build and provide the retrofit
    @Provides
    fun provideRetrofit(client: OkHttpClient, serverUrl: String): Retrofit {
        // Lenient parsing accepts JSON that is not strictly well-formed, and serializeNulls writes
        // null fields explicitly in request bodies.
        val gson = GsonBuilder()
                .serializeNulls()
                .setPrettyPrinting()
                .setLenient()
                .create()
        return Retrofit.Builder()
                .baseUrl(serverUrl)
                .client(client)
                .addCallAdapterFactory(
                        //use the RxJava2 adapter for retrofit
                        RxCallAdapterWrapperFactory.createAsync()
                )
                .addConverterFactory(
                        //use the GSON converter for JSON to POJO object mapping
                        GsonConverterFactory.create(gson)
                )
                .build()
    }

    //initialize the APIs using the retrofit object
    @Provides
    fun provideServerAPI(retrofit: Retrofit): ServerAPI = retrofit.create(ServerAPI::class.java)

    @Provides
    fun provideServerResidentAPI(retrofit: Retrofit): ServerResidentAPI = retrofit.create(ServerResidentAPI::class.java)

    companion object {
        var okHttpClient: OkHttpClient? = null

        fun getOkHttpClientInstance(): OkHttpClient? {
            return okHttpClient
        }

        private var authToken: String? = null // Store the most recent auth token

        fun updateAuthToken(authToken: String) {
            this.authToken = authToken
        }
    }

    /**
     * We apply a RxJava2CallAdapterFactory.
     * Its apply method is invoked for each method declared in the service class and can return a CallAdapter will adapt the Call<R> type into another type T.
     * For example if I declare:
     *
     * @GET("users/{user}")
     * public Call<User> getUser(@Path("user") String user);
     *
     * The responseType has type R=User so I can adapt it to type T=Observable<User> so I customize the adapt method like:
     *
     * @Override public <R> Single<User> adapt(final Call<R> call) {
     *     return Single.create(new Single.OnSubscribe<R>() {
     *               @Override public void call(final SingleSubscriber<? super R> singleSubscriber) {
     *                 final retrofit2.Response<R> response = call.execute();
     *                 if (response.isSuccess()) {
     *                   singleSubscriber.onSuccess(response.body());
     *                 } else {
     *                   singleSubscriber.onError(new Exception(...));
     *                 }
     *               }
     *             });
     * }
     *
     * So we pass calls through the latest RxJava2CallAdapterFactory and provide it an RxCallAdapterWrapper that is a wrapper around a CallAdapter.
     * Then we try to intercept any Observable onError and parse it for a custom error class.
     */
    class RxCallAdapterWrapperFactory(private val rxJava2CallAdapterFactory: RxJava2CallAdapterFactory) : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            // Service methods that return a plain retrofit2.Call are declined here, so Retrofit
            // falls back to a later or default adapter for them.
            if (returnType.toString().contains("retrofit2.Call")) {
                return null
            }
            // Every other return type is handed to the RxJava2 factory and wrapped, so errors from
            // that Rx type get remapped in adapt.
            return RxCallAdapterWrapper(annotations, retrofit, rxJava2CallAdapterFactory.get(returnType, annotations, retrofit) as CallAdapter<Any,Any>)
        }

        inner class RxCallAdapterWrapper(val annotations: Array<Annotation>, val retrofit: Retrofit, private val callAdapter: CallAdapter<Any,Any>) : CallAdapter<Any, Any> {

            override fun responseType(): Type {
                return callAdapter.responseType()
            }

            override fun adapt(call: Call<Any>): Any {
                val adaptedCall = callAdapter.adapt(call)
                // The error mapping is applied to each of the five Rx types. Anything else is
                // returned as the inner adapter produced it.
                when (adaptedCall) {
                    is Observable<*> -> {
                        return (adaptedCall as Observable<Any>).onErrorResumeNext(Function { throwable ->
                            return@Function Observable.error<Any>(handleError(annotations, retrofit, throwable))
                        })
                    }
                    is Maybe<*> -> {
                        return (adaptedCall as Maybe<Any>).onErrorResumeNext(Function { throwable ->
                            return@Function Maybe.error<Any>(handleError(annotations, retrofit, throwable))
                        })
                    }
                    is Single<*> -> {
                        return (adaptedCall as Single<Any>).onErrorResumeNext(Function { throwable ->
                            return@Function Single.error<Any>(handleError(annotations, retrofit, throwable))
                        })
                    }
                    is Flowable<*> -> {
                        return (adaptedCall as Flowable<Any>).onErrorResumeNext(Function { throwable ->
                            return@Function Flowable.error<Any>(handleError(annotations, retrofit, throwable))
                        })
                    }
                    is Completable -> {
                        return adaptedCall.onErrorResumeNext (Function { throwable ->
                            return@Function Completable.error(handleError(annotations, retrofit, throwable))
                        })
                    }
                    else -> {
                        return adaptedCall
                    }
                }
            }
        }

        /**
         * An error is converted only when the service method has an ErrorType annotation and the
         * failure is an HttpException. Network and parsing errors pass through unchanged.
         */
        private fun handleError(annotations: Array<Annotation>, retrofit: Retrofit, throwable: Throwable): Throwable {
            val errorAnnotation = annotations.firstOrNull { it is ErrorType } as? ErrorType
            if (errorAnnotation != null && throwable is HttpException) {
                val errorParsed = parseError(retrofit, throwable, errorAnnotation.type)
                return NetworkException(errorParsed, "${throwable.message()}", throwable)
            }
            return throwable
        }

        private fun parseError(retrofit: Retrofit, httpException: HttpException, kClass: KClass<*>): Any? {
            // If the body cannot be read or converted, the call returns null. A failure inside
            // converter.convert also yields null.
            if (httpException.response()?.isSuccessful == true) return null
            val errorBody = httpException.response()?.errorBody() ?: return null
            // The error body is parsed with the converter Retrofit picks for the annotation's
            // class, which here is the Gson converter set up in provideRetrofit.
            val converter: Converter<ResponseBody, *> = retrofit.responseBodyConverter<Any>(kClass.java, arrayOfNulls(0))
            return try {
                converter.convert(errorBody)
            } catch (e: Exception) {
                null
            }
        }

        companion object {
            fun createAsync(): RxCallAdapterWrapperFactory {
                return RxCallAdapterWrapperFactory(RxJava2CallAdapterFactory.createAsync())
            }
        }
    }

    /**
     * error holds the object parsed from the error body, or null if it could not be read.
     * throwable keeps the original HttpException.
     */
    class NetworkException(val `error`: Any?, override val message: String = "", val throwable: Throwable) : RuntimeException()
}
