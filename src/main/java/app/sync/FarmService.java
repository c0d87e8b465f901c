/*
 * Declares the HTTP endpoints of the farm sync server as a Retrofit interface, so every method
 * only builds a Call that runs when the caller executes or enqueues it. Login and sign-up are form
 * posts without a token. Every other call takes the Authorization value as given by the caller.
 * Each data type pairs a form-encoded fetch call, sharing one set of sync-state fields, with a
 * push call that sends a JSON-accepting list body and gets a list of SyncResult back. Two
 * multipart calls upload pictures.
 */
package app.sync;

import app.sync.model.DeletedRecords;
import app.sync.model.FarmProfile;
import app.sync.response.LoginResponse;
import app.sync.response.LogoutResponse;
import app.sync.response.PictureUploadResponse;
import app.sync.response.SignUpResponse;
import app.sync.model.SyncResult;

import app.sync.response.BreedPage;
import app.sync.response.EventPage;
import app.sync.response.ExpenseCategoriesResponse;
import app.sync.response.ExpensePage;
import app.sync.response.GroupPage;
import app.sync.response.IncomeCategoriesResponse;
import app.sync.response.IncomePage;
import app.sync.response.MassEventPage;
import app.sync.response.SheepPage;

import app.sync.model.Breed;
import app.sync.model.EventItem;
import app.sync.model.Expense;
import app.sync.model.ExpenseCategory;
import app.sync.model.FarmRequest;
import app.sync.model.Group;
import app.sync.model.Income;
import app.sync.model.IncomeCategory;
import app.sync.model.MassEvent;
import app.sync.model.Sheep;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import retrofit2.Call;

/**
 * Retrofit builds the implementation at runtime. Every path is relative, so it resolves against
 * the base URL of the Retrofit instance that creates this service.
 */
public interface FarmService {
    /**
     * Login is the only call here without an Accept header and without an Authorization header.
     * Each argument becomes a url-encoded form field, and Retrofit drops a field whose value is
     * null.
     */
    @FormUrlEncoded
    @POST("auth/login")
    Call<LoginResponse> login(@Field("email") String email,
                              @Field("password") String password,
                              @Field("first_open_time") String firstOpenTime);

    /**
     * The boolean and int arguments are sent as their text forms in the form body; for example
     * heat_cycle 21 becomes heat_cycle=21, and active true becomes active=true.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("auth/signup")
    Call<SignUpResponse> signUp(
            @Field("name") String name,
            @Field("email") String email,
            @Field("farm_name") String farm_name,
            @Field("password") String password,
            @Field("password_confirmation") String password_confirmation,
            @Field("currency_code") String currency_code,
            @Field("active") boolean active,
            @Field("subscription_token") String subscription_token,
            @Field("enable_stage_tracking") boolean enable_stage_tracking,
            @Field("gestation_period") int gestation_period,
            @Field("heat_cycle") int heat_cycle);

    /**
     * The Authorization value is copied into the header exactly as passed, so the caller must
     * supply any scheme prefix the server expects.
     */
    @Headers("Accept: application/json")
    @POST("auth/logout")
    Call<LogoutResponse> logout(@Header("Authorization") String authHeader);

    /**
     * The FarmRequest body is serialized by the converter configured on the Retrofit instance, and
     * the reply is read as a FarmProfile, the same type that saveSettings and getSettings return.
     */
    @Headers("Accept: application/json")
    @POST("auth/check-subscription")
    Call<FarmProfile> checkSubscription(@Header("Authorization") String authHeader,
                                        @Body FarmRequest request);

    /**
     * Shares its request and response types with checkSubscription, so one FarmRequest builder and
     * one FarmProfile handler can serve both.
     */
    @Headers("Accept: application/json")
    @POST("auth/save-settings")
    Call<FarmProfile> saveSettings(@Header("Authorization") String authHeader,
                                   @Body FarmRequest request);

    /**
     * Sends no body and no parameters beyond the token, and reads the reply as a FarmProfile.
     */
    @Headers("Accept: application/json")
    @POST("auth/get-settings")
    Call<FarmProfile> getSettings(@Header("Authorization") String authHeader);

