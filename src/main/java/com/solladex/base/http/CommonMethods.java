/*
 * Single entry point for server calls, reached through HiManager.getBean. Each public method calls
 * getApi, which reads the saved token and base URL and rebuilds the Retrofit client only when the
 * URL has changed. The method then hands the CommonApi observable to toSubscribe. toSubscribe
 * unwraps HttpResult, runs the request on the io scheduler and delivers to the BaseSubscriber on
 * the main thread, so subscriber toasts and loading dismissal run on the UI thread.
 */
package com.solladex.base.http;

import android.text.TextUtils;

import com.solladex.app.util.AppChannelUtil;
import com.solladex.base.HiManager;
import com.solladex.base.constant.Configuration;
import com.solladex.base.entity.AliPayData;
import com.solladex.base.entity.Banner;
import com.solladex.base.entity.ChannelInfo;
import com.solladex.base.entity.ISingleable;
import com.solladex.base.entity.OrderDetail;
import com.solladex.base.entity.ParseInfo;
import com.solladex.base.entity.Update;
import com.solladex.base.entity.User;
import com.solladex.base.entity.VipItem;
import com.solladex.base.entity.WXPayData;
import com.solladex.base.http.api.CommonApi;
import com.solladex.base.http.subscribers.BaseSubscriber;
import com.solladex.base.manager.SharedPrefManager;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求入口：每个方法把 CommonApi 的结果交给传入的 subscriber（主线程回调）
 */
public class CommonMethods implements ISingleable {

    /**
     * The only code counted as success. Anything else becomes an ApiException, including 0 when
     * the JSON has no code.
     */
    private static final int SUCCESS_CODE = 200;

    /**
     * The URL the current mApi was built for, with a trailing slash; every call compares against
     * it to decide whether to rebuild.
     */
    private String mBaseUrl;
    private CommonApi mApi;
    /**
     * The saved token when the latest request was made: the request is sent later, on another
     * thread, after the caller may have cleared it (logout right after deleteUser).
     */
    private volatile String mToken;

    /**
     * A result whose code is not 200; the message is the server's msg.
     */
    public static class ApiException extends RuntimeException {
        /**
         * Unchecked, so it can be returned from the flatMap function; it reaches the subscriber's
         * onError, which toasts getMessage.
         */
        public ApiException(String msg) {
            super(msg);
        }
    }

    /**
     * Built again whenever the saved "api_url" (or, without it, BASE_URL) changes.
     */
    private synchronized CommonApi getApi() {
        // The token is read on every call, before any rebuild, so an existing client's interceptor
        // picks up a changed token without rebuilding.
        mToken = HiManager.getBean(SharedPrefManager.class).getStringByKey("token", "");
        String url = HiManager.getBean(SharedPrefManager.class).getStringByKey("api_url", "");
        if (TextUtils.isEmpty(url)) {
            url = Configuration.BASE_URL;
        }
        // Retrofit rejects a base URL whose path does not end in "/", so one is added: "x/api"
        // becomes "x/api/".
        if (!url.endsWith("/")) {
            url = url + "/";
        }
        if (mApi == null || !url.equals(mBaseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // Read when the request is sent, on the io thread, which is why mToken
                            // is volatile. Nulls are sent as empty strings because OkHttp rejects
                            // null header values.
                            String token = mToken;
                            // The channel is looked up for each request rather than fixed when the
                            // client is built.
                            String channel = AppChannelUtil.getChannelId();
                            Request request = chain.request().newBuilder()
                                    .header("token", token == null ? "" : token)
                                    .header("channel", channel == null ? "" : channel)
                                    .build();
                            return chain.proceed(request);
                        }
                    })
                    .build();
            // Gson fills the HttpResult types, and the RxJava2 adapter lets CommonApi methods
            // return Observable.
            mApi = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(CommonApi.class);
            mBaseUrl = url;
        }
        return mApi;
    }

    /**
     * code != 200 becomes an ApiException; a success without data completes without onNext.
     */
    private <T> void toSubscribe(Observable<HttpResult<T>> observable, BaseSubscriber<T> subscriber) {
        // One envelope becomes an error, nothing, or one value. For example, code 200 with no data
        // gives only onComplete, and code 500 with msg "x" gives onError("x") and no onComplete.
        observable.flatMap(new Function<HttpResult<T>, ObservableSource<T>>() {
            @Override
            public ObservableSource<T> apply(HttpResult<T> result) {
                if (result.getCode() != SUCCESS_CODE) {
                    return Observable.error(new ApiException(result.getMsg()));
                }
                // RxJava 2 forbids null items, so missing data becomes an empty stream instead of
                // being passed to just.
                if (result.getData() == null) {
                    return Observable.empty();
                }
                return Observable.just(result.getData());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void checkUpdate(BaseSubscriber<Update> subscriber, int clientType, String pkg, int vcode) {
        toSubscribe(getApi().checkUpdate(clientType, pkg, vcode), subscriber);
    }

    public void getApkChannelConfig(BaseSubscriber<ChannelInfo> subscriber) {
        toSubscribe(getApi().getApkChannelConfig(), subscriber);
    }

    public void getBanner(BaseSubscriber<List<Banner>> subscriber) {
        toSubscribe(getApi().getBanner(), subscriber);
    }

    public void clickBanner(BaseSubscriber<Object> subscriber, String id) {
        toSubscribe(getApi().clickBanner(id), subscriber);
    }

    public void getUserInfo(BaseSubscriber<User> subscriber) {
        toSubscribe(getApi().getInfo(), subscriber);
    }

    public void loginByWXApp(BaseSubscriber<User> subscriber, String code) {
        toSubscribe(getApi().loginByWXApp(code), subscriber);
    }

    /**
     * accessToken and openId are the pair a QQ login leaves in the Tencent instance.
     */
    public void loginByQQApp(BaseSubscriber<User> subscriber, String accessToken, String openId) {
        toSubscribe(getApi().loginByQQApp(accessToken, openId), subscriber);
    }

    public void deleteUser(BaseSubscriber<Object> subscriber, String id) {
        toSubscribe(getApi().deleteUser(id), subscriber);
    }

    public void getList(BaseSubscriber<List<VipItem>> subscriber, String memberType) {
        toSubscribe(getApi().getList(memberType), subscriber);
    }

    public void create(BaseSubscriber<OrderDetail> subscriber, String productId) {
        toSubscribe(getApi().create(productId), subscriber);
    }

    public void wxAppPay(BaseSubscriber<WXPayData> subscriber, String orderId) {
        toSubscribe(getApi().wxAppPay(orderId), subscriber);
    }

    public void aliAppPay(BaseSubscriber<AliPayData> subscriber, String orderId) {
        toSubscribe(getApi().aliAppPay(orderId), subscriber);
    }

    public void parseVideo(BaseSubscriber<ParseInfo> subscriber, String url) {
        toSubscribe(getApi().parseVideo(url), subscriber);
    }

    public void addAccountUseScore(BaseSubscriber<Object> subscriber, int num, String type) {
        toSubscribe(getApi().addAccountUseScore(num, type), subscriber);
    }
}
