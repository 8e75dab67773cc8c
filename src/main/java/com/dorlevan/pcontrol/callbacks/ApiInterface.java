package com.dorlevan.pcontrol.callbacks;

import com.dorlevan.pcontrol.model.AddKidRequest;
import com.dorlevan.pcontrol.model.AlertNew;
import com.dorlevan.pcontrol.model.AllowedAppsRequest;
import com.dorlevan.pcontrol.model.ApiResponse;
import com.dorlevan.pcontrol.model.AppCategoryEditorViewModel2;
import com.dorlevan.pcontrol.model.AppEntryResponse;
import com.dorlevan.pcontrol.model.AppTimeGroupAddResponse;
import com.dorlevan.pcontrol.model.AppTimeLimitSetting;
import com.dorlevan.pcontrol.model.AppsRequest;
import com.dorlevan.pcontrol.model.AppsViewModel;
import com.dorlevan.pcontrol.model.BlockAppsRequest;
import com.dorlevan.pcontrol.model.CallSMSSettings;
import com.dorlevan.pcontrol.model.ContactModel;
import com.dorlevan.pcontrol.model.EmailVerificationModel;
import com.dorlevan.pcontrol.model.EncryptionPasswordModel;
import com.dorlevan.pcontrol.model.ExternalUserEditorViewModel;
import com.dorlevan.pcontrol.model.ExternalUserTokenEditorViewModel;
import com.dorlevan.pcontrol.model.FeatureEnableRequest;
import com.dorlevan.pcontrol.model.Kid;
import com.dorlevan.pcontrol.model.KidsAppsViewModel;
import com.dorlevan.pcontrol.model.LoginResponse;
import com.dorlevan.pcontrol.model.NoContent;
import com.dorlevan.pcontrol.model.Parent;
import com.dorlevan.pcontrol.model.ParentNewPassword;
import com.dorlevan.pcontrol.model.ParentProfileGet;
import com.dorlevan.pcontrol.model.PaymentDetail;
import com.dorlevan.pcontrol.model.PinRequestModel;
import com.dorlevan.pcontrol.model.RequestGPS;
import com.dorlevan.pcontrol.model.Requests;
import com.dorlevan.pcontrol.model.ResultFeature;
import com.dorlevan.pcontrol.model.SingleValue;
import com.dorlevan.pcontrol.model.SubscriptionEditorViewModel;
import com.dorlevan.pcontrol.model.TimeScheduleSetting;
import com.dorlevan.pcontrol.model.Token;
import com.dorlevan.pcontrol.model.TrackModel;
import com.dorlevan.pcontrol.model.UserProfileViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * The app's backend API. Every reply is an ApiResponse envelope (LoginResponse for the login
 * calls). "api/kid/..." paths are read by a kid's phone: the backend resolves the kid from the
 * device the access token belongs to.
 */
public interface ApiInterface {

    // ---- account and login ----
    /** Body: email, password, deviceUniqueId, manufacturer, model, pushToken, appVersion. */
    @POST("api/account/login")
    Call<LoginResponse> login(@Body Map<String, Object> body);

    /** Body: qrCode, deviceUniqueId, manufacturer, model, pushToken, appVersion. */
    @POST("api/account/login/qr")
    Call<LoginResponse> loginQr(@Body Map<String, Object> body);

    /** Body: email, password, firstName, lastName, phoneNumber and the device keys of login. */
    @POST("api/account/register")
    Call<LoginResponse> signUp(@Body Map<String, Object> body);

    /** loginType: a LoginType value. An account not known yet is answered 404. */
    @POST("api/account/external/{loginType}/login")
    Call<LoginResponse> loginExternal(@Path("loginType") int loginType, @Body ExternalUserTokenEditorViewModel body);

    @POST("api/account/external/{loginType}/register")
    Call<LoginResponse> registerExternal(@Path("loginType") int loginType, @Body ExternalUserEditorViewModel body);

    /** Body value: the refresh token. */
    @POST("api/account/token/refresh")
    Call<ApiResponse<Token>> refreshToken(@Body SingleValue<String> refreshToken);

    /** Body: parentId, password. Checks the parent's password on a kid's phone. */
    @POST("api/account/password/check")
    Call<LoginResponse> checkParentPassword(@Body Map<String, Object> body);

