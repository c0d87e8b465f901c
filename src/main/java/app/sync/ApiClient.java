/*
 * Keeps one process-wide Retrofit setup for building FarmService proxies: a lenient Gson, one
 * OkHttpClient with fixed timeouts, and a Retrofit that is rebuilt whenever the api_base_url
 * preference stops matching its base URL. Responses are delivered on the main thread, which
 * ApiCallback needs for its dialogs and toasts.
 */
package app.sync;

import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import com.zallevex.sheep_manager.app.WalletApplication;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private Retrofit retrofit;
    private static Gson gson = new GsonBuilder()
            .setLenient()
            .create();

    private static ApiClient instance;
    /**
     * A connect or read timeout reaches ApiCallback.onFailure as SocketTimeoutException and shows
     * the timeout message.
     */
    OkHttpClient httpClient =  new OkHttpClient.Builder()
            .connectTimeout(60L, TimeUnit.SECONDS)
            .readTimeout(120L, TimeUnit.SECONDS)
            .writeTimeout(120L, TimeUnit.SECONDS)
            .build();
    private ApiClient() {
        retrofit = build(baseUrl());
    }

    /**
     * The "api_base_url" setting, when set, points the client at another server (such as the
     * stand-in on this machine).
     */
    private static String baseUrl() {
        return PreferenceManager.getDefaultSharedPreferences(WalletApplication.getAppContext())
                .getString("api_base_url", "https://farmrecords.example/api/");
    }

    /**
     * Retrofit rejects a base URL whose path does not end in a slash, so a stored api_base_url
     * must end with "/".
     */
    private Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient)
                // Answers reach the screens on the main thread, as Retrofit does on a device.
                .callbackExecutor(ContextCompat.getMainExecutor(WalletApplication.getAppContext()))
                .build();
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public FarmService getApi() {
        // Checked on every call, so a changed preference takes effect on the next getApi; the
        // rebuilt Retrofit reuses the same OkHttpClient.
        if (!retrofit.baseUrl().toString().equals(baseUrl())) {
            retrofit = build(baseUrl());
        }
        return retrofit.create(FarmService.class);
    }
}
