/*
 * Retrofit interface declaring the backend calls: an SMS template fetch, an assist-phone lookup by
 * verification code, an auth token by device id, refuse and push receipts, and the family-group
 * member and device lists. Every method returns a Call that the caller must execute or enqueue.
 */
package com.vivo.remoteassistant.core.network;

import app.lorbefen.message.FamilyGroupBody;
import app.lorbefen.message.FamilyGroupResponse;
import app.lorbefen.message.FamilyMemberDeviceBody;
import app.lorbefen.message.FamilyMemberDeviceResponse;
import app.lorbefen.message.InviterNumberResponse;
import app.lorbefen.message.PushVerifyResult;
import app.lorbefen.message.RefuseAssistInfo;
import app.lorbefen.message.TokenResponse;

import com.vivo.remoteassistant.awake.sms.SmsRules;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import okhttp3.ResponseBody;

import retrofit2.Call;

public interface RemoteAssistantApi {
    @GET("SMSTemplate.json")
    Call<SmsRules> getSmsTemplate();

    /**
     * deviceToken travels as a header here and in every POST call, while getAuthToken sends only
     * deviceId.
     */
    @GET("admin-cooperation-busi/v1/sms/assistPhone")
    Call<InviterNumberResponse> getAssistPhone(@Header("deviceToken") String str, @Query("verificationCode") String str2, @Query("deviceId") String str3);

    /**
     * Paths starting with "/" resolve against the host root and drop any path in the base URL.
     * Paths without it, such as SMSTemplate.json and api/v1/receipt/push, append to the base URL
     * path.
     */
    @POST("/api/v1/receipt/refuse")
    Call<ResponseBody> refuseReceipt(@Header("deviceToken") String str, @Body RefuseAssistInfo refuseAssistInfo);

    @POST("api/v1/receipt/push")
    Call<ResponseBody> pushReceipt(@Header("deviceToken") String str, @Body PushVerifyResult pushVerifyResult);

    @POST("/api/v1/familyGroup/member/deviceList")
    Call<FamilyMemberDeviceResponse> getDeviceList(@Header("deviceToken") String str, @Body FamilyMemberDeviceBody familyMemberDeviceBody);

    @GET("admin-cooperation-busi/v1/auth/token")
    Call<TokenResponse> getAuthToken(@Query("deviceId") String str);

    @POST("/api/v1/familyGroup/memberList")
    Call<FamilyGroupResponse> getMemberList(@Header("deviceToken") String str, @Body FamilyGroupBody familyGroupBody);
}