    /** Body value: the account e-mail. */
    @POST("api/account/password/forgot")
    Call<ApiResponse<NoContent>> forgotPassword(@Body SingleValue<String> email);

    @PUT("api/account/password")
    Call<ApiResponse> setParentPassword(@Body ParentNewPassword parentNewPassword);

    @POST("api/account/email/verify")
    Call<ApiResponse<NoContent>> verifyEmail(@Body EmailVerificationModel emailVerificationModel);

    @POST("api/account/email/resend")
    Call<ApiResponse> resendVerificationCode();

    @HTTP(method = "DELETE", path = "api/account")
    Call<ApiResponse<NoContent>> parentDelete();

    @POST("api/account/devices/{deviceId}/logout")
    Call<ApiResponse<NoContent>> logoutServer(@Path("deviceId") int deviceId);

    @PUT("api/account/devices/{deviceId}/primary")
    Call<ApiResponse<NoContent>> setPrimiaryDevice(@Path("deviceId") int deviceId);

    @GET("api/account/qrcode")
    Call<ApiResponse<SingleValue<String>>> getQRCode();

    @PUT("api/account/qrcode")
    Call<ApiResponse<SingleValue<String>>> editQRCode();

    @POST("api/account/pin")
    Call<ApiResponse<NoContent>> createPin(@Body PinRequestModel pinRequestModel);

    @PUT("api/account/encryption-password")
    Call<ApiResponse<NoContent>> encryptionpass(@Body EncryptionPasswordModel encryptionPasswordModel);

    /** Body value: MD5 of the advance password. */
    @POST("api/account/encryption-password/check")
    Call<ApiResponse<SingleValue<Boolean>>> checkParentAdvancePass(@Body SingleValue<String> md5);

    /** The kid's phone checks the parent's advance password (MD5). */
    @POST("api/parents/{parentId}/encryption-password/check")
    Call<ApiResponse<SingleValue<Boolean>>> setKidAdvancePass(@Path("parentId") int parentServerId, @Body SingleValue<String> md5);

    @GET("api/account/profile")
    Call<ApiResponse<ParentProfileGet>> getParentResponse();

    @PUT("api/account/profile")
    Call<ApiResponse> setParentResponse(@Body ParentProfileGet parentProfileGet);

    @Multipart
    @POST("api/account/profile/picture")
    Call<ApiResponse<SingleValue<String>>> parentImage(@Part MultipartBody.Part file);

    // ---- device-to-device notifications ----
    /** Body: toDeviceId, toToken, toKidId or toParent (the target) and data (the payload). */
    @POST("api/notifications")
    Call<ApiResponse<NoContent>> sendNotification(@Body Map<String, Object> body);

    /** The notifications waiting for this device; they are handed out once. */
    @GET("api/notifications")
    Call<ApiResponse<List<Map<String, Object>>>> getNotifications();

    // ---- kids, as the parent sees them ----
    @GET("api/kids")
    Call<ApiResponse<List<Kid>>> getKidsResponse();

    @POST("api/kids")
    Call<ApiResponse<SingleValue<Integer>>> addKidsResponse(@Body AddKidRequest addKidRequest);

    @PUT("api/kids/{kidId}")
    Call<ApiResponse<NoContent>> updateKidResponse(@Path("kidId") int kidId, @Body AddKidRequest addKidRequest);

    @HTTP(method = "DELETE", path = "api/kids/{kidId}")
    Call<ApiResponse<NoContent>> kidDeleted(@Path("kidId") int kidServerId);

    /** Links the calling device (a kid's phone) to the kid. */
    @PUT("api/kids/{kidId}/device")
    Call<ApiResponse<NoContent>> assignKidDevice(@Path("kidId") int kidId);

    @Multipart
    @POST("api/kids/{kidId}/picture")
    Call<ApiResponse<SingleValue<String>>> postImage(@Path("kidId") int kidId, @Part MultipartBody.Part file);

    @GET("api/kids/apps")
    Call<ApiResponse<KidsAppsViewModel>> getKidsApps();

    /** The kid's apps by device id. */
    @GET("api/kids/{kidId}/apps")
    Call<ApiResponse<HashMap<Integer, List<AppEntryResponse>>>> getAppsKid(@Path("kidId") int kidId);

