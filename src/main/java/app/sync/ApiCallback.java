/*
 * Base Retrofit callback that routes each finished request to one of two subclass hooks: onSuccess
 * with the parsed body when the status is exactly 200, and onError with a display string
 * otherwise, whether the server sent an error code or the request never completed. When built with
 * a ProgressDialog, the dialog is shown at once and dismissed when the call settles, so the
 * callback should be created just before the request is enqueued. Failures and most error codes
 * can also raise a short toast, governed by showToast. The context supplies strings and toasts,
 * and onResponse casts it to Activity.
 */
package app.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.zallevex.sheep_manager.R;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ApiCallback<T> implements Callback<T> {
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * When false, onFailure returns at once, with no dialog dismissal, no onError and no toast.
     */
    private boolean errorsEnabled = true;
    /**
     * Controls the toasts in onFailure and in the final branch of onResponse; the 401 branch never
     * shows one.
     */
    private boolean showToast = true;

    public ApiCallback(Context context) {
        this.context = context;
    }

    public ApiCallback(Context context, boolean showToast) {
        this.context = context;
        this.showToast = showToast;
    }

    /**
     * Shows the dialog straight away, indeterminate and not closable by tapping outside it;
     * errorsEnabled and showToast keep their default of true.
     */
    public ApiCallback(Context context, ProgressDialog progressDialog, String title) {
        this.progressDialog = progressDialog;
        this.context = context;


        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(title);
        progressDialog.setCanceledOnTouchOutside(false);

        progressDialog.show();
    }


    @Override
    public void onFailure(Call<T> call, Throwable t) {

        if (!errorsEnabled) return;

        String message;
        // SocketTimeoutException, UnknownHostException and ConnectException all extend
        // IOException, so they must be tested before the IOException branch, or they would show
        // raw exception text instead of their own strings.
        if (t instanceof SocketTimeoutException) {
            message = context.getString(R.string.connection_timeout);
        } else if (t instanceof UnknownHostException) {
            message = context.getString(R.string.nointernet);
        } else if (t instanceof ConnectException) {
            message = context.getString(R.string.server_not_responding);
        } else if (t instanceof JSONException || t instanceof JsonSyntaxException) {
            message = context.getString(R.string.parse_error);
        } else if (t instanceof IOException) {
            message = t.getMessage();
        }  else {
            t.printStackTrace();
            message = context.getString(R.string.something_wrong);

        }
        // If progress dialog is showing, dismiss it
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The dialog is already dismissed when onError runs, and the toast comes after it.
        onError(message);
        if(showToast){
            try {
                Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }
    }

    /**
     * The context is cast to Activity below, so a callback built with any other Context throws
     * ClassCastException here. Only 200 counts as success; every other code, other 2xx codes
     * included, goes to the 401 branch or the final one.
     */
    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        // If activity is finishing, no need of dismissing since the activity is closing
        if (!(((Activity) context).isFinishing())) {
            // If progress dialog is showing,dismiss it
            if (progressDialog != null && progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
        }

        if (response.code() == 200) {
            onSuccess(response.body()); //on success callback
        } else if (response.code() == 401) {
            try {
                JSONObject jObjError = new JSONObject(response.errorBody().string());
                // isNull is true for a missing key as well as for a JSON null, so
                // {"message":null,"error":"Expired"} gives "Expired"; if the chosen key is absent,
                // getString throws JSONException and the generic message is used.
                String errorMessage = jObjError.isNull("message") ? jObjError.getString("error") : jObjError.getString("message");
                onError(errorMessage); //on error callback
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                onError(context.getString(R.string.something_wrong));
            }
        } else {
            // For other codes the code and body are logged, onError gets a generic message, and
            // a generic toast is shown when showToast is true.
            try {
                Log.d("RetrofitCallback", "onResponse:   " + response.code() + "    , error: " + response.errorBody().string());
            } catch (IOException e) {
                e.printStackTrace();
            }
            onError(context.getString(R.string.something_wrong));
            if (showToast) {
                try {
                    Toast.makeText(context, context.getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    System.out.println(e.getMessage());
                }
            }
        }

    }

    //Override to set your callbacks
    public abstract void onSuccess(T t);

    //Override to set your callbacks
    public abstract void onError(String msg);
}
