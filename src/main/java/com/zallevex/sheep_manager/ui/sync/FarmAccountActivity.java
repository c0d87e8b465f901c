/*
 * Shows the signed-in user's farm account screen. It reads profile fields from default shared
 * preferences, shows subscription or account status, the last refresh time and any stored sync
 * error, and totals the local records not yet uploaded. onCreate fills every view once and wires
 * the buttons. onResume only calls super, so values change only when the screen is recreated.
 * Sync, picture upload and logout each hand work to the synchronizer or the shared API client and
 * react in callbacks. The single progressDialog field is shared with the synchronizer and
 * dismissed in onPause, onDestroy and on back, so no dialog outlives the window.
 */
package com.zallevex.sheep_manager.ui.sync;

import app.util.SheepUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import app.sync.ApiCallback;
import app.sync.ApiClient;
import app.sync.WalletSynchronizer;
import app.sync.response.LogoutResponse;
import app.sync.response.PictureUploadResponse;
import com.zallevex.sheep_manager.db.adapter.BreedAdapter;
import com.zallevex.sheep_manager.db.adapter.DatabaseAdapter;
import com.zallevex.sheep_manager.db.adapter.EventAdapter;
import com.zallevex.sheep_manager.db.adapter.ExpenseAdapter;
import com.zallevex.sheep_manager.db.adapter.ExpenseCategoryAdapter;
import com.zallevex.sheep_manager.db.adapter.GroupAdapter;
import com.zallevex.sheep_manager.db.adapter.IncomeAdapter;
import com.zallevex.sheep_manager.db.adapter.IncomeCategoryAdapter;
import com.zallevex.sheep_manager.db.adapter.MassEventAdapter;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;
import com.zallevex.sheep_manager.ui.home.HomeActivity;
import com.zallevex.sheep_manager.ui.passcode.PasscodeActivity;
import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.io.File;
import java.util.Locale;