    /** The kid's contacts by device id. */
    @GET("api/kids/{kidId}/contacts")
    Call<ApiResponse<HashMap<Integer, ArrayList<ContactModel>>>> getContactsKid(@Path("kidId") int kidId);

    /** The kid's features and whether each is on, as the kid's phone reads them (api/kid/features). */
    @GET("api/kids/{kidId}/features")
    Call<ApiResponse<List<ResultFeature>>> getKidFeatures(@Path("kidId") int kidId);

    @PUT("api/kids/{kidId}/features/{featureId}")
    Call<ApiResponse> getFeatureEnableResponse(@Path("kidId") int kidId, @Path("featureId") int featureId, @Body FeatureEnableRequest featureEnableRequest);

    @PUT("api/kids/{kidId}/features/{featureId}/groups/{groupId}")
    Call<ApiResponse> putAppTimeLimitGroupEnable(@Path("kidId") int kidId, @Path("featureId") int featureId, @Path("groupId") int groupId, @Body FeatureEnableRequest featureEnableRequest);

    /** Call and SMS settings are the settings of feature 4. */
    @GET("api/kids/{kidId}/settings/features/4")
    Call<ApiResponse<CallSMSSettings>> getContactsSettings(@Path("kidId") int kidId);

    @PUT("api/kids/{kidId}/settings/features/4")
    Call<ApiResponse<NoContent>> saveContactsSettings(@Path("kidId") int kidId, @Body CallSMSSettings callSMSSettings);

    @PUT("api/kids/{kidId}/settings/blocked-incoming")
    Call<ApiResponse<NoContent>> saveBlockedIncoming(@Path("kidId") int kidId, @Body SingleValue<List<String>> numbers);

    @PUT("api/kids/{kidId}/settings/blocked-outgoing")
    Call<ApiResponse<NoContent>> saveBlockedOutgoing(@Path("kidId") int kidId, @Body SingleValue<List<String>> numbers);

    @GET("api/kids/{kidId}/settings/app-block")
    Call<ApiResponse<BlockAppsRequest>> getAppBlockSettingParent(@Path("kidId") int kidId);

    @PUT("api/kids/{kidId}/settings/app-block")
    Call<ApiResponse<NoContent>> appBlockSetting(@Path("kidId") int kidId, @Body BlockAppsRequest blockAppsRequest);

    @PUT("api/kids/{kidId}/settings/kiosk")
    Call<ApiResponse<NoContent>> appAllowSetting(@Path("kidId") int kidId, @Body AllowedAppsRequest allowedAppsRequest);

    @PUT("api/kids/{kidId}/settings/time-schedule")
    Call<ApiResponse<NoContent>> setTimeScheduleSettings(@Path("kidId") int kidId, @Body TimeScheduleSetting timeScheduleSetting);

    @GET("api/kids/{kidId}/settings/app-time-limit")
    Call<ApiResponse> getAppTimeLimitSettingParent(@Path("kidId") int kidServerId);

    @POST("api/kids/{kidId}/settings/app-time-limit")
    Call<ApiResponse<AppTimeGroupAddResponse>> postAppTimeLimitSettingParent(@Path("kidId") int kidServerId, @Body AppTimeLimitSetting appTimeLimitSetting);

    @PUT("api/kids/{kidId}/settings/app-time-limit")
    Call<ApiResponse<NoContent>> putAppTimeLimitSettingParent(@Path("kidId") int kidServerId, @Body AppTimeLimitSetting appTimeLimitSetting);

    @HTTP(method = "DELETE", path = "api/kids/{kidId}/settings/app-time-limit/{groupId}")
    Call<ApiResponse<NoContent>> deleteAppTimeLimitGroup(@Path("kidId") int kidServerId, @Path("groupId") int groupId);

    @GET("api/kids/{kidId}/panic-contacts")
    Call<ApiResponse<ArrayList<ContactModel>>> kidPanicContactGet(@Path("kidId") int kidId);

    @POST("api/kids/{kidId}/panic-contacts")
    Call<ApiResponse<ContactModel>> kidPanicContactAdd(@Path("kidId") int kidId, @Body List<ContactModel> contacts);

    @PUT("api/kids/{kidId}/panic-contacts")
    Call<ApiResponse<ContactModel>> kidPanicContactEdit(@Path("kidId") int kidId, @Body List<ContactModel> contacts);

