/*
 * Builds one OkHttp client and one Retrofit ApiService, and hands them out through a lazy
 * synchronized singleton. Every request passes through an interceptor that reads the login token
 * from preferences when the request is sent. Logging in or out therefore affects the next request
 * without rebuilding the client. sendRequest pages the notice list through the same service.
 */
package com.valvirex.customer.net;

import com.valvirex.customer.App;
import com.valvirex.customer.net.entity.Notice;
import com.valvirex.customer.util.ApiConfig;
import com.valvirex.customer.util.PrefsUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Retrofit 客户端。登录后每个请求都带上 token 头
 */
public class ApiClient {
    private static ApiClient instance;
    private final ApiService apiService;

    private ApiClient() {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String token = PrefsUtil.getString(App.getInstance(), "login_token");
                // With no stored token the request goes out unchanged. header replaces any token
                // header already set on it.
                if (token != null) {
                    request = request.newBuilder().header("token", token).build();
                }
                return chain.proceed(request);
            }
        }).build();
        // Adding /api/ gives the trailing slash Retrofit requires of a base URL. ApiService's
        // relative paths resolve under it, so user/login is sent to the base URL followed by
        // /api/user/login.
        apiService = new Retrofit.Builder()
                .baseUrl(ApiConfig.getBaseUrl() + "/api/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public ApiService getApiService() {
        return apiService;
    }

    public void sendRequest(Notice.NoticeRequest request) {
        // The notice call runs on an IO thread, and the request's subscriber receives the page on
        // the main thread.
        apiService.getNotices(request.getPage(), request.getPageSize())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(request.getSubscriber());
    }
}