import com.github.dhaval2404.imagepicker.ImagePicker;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FarmAccountActivity extends PasscodeActivity {
    @BindView(R.id.btnRenew)
    Button btnRenew;
    @BindView(R.id.btnGuide)
    Button btnGuide;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvRole)
    TextView tvRole;
    @BindView(R.id.emailTV)
    TextView tvEmail;
    @BindView(R.id.tvFarmName)
    TextView tvFarmName;
    @BindView(R.id.tvContact)
    TextView tvContact;
    @BindView(R.id.tvCountry)
    TextView tvCountry;
    @BindView(R.id.numberNotUploaded)
    TextView numberNotUploaded;
    @BindView(R.id.lastRefreshDate)
    TextView lastRefreshDate;
    @BindView(R.id.syncErrorTv)
    TextView syncErrorTv;
    @BindView(R.id.syncErrorDesc)
    TextView syncErrorDesc;
    @BindView(R.id.syncError)
    LinearLayout syncError;
    @BindView(R.id.expiryDate)
    TextView expiryDate;
    @BindView(R.id.expired_time)
    TextView expired_time;
    @BindView(R.id.fab_create_expense_name)
    ExtendedFloatingActionButton fabSync;
    @BindView(R.id.expiredRow)
    TableRow expiredRow;
    @BindView(R.id.avatar)
    ImageView picture;
    @BindView(R.id.camera)
    ImageView buttonAddPicture;
    @BindView(R.id.subscriptionError)
    LinearLayout subscriptionError;
    /**
     * Created in onCreate and handed to every WalletSynchronizer started from this screen, so the
     * lifecycle methods below can dismiss a sync dialog that is still showing.
     */
    ProgressDialog progressDialog;
    /**
     * Passed to the picker and compared in onActivityResult to recognise its result; a RESULT_OK
     * with any other request code is ignored.
     */
    private static int pickImageRequestCode = 101;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_account);
        // Must follow setContentView, because it resolves every @BindView field from the inflated
        // layout; touching those fields earlier gives NullPointerException.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_farm_account));
        setSupportActionBar(toolbar);

        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayShowHomeEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        progressDialog = new ProgressDialog(this);

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.blink);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        tvName.setText(sp.getString(getString(R.string.key_user_name), "N/A"));
        String role = sp.getString(getString(R.string.key_user_role), null);
        String lastRefreshDate = WalletApplication.getLastRefreshDate();
        String syncErrorText = sp.getString(getString(R.string.sync_error), null);

        // A stored sync error shows the panel with the trimmed text blinking; otherwise the panel
        // is hidden, its texts are emptied and any running animation is cleared.
        if (!SheepUtils.isBlank(syncErrorText)) {
            syncError.setVisibility(View.VISIBLE);
            syncErrorTv.setText(syncErrorText.trim());
            syncErrorDesc.setText("The above sheep tag(s) exist on the web version with different information and are marked as duplicates to prevent inconsistencies. Delete/edit these sheep records and sync again!");
            syncErrorTv.startAnimation(anim);
        } else {
            syncError.setVisibility(View.GONE);
            syncErrorTv.setText("");
            syncErrorDesc.setText("");
            syncErrorTv.clearAnimation();
        }

        boolean isActive = WalletApplication.isAccountActive();
        boolean subsriptionActive = WalletApplication.isSubscriptionActive();
        // The super user sees subscription state and gets the renew button and a blinking error
        // panel when it has lapsed; other users see only whether the account is active, and the
        // renew button and subscription panel keep their layout visibility.
        if (WalletApplication.isSuperUser()) {
            if(!subsriptionActive){
                btnRenew.setVisibility(View.VISIBLE);
                subscriptionError.setVisibility(View.VISIBLE);
                expiryDate.setTextColor(getResources().getColor(R.color.bpRed));
                expiryDate.setText(R.string.not_active);
                subscriptionError.startAnimation(anim);
            }else{
                btnRenew.setVisibility(View.GONE);
                subscriptionError.setVisibility(View.GONE);
                expiryDate.setTextColor(getResources().getColor(R.color.theme_primary));
                expiryDate.setText(R.string.active);
                subscriptionError.clearAnimation();
            }

        } else {
            if (isActive) {
                expiryDate.setTextColor(getResources().getColor(R.color.theme_primary));
                expiryDate.setText(R.string.active);
            } else {
                expiryDate.setTextColor(getResources().getColor(R.color.bpRed));
                expiryDate.setText(R.string.not_active);
            }
        }

        String e = WalletApplication.getSubscriptionExpiry();

        if (!SheepUtils.isBlank(e)) {

            // Expiry date and expired time are joined by "_____"
            String eArr[] = e.split("_____");
            // Worked example: a stored value "A_____B" gives eArr[0] = "A", which replaces the
            // Active/Not active text set above while keeping its colour, and eArr[1] = "B", shown
            // through formatShortDate in expired_time.
            expired_time.setText(SheepUtils.formatShortDate(eArr[1]));
            expiryDate.setText(eArr[0]);
        }
        // getLastRefreshDate may return null, so "N/A" is shown then.
        if (lastRefreshDate != null) {
            this.lastRefreshDate.setText(lastRefreshDate);
        } else {
            this.lastRefreshDate.setText("N/A");
        }
        // Super user shows the owner label whatever the stored role; otherwise exactly "manager"
        // maps to farm manager and any other role to data entrant; a null role leaves the layout
        // text.
        if (role != null) {
            tvRole.setText(WalletApplication.isSuperUser() ? getString(R.string.farm_owner) : role.equals("manager") ? getString(R.string.role_farm_manager) : getString(R.string.role_data_entrant));
        }
        tvEmail.setText(sp.getString(getString(R.string.key_user_email), "N/A"));
        tvFarmName.setText(sp.getString(getString(R.string.key_farm_name), "N/A"));
        tvCountry.setText(sp.getString(getString(R.string.key_farm_country), "--"));
        tvContact.setText(sp.getString(getString(R.string.key_farm_contact), "--"));

        DatabaseAdapter breedAdapter = BreedAdapter.getInstance();
        DatabaseAdapter expenseCategoryAdapter = ExpenseCategoryAdapter.getInstance();
        DatabaseAdapter incomeCategoryAdapter = IncomeCategoryAdapter.getInstance();
        DatabaseAdapter incomeAdapter = IncomeAdapter.getInstance();
        DatabaseAdapter expenseAdapter = ExpenseAdapter.getInstance();
        DatabaseAdapter eventAdapter = EventAdapter.getInstance();
        DatabaseAdapter massEventAdapter = MassEventAdapter.getInstance();
        DatabaseAdapter sheepAdapter = SheepAdapter.getInstance();
        DatabaseAdapter groupAdapter = GroupAdapter.getInstance();
        // Sums pending rows across the nine adapters, for example 2 unsynced sheep plus 1 unsynced
        // expense shows 3; the count is taken once and does not update after a sync on this
        // screen.
        int totalNotUploaded = breedAdapter.getUnSyncedCount()
                + expenseCategoryAdapter.getUnSyncedCount()
                + eventAdapter.getUnSyncedCount()
                + massEventAdapter.getUnSyncedCount()
                + sheepAdapter.getUnSyncedCount()
                + incomeCategoryAdapter.getUnSyncedCount()
                + incomeAdapter.getUnSyncedCount()
                + expenseAdapter.getUnSyncedCount()
                + groupAdapter.getUnSyncedCount();

        numberNotUploaded.setText(totalNotUploaded + "");
        btnRenew.setOnClickListener(this::openSubscription);
        btnGuide.setOnClickListener(this::openUserGuide);
        subscriptionError.setOnClickListener(this::openSubscriptionErrorGuide);
        fabSync.setOnClickListener(this::syncData);
        // The stored avatar path is appended to the web host and loaded into the header image,
        // with a fallback drawable; blank paths leave the layout image.
        if(!SheepUtils.isBlank(WalletApplication.getUserAvatar())){
            Glide.with(this)
                    .load(SheepUtils.pictureUrl("https://livestock-web.example/", WalletApplication.getUserAvatar()))
                    .error(ContextCompat.getDrawable(this, R.drawable.no_internet))
                    .skipMemoryCache(true)
                    .into(picture);
        }
        buttonAddPicture.setOnClickListener(this::pickPicture);
    }

    /**
     * The file scheme takes the URI's extension, lowercased, and looks it up in MimeTypeMap, so
     * "photo.JPG" becomes "jpg" and "image/jpeg". The content scheme asks the ContentResolver. Any
     * other scheme returns null.
     */
    private String getMimeType(Context context, Uri uri) {
        String mimeType = null;
        String scheme = uri.getScheme();
        switch (scheme) {
            case "file":
                MimeTypeMap myMime = MimeTypeMap.getSingleton();
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                mimeType = myMime.getMimeTypeFromExtension(fileExtension.toLowerCase(Locale.US));
                break;
            case "content":
                ContentResolver cr = context.getContentResolver();
                mimeType = cr.getType(uri);
                break;
            default:

                break;
        }
        return mimeType;
    }

    /**
     * Starts the subscription screen in a cleared task so it is the only screen left, then
     * finishes this one.
     */
    private void openSubscription(View view) {
        Intent intent = new Intent(this, SubscriptionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();

    }

    private void openUserGuide(View view) {

        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://livestock-web.example/user-guide")));
    }

    private void openSubscriptionErrorGuide(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://livestock-web.example/user-guide#subscription-error")));
    }

    /**
     * A new synchronizer per tap, sharing the activity's dialog so pause, destroy and back can
     * dismiss its progress.
     */
    private void syncData(View view) {
        WalletSynchronizer walletSynchronizer = new WalletSynchronizer(this, progressDialog, false);
        walletSynchronizer.startSync();
    }

    /**
     * Limits choices to PNG and JPEG types; the picked image comes back in onActivityResult under
     * pickImageRequestCode.
     */
    private void pickPicture(View view) {
        String[] allowedTypes = {"image/png", "image/jpg", "image/jpeg"};

        ImagePicker.Companion.with(this).galleryMimeTypes(allowedTypes).crop().compress(2048)
                .maxResultSize(1080, 1080).start(pickImageRequestCode);
    }

    /**
     * Opens the store's subscription page for this package; when no app can handle the view intent
     * a toast is shown instead of crashing.
     */
    private void openSubscriptionSettings() {
        Intent browserIntent = null;
        try {
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?package=" + WalletApplication.getAppContext().getPackageName()));
            startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            SheepUtils.showToast("Can't open the browser");
            e.printStackTrace();
        }
    }

    /**
     * Only the token and farm name are cleared; other stored profile values stay. apply writes in
     * the background, so LoginActivity may start before the write is on disk.
     */
    public void clearSessionAndShowLogin() {
        Context context = WalletApplication.getAppContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(context.getString(R.string.key_token), null);
        editor.putString(context.getString(R.string.key_farm_name), null);
        editor.apply();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three outcomes: RESULT_OK uploads the chosen image, result code 64 shows the picker's
        // error message, and anything else, including back from the picker, shows "Cancelled".
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == pickImageRequestCode) {
                Uri imageUri = data.getData();
                File file = new File(imageUri.getPath());
                RequestBody requestBody =
                        RequestBody.create(MediaType.parse(getMimeType(this, imageUri)), file);
                MultipartBody.Part picture =
                        MultipartBody.Part.createFormData("picture", file.getName(), requestBody);
                // A dialog separate from the shared field, passed to the callback; onError
                // dismisses it itself, so the pause and destroy handlers never see it.
                ProgressDialog progress = new ProgressDialog(this);
                ApiClient.getInstance().getApi()
                        .uploadPicture( WalletApplication.getToken(), picture)
                        .enqueue(new ApiCallback<PictureUploadResponse>(this, progress, "Uploading picture....") {
                            @Override
                            public void onError(String errorMessage) {
                                // A timeout message is swapped for a hint that internet is needed
                                // to upload; other errors are shown as returned.
                                SheepUtils.showToast(getString(R.string.connection_timeout).equals(errorMessage) ? getString(R.string.internet_needed_to_upload_picture) : errorMessage);
                                if (progress.isShowing()) progress.dismiss();
                            }

                            @Override
                            public void onSuccess(PictureUploadResponse response) {
                                // The new avatar path is stored so later visits load it in
                                // onCreate, then shown now; an empty path from the server leaves
                                // both unchanged.
                                if(!"".equals(response.getAvatar())){
                                  Context context = WalletApplication.getAppContext();
                                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                                    SharedPreferences.Editor editor = sp.edit();
                                    editor.putString(context.getString(R.string.key_user_avatar), response.getAvatar());
                                    editor.apply();
                                    Glide.with(FarmAccountActivity.this)
                                            .load(SheepUtils.pictureUrl("https://livestock-web.example/", response.getAvatar()))
                                            .error(ContextCompat.getDrawable(FarmAccountActivity.this, R.drawable.no_internet))
                                            .skipMemoryCache(true)
                                            .into(FarmAccountActivity.this.picture);
                                }
                            }
                        });
            }
        } else if (resultCode == 64) {
            // The picker reports a failure with result code 64
            SheepUtils.showToast( ImagePicker.Companion.getError(data));
        } else {
            // Covers RESULT_CANCELED and any other code not handled above.
            SheepUtils.showToast( "Cancelled");
        }
    }

    /**
     * After the default back handling the home screen is started explicitly, so back always lands
     * there whatever the back stack holds.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (progressDialog != null) {
            if (progressDialog.isShowing()) progressDialog.dismiss();
        }
        startActivity(new Intent(this, HomeActivity.class));
        finish();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.more, menu);
        // Only the super user can cancel the subscription, so the item is hidden for everyone
        // else.
        if (!WalletApplication.isSuperUser())
            menu.findItem(R.id.cancel_subscription).setVisible(false);
        return true;
    }

    /**
     * Dismissing here keeps a showing sync dialog from outliving the window it belongs to.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null)
            if (progressDialog.isShowing()) progressDialog.dismiss();

    }

    /**
     * Home reports RESULT_CANCELED and finishes; items not listed return false so other handlers
     * can take them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                return super.onOptionsItemSelected(item);
            case R.id.logout:
                logout();
                return true;
            case R.id.cancel_subscription:
                openSubscriptionSettings();
                return true;
        }
        return false;

    }

    /**
     * A sync dialog is dismissed when the screen leaves the foreground; the sync itself is not
     * stopped here.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (progressDialog != null) {
            if (progressDialog.isShowing()) progressDialog.dismiss();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Sends the stored token to the logout endpoint; success clears the local session and opens
     * the login screen.
     */
    public void logout() {
        ApiClient.getInstance()
                .getApi()
                .logout(WalletApplication.getToken())
                .enqueue(new ApiCallback<LogoutResponse>(this, new ProgressDialog(this), "Logging you out..") {
                    @Override
                    public void onError(String errorMessage) {
                        // An "Unauthenticated." error also clears the session, so a token the
                        // server no longer accepts still ends at login; every error, that one
                        // included, is shown as a toast.
                        if(errorMessage.equals("Unauthenticated.")) clearSessionAndShowLogin();
                        SheepUtils.showToast(errorMessage);
                    }

                    @Override
                    public void onSuccess(LogoutResponse response) {
                        clearSessionAndShowLogin();
                    }
                });
    }
}