    @HTTP(method = "DELETE", path = "api/kids/{kidId}/panic-contacts", hasBody = true)
    Call<ApiResponse<NoContent>> deletePanicContacts(@Path("kidId") int kidId, @Body List<String> contactIds);

    @GET("api/kids/{kidId}/requests")
    Call<ApiResponse<List<Requests>>> getPendingRequests(@Path("kidId") int kidId);

    @GET("api/requests")
    Call<ApiResponse<List<Requests>>> getPendingRequestsForAll();

    /** Body value: a ResponseCode value. */
    @PUT("api/requests/{requestId}/response")
    Call<ApiResponse<NoContent>> requestResponse(@Path("requestId") int alertTicketId, @Body SingleValue<Integer> responseCode);

    // ---- alerts ----
    @POST("api/alerts")
    Call<ApiResponse<SingleValue<Integer>>> postAlerts(@Body AlertNew alertNew);

    @GET("api/alerts/{alertId}")
    Call<ApiResponse<AlertNew>> getAlert(@Path("alertId") long alertTicketId);

    @PUT("api/alerts/{alertId}/resolve")
    Call<ApiResponse<SingleValue<Integer>>> resolveAlerts(@Path("alertId") long alertId, @Body SingleValue<Integer> resolved);

    // ---- subscriptions and tracking ----
    @POST("api/subscriptions/google")
    Call<ApiResponse<PaymentDetail>> createSubscriptionGoogle(@Body SubscriptionEditorViewModel subscriptionEditorViewModel);

    @PUT("api/subscriptions/{subsId}/cancel")
    Call<ApiResponse<SingleValue<Boolean>>> subscriptionCancel(@Path("subsId") long subsServerId);

    @POST("api/tracking")
    Call<ApiResponse<NoContent>> track(@Body TrackModel trackModel);

    @PUT("api/apps/categories")
    Call<ApiResponse<NoContent>> updateAppCategory(@Body ArrayList<AppCategoryEditorViewModel2> categories);

    // ---- read by the kid's phone (the kid linked to the calling device) ----
    @GET("api/kid/profile")
    Call<ApiResponse<UserProfileViewModel>> getKidProfileFromKidSide();

    @GET("api/kid/parents")
    Call<ApiResponse<List<Parent>>> getParents();

    @GET("api/kid/features")
    Call<ApiResponse<List<ResultFeature>>> getFeaturesKidDashboard();

    @GET("api/kid/settings/kiosk")
    Call<ApiResponse<AllowedAppsRequest>> getKioskSettingKid();

    @GET("api/kid/settings/app-block")
    Call<ApiResponse<BlockAppsRequest>> getAppBlockSettingKid();

    @GET("api/kid/settings/gps")
    Call<ApiResponse<RequestGPS>> getGPSSettingKid();

    @GET("api/kid/settings/features/{featureId}")
    Call<ApiResponse<CallSMSSettings>> getFeatureSettings(@Path("featureId") int featureId);

    @GET("api/kid/settings/time-schedule")
    Call<ApiResponse<TimeScheduleSetting>> getTimeScheduleSettings();

    @GET("api/kid/settings/app-time-limit")
    Call<ApiResponse> getAppTimeLimitSettingKid();

    @GET("api/kid/panic-contacts")
    Call<ApiResponse<List<ContactModel>>> getPanicContacts();

    @GET("api/kid/requests")
    Call<ApiResponse<List<Requests>>> getPendingRequestsFromKidSide();

    /**
     * The kid's phone reports its apps; the reply gives them back with their server ids, and the
     * CDN credentials for uploading their icons (UploadTask).
     */
    @POST("api/kid/apps")
    Call<ApiResponse<AppsViewModel>> postApps(@Body AppsRequest appsRequest);

    @POST("api/kid/contacts")
    Call<ApiResponse<NoContent>> postKidContacts(@Body List<ContactModel> contacts);

    /** A kid's request to the parent about a feature; the reply value is the request id. */
    @POST("api/kid/requests/{featureId}")
    Call<ApiResponse<SingleValue<Integer>>> postRequest(@Path("featureId") int featureId, @Body Object data);

    @GET("api/subscriptions")
    Call<ApiResponse<ArrayList<PaymentDetail>>> getAllSubscriptionAtKid();
}