    /**
     * Unlike the per-type fetch calls, this one tracks its own last_delete_time and
     * last_delete_successful pair and sends neither ids_synced nor first_sync. The server's
     * deletion state is therefore kept apart from the normal sync timestamps.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("auth/api-get-deleted")
    Call<DeletedRecords> fetchDeleted(@Header("Authorization") String authHeader,
            @Field("first_open_time") String firstOpenTime,
            @Field("last_delete_time") String lastDeleteTime,
            @Field("last_delete_successful") String lastDeleteSuccessful);

    /**
     * Every fetch call from here on takes the same six arguments in the same order: token,
     * first_open_time, ids_synced, first_sync, last_sync_time and last_sync_successful. Only the
     * path and the response type change, so a caller can share one routine for gathering sync
     * state. first_sync is sent as the text true or false.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("auth/api-get-income-categories")
    Call<IncomeCategoriesResponse> fetchIncomeCategories(
            @Header("Authorization") String authHeader,
            @Field("first_open_time") String firstOpenTime,
            @Field("ids_synced") String idsSynced,
            @Field("first_sync") boolean firstSync,
            @Field("last_sync_time") String lastSyncTime,
            @Field("last_sync_successful") String lastSyncSuccessful);

    /**
     * The list is sent as the request body through the configured converter. The reply is a list
     * of SyncResult, whose link to the items sent is set by the server.
     */
    @Headers("Accept: application/json")
    @POST("auth/api-income-categories")
    Call<List<SyncResult>> pushIncomeCategories(
            @Header("Authorization") String authHeader,
            @Body List<IncomeCategory> categories);

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("auth/api-get-expense-categories")
    Call<ExpenseCategoriesResponse> fetchExpenseCategories(
            @Header("Authorization") String authHeader,
            @Field("first_open_time") String firstOpenTime,
            @Field("ids_synced") String idsSynced,
            @Field("first_sync") boolean firstSync,
            @Field("last_sync_time") String lastSyncTime,
            @Field("last_sync_successful") String lastSyncSuccessful);

    @Headers("Accept: application/json")
    @POST("auth/api-expense-categories")
    Call<List<SyncResult>> pushExpenseCategories(
            @Header("Authorization") String authHeader,
            @Body List<ExpenseCategory> categories);

    /**
     * Unlike the category fetches, which return a categories response, this and the later fetch
     * calls return a page type for their entity.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("auth/api-get-breeds")
    Call<BreedPage> fetchBreeds(
            @Header("Authorization") String authHeader,
            @Field("first_open_time") String firstOpenTime,
            @Field("ids_synced") String idsSynced,
            @Field("first_sync") boolean firstSync,
            @Field("last_sync_time") String lastSyncTime,
            @Field("last_sync_successful") String lastSyncSuccessful);

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("auth/api-get-groups")
    Call<GroupPage> fetchGroups(
            @Header("Authorization") String authHeader,
            @Field("first_open_time") String firstOpenTime,
            @Field("ids_synced") String idsSynced,
            @Field("first_sync") boolean firstSync,
            @Field("last_sync_time") String lastSyncTime,
            @Field("last_sync_successful") String lastSyncSuccessful);

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("auth/api-get-sheep")
    Call<SheepPage> fetchSheep(
            @Header("Authorization") String authHeader,
            @Field("first_open_time") String firstOpenTime,
            @Field("ids_synced") String idsSynced,
            @Field("first_sync") boolean firstSync,
            @Field("last_sync_time") String lastSyncTime,
            @Field("last_sync_successful") String lastSyncSuccessful);

    // API Calls for farm data
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("auth/api-get-events")
    Call<EventPage> fetchEvents(
            @Header("Authorization") String authHeader,
            @Field("first_open_time") String firstOpenTime,
            @Field("ids_synced") String idsSynced,
            @Field("first_sync") boolean firstSync,
            @Field("last_sync_time") String lastSyncTime,
            @Field("last_sync_successful") String lastSyncSuccessful);

    /**
     * Uses the same sync-state arguments as the other fetch calls and returns an IncomePage.
     */
    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("auth/api-get-incomes")
    Call<IncomePage> fetchIncomes(
            @Header("Authorization") String authHeader,
            @Field("first_open_time") String firstOpenTime,
            @Field("ids_synced") String idsSynced,
            @Field("first_sync") boolean firstSync,
            @Field("last_sync_time") String lastSyncTime,
            @Field("last_sync_successful") String lastSyncSuccessful);

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("auth/api-get-expenses")
    Call<ExpensePage> fetchExpenses(
            @Header("Authorization") String authHeader,
            @Field("first_open_time") String firstOpenTime,
            @Field("ids_synced") String idsSynced,
            @Field("first_sync") boolean firstSync,
            @Field("last_sync_time") String lastSyncTime,
            @Field("last_sync_successful") String lastSyncSuccessful);

