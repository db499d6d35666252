/*
 * Declares the app's backend calls as a Retrofit interface. Each method is a POST to a relative
 * path, resolved against the Retrofit base URL, and returns an Observable whose payload is wrapped
 * in HttpResult. Methods with arguments send them as form-encoded fields, except the image upload,
 * which sends multipart parts. Methods without arguments post with no fields. Nothing is sent
 * until the Observable is subscribed.
 */
package com.solladex.base.http.api;

import com.solladex.base.entity.AliPayData;
import com.solladex.base.entity.Banner;
import com.solladex.base.entity.ChannelInfo;
import com.solladex.base.entity.Config;
import com.solladex.base.entity.CourseInfo;
import com.solladex.base.entity.OrderDetail;
import com.solladex.base.entity.ParseInfo;
import com.solladex.base.entity.PicFixData;
import com.solladex.base.entity.ResIdData;
import com.solladex.base.entity.Update;
import com.solladex.base.entity.User;
import com.solladex.base.entity.VipItem;
import com.solladex.base.entity.WXPayData;
import com.solladex.base.http.HttpResult;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

public interface CommonApi {
    /**
     * Retrofit writes the int fields as decimal text, so a vcode of 105 goes out as vcode=105 next
     * to client_type and pkg.
     */
    @FormUrlEncoded
    @POST("apps/common/checkUpgrade")
    Observable<HttpResult<Update>> checkUpdate(
            @Field("client_type") int clientType,
            @Field("pkg") String pkg,
            @Field("vcode") int vcode);

    @POST("apps/common/getConfig")
    Observable<HttpResult<List<Config>>> getConfigInfo();

    @POST("apps/common/getApkChannelConfig")
    Observable<HttpResult<ChannelInfo>> getApkChannelConfig();

    @FormUrlEncoded
    @POST("apps/page/clickBanner")
    Observable<HttpResult<Object>> clickBanner(
            @Field("id") String id);

    @POST("apps/page/getBanner")
    Observable<HttpResult<List<Banner>>> getBanner();

    @POST("apps/page/getCourse")
    Observable<HttpResult<List<CourseInfo>>> getCourse();

    @FormUrlEncoded
    @POST("apps/user/deleteUser")
    Observable<HttpResult<Object>> deleteUser(
            @Field("id") String id);

    @FormUrlEncoded
    @POST("apps/mark/parseVideo")
    Observable<HttpResult<ParseInfo>> parseVideo(
            @Field("url") String url);

    /**
     * The image and mask travel as base64 text inside a form body, so Retrofit percent-encodes
     * their '+', '/' and '=' characters.
     */
    @FormUrlEncoded
    @POST("apps/mark/clearPictureWaterMark")
    Observable<HttpResult<PicFixData>> picFix(
            @Field("rectangles") String rectangles,
            @Field("image_base64") String image_base64,
            @Field("mask_base64") String mask_base64);

    @FormUrlEncoded
    @POST("apps/user/addAccountUseScore")
    Observable<HttpResult<Object>> addAccountUseScore(
            @Field("num") int num,
            @Field("type") String type
    );


    /**
     * Each map key becomes the name of one part, and its RequestBody supplies that part's content
     * type and bytes. An empty map leaves no parts, which OkHttp refuses when building the body.
     */
    @Multipart
    @POST("apps/res/uploadImage")
    Observable<HttpResult<ResIdData>> updateImageInfo(
            @PartMap Map<String, RequestBody> params);

    @POST("apps/user/getInfo")
    Observable<HttpResult<User>> getInfo();

    @FormUrlEncoded
    @POST("apps/user/loginByWXApp")
    Observable<HttpResult<User>> loginByWXApp(
            @Field("code") String code);

    @FormUrlEncoded
    @POST("apps/user/loginByQQApp")
    Observable<HttpResult<User>> loginByQQApp(
            @Field("code") String code,
            @Field("openid") String openid);

    @FormUrlEncoded
    @POST("apps/product/getList")
    Observable<HttpResult<List<VipItem>>> getList(
            @Field("member_type") String member_type);

    @FormUrlEncoded
    @POST("apps/order/create")
    Observable<HttpResult<OrderDetail>> create(
            @Field("product_id") String product_id);

    /**
     * Both pay calls take an order_id string and differ only in path and in the payload type
     * returned, WXPayData or AliPayData.
     */
    @FormUrlEncoded
    @POST("apps/pay/wxAppPay")
    Observable<HttpResult<WXPayData>> wxAppPay(
            @Field("order_id") String order_id);

    @FormUrlEncoded
    @POST("apps/pay/alipayAppPay")
    Observable<HttpResult<AliPayData>> aliAppPay(
            @Field("order_id") String order_id);

    @FormUrlEncoded
    @POST("apps/product/consume")
    Observable<HttpResult<WXPayData>> consume(
            @Field("remark") String remark,
            @Field("member_type") String member_type);

}
