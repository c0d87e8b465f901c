package app.sync;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Process-wide Retrofit holder. The client and Gson instance are built once and shared by every
 * API call.
 */
public class ApiClient {

    private Retrofit retrofit;
    private static Gson gson = new GsonBuilder()
            .c()
            .create();

    private static ApiClient instance;
    /**
     * The three timeout values are 60 seconds for one setting and 120 seconds for the other two.
     */
    OkHttpClient httpClient =  new OkHttpClient.Builder()
            .b(60L, TimeUnit.SECONDS)
            .c(120L, TimeUnit.SECONDS)
            .d(120L, TimeUnit.SECONDS)
            .build();
    private ApiClient() {
        retrofit = new Retrofit.Builder()
                .baseUrl("https://farmrecords.example/api/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(httpClient)
                .build();
    }

    /**
     * synchronized makes sure concurrent first calls create only one instance.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * A new service proxy is created on each call, and the underlying Retrofit and client are
     * reused.
     */
    public FarmService getApi() {
        return retrofit.create(FarmService.class);
    }
}