    @FormUrlEncoded
    @Headers("Accept: application/json")
    @POST("auth/api-get-mass-events")
    Call<MassEventPage> fetchMassEvents(
            @Header("Authorization") String authHeader,
            @Field("first_open_time") String firstOpenTime,
            @Field("ids_synced") String idsSynced,
            @Field("first_sync") boolean firstSync,
            @Field("last_sync_time") String lastSyncTime,
            @Field("last_sync_successful") String lastSyncSuccessful);

    /**
     * Breeds and groups are pushed with the same list-body pattern as the categories.
     */
    @Headers("Accept: application/json")
    @POST("auth/api-breeds")
    Call<List<SyncResult>> pushBreeds(@Header("Authorization") String authHeader, @Body List<Breed> breeds);

    @Headers("Accept: application/json")
    @POST("auth/api-groups")
    Call<List<SyncResult>> pushGroups(@Header("Authorization") String authHeader, @Body List<Group> groups);
    /**
     * The sheep part is a named RequestBody and keeps its own content type. The picture part has
     * no name in its annotation because a MultipartBody.Part already carries its form name and
     * file name, which Retrofit requires for that parameter type.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("auth/api-sheep-upload-picture")
    Call<PictureUploadResponse> uploadSheepPicture(@Header("Authorization") String authHeader,
                                                   @Part("sheep") RequestBody sheepId,
                                                   @Part MultipartBody.Part picture);
    /**
     * Same multipart upload as uploadSheepPicture but without the sheep part, so the server gets
     * only the file. Both calls return a PictureUploadResponse.
     */
    @Headers("Accept: application/json")
    @Multipart
    @POST("auth/api-upload-picture")
    Call<PictureUploadResponse> uploadPicture(@Header("Authorization") String authHeader,@Part MultipartBody.Part picture);


    /**
     * Only the JSON sheep records go through this call, and pictures travel separately through the
     * multipart upload calls above.
     */
    @Headers("Accept: application/json")
    @POST("auth/api-sheep")
    Call<List<SyncResult>> pushSheep(@Header("Authorization") String authHeader, @Body List<Sheep> sheep);

    @Headers("Accept: application/json")
    @POST("auth/api-events")
    Call<List<SyncResult>> pushEvents(@Header("Authorization") String authHeader, @Body List<EventItem> events);

    @Headers("Accept: application/json")
    @POST("auth/api-incomes")
    Call<List<SyncResult>> pushIncomes(@Header("Authorization") String authHeader, @Body List<Income> incomes);

    @Headers("Accept: application/json")
    @POST("auth/api-expenses")
    Call<List<SyncResult>> pushExpenses(@Header("Authorization") String authHeader, @Body List<Expense> expenses);

    /**
     * The last push call follows the same pattern: a token and a JSON list of MassEvent records,
     * answered by a list of SyncResult.
     */
    @Headers("Accept: application/json")
    @POST("auth/api-mass-events")
    Call<List<SyncResult>> pushMassEvents(@Header("Authorization") String authHeader, @Body List<MassEvent> massEvents);
}
