/*
 * Shows a login form, checks the email and password while the user types and again when the login
 * button is pressed, then sends a login request through the shared API client. When the
 * application already holds a user email, onCreateView hides the email field and shows a welcome
 * card with the user name and avatar, and attemptLogin sends that remembered email instead of the
 * field text. A successful response goes through saveSession into WalletApplication flags and
 * default shared preferences, then FarmAccountActivity starts and the host activity finishes.
 * Server errors appear in tvError, with each comma turned into a line break.
 */
package com.zallevex.sheep_manager.ui.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;
import com.bumptech.glide.Glide;

import app.sync.ApiCallback;
import app.sync.ApiClient;
import app.util.SheepUtils;
import app.util.ValidatingTextWatcher;

import app.sync.response.LoginResponse;

public class LoginFragment extends Fragment {

    /**
     * The fields below are filled by LoginFragment_ViewBinding when onCreateView calls
     * ButterKnife.bind, and stay null before that.
     */
    @BindView(R.id.email)
    EditText email;

    @BindView(R.id.password)
    EditText password;

    @BindView(R.id.tvError)
    TextView tvError;
    @BindView(R.id.tvForgot)
    TextView tvForgot;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvMessage)
    TextView tvMessage;
    @BindView(R.id.belowEmail)
    View belowEmail;
    @BindView(R.id.cardImage)
    View cardImage;
    @BindView(R.id.btnLogin)
    Button login;
    @BindView(R.id.btnSignup)
    Button signup;
    @BindView(R.id.avatar)
    ImageView picture;
    @BindView(R.id.farmAccountOnly)
    TextView farmAccountOnly;
    @BindView(R.id.farmAccountOnlyLine)
    View farmAccountOnlyLine;

    /**
     * Sets or clears the required error on each text change, using trimmed text, so "  " shows the
     * error just as "" does.
     */
    private void addRequiredWatcher(EditText editText) {
        editText.addTextChangedListener(new ValidatingTextWatcher(editText) {
            @Override
            public void onTextValueChanged(EditText editText, String s) {
                String text = getTrimmedText(editText);
                editText.setError(isBlank(text) ? getString(R.string.required_message) : null);
            }
        });
    }
    /**
     * If the host was started with ACTION_INSERT_OR_EDIT, the up button returns RESULT_OK and
     * closes the activity; for any other or absent action it only pops the fragment back stack, so
     * the activity stays open.
     */
    private void navigateUp() {
        Intent intent = requireActivity().getIntent();
        String action = intent.getAction();
        if (action != null && action.equals(Intent.ACTION_INSERT_OR_EDIT)) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    private String getTrimmedText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static boolean isValidEmail(CharSequence target) {
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    private void openPasswordReset(View view) {
        // Hands the reset page address to whichever app handles ACTION_VIEW for it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://farmapp.example/password/reset")));
    }

    /**
     * _email is the remembered address captured in onCreateView, or null. isValidEmailField
     * returns false for the hidden field, so a non-null _email is what makes the email check pass.
     * Both checks are stored first, before the &&, so each field shows its own error.
     */
    private void attemptLogin(String _email, View view) {
        // A remembered email stands in for the hidden email field
        boolean isEmailValid = isValidEmailField(email) || _email !=null;
        boolean isPasswordValid = isFilled(password);
        if (isEmailValid && isPasswordValid) {
            String emailText = _email ==null ? getTrimmedText(email) : _email;
            String passwordText = getTrimmedText(password);
            // The first-open time from WalletApplication is sent as the third login argument. The
            // request is queued, and onSuccess or onError runs later.
            ApiClient.getInstance()
                    .getApi().login(emailText, passwordText, WalletApplication.getFirstOpenTime())
                    .enqueue(new ApiCallback<LoginResponse>(getActivity(), new ProgressDialog(getActivity()), "Logging in ....") {
                @Override
                public void onSuccess(LoginResponse response) {
                    showError(true, "");
                    // The session is stored before FarmAccountActivity starts. Finishing the host
                    // afterwards removes the login screen, so Back does not return to it.
                    saveSession(response);
                    Intent intent  = new Intent(getActivity(), FarmAccountActivity.class);
                    startActivity(intent);
                    requireActivity().finish();
                }

                @Override
                public void onError(String message) {
                    // showError turns each comma in the message into a line break.
                    showError(false, message);
                }
            });

        } else {
            // Shown when either check failed; the errors set on the individual fields stay
            // visible.
            SheepUtils.showToast(getString(R.string.title_clear_errors));
        }
    }

    private void openSignup(View view) {
        // Without an active subscription, sign-up is routed to SubscriptionActivity first.
        Intent intent = WalletApplication.isSubscriptionActive()? new Intent(getActivity(), SignupActivity.class) :
                new Intent(getActivity(), SubscriptionActivity.class);
        startActivity(intent);
    }

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    /**
     * Static and based on the application context, so it works without this fragment's view. The
     * response's single subscription flag sets both the web and the local subscription state. The
     * other fields go into default shared preferences under keys taken from string resources, and
     * apply() writes them without blocking.
     */
    public static void saveSession(LoginResponse response){
        Context context = WalletApplication.getAppContext();
        WalletApplication.setSubscriptionWebActive(response.isSubscriptionActive());
        WalletApplication.setSubscriptionActive(response.isSubscriptionActive());

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(context.getString(R.string.key_enable_stage_tracking), response.isStageTrackingEnabled());
        edit.putString(context.getString(R.string.key_subscription_status), response.getSubscriptionStatus());
        edit.putString(context.getString(R.string.key_token), response.getToken());
        edit.putString(context.getString(R.string.key_farm_name), response.getFarmName());
        edit.putString(context.getString(R.string.key_user_email), response.getUserEmail());
        edit.putString(context.getString(R.string.key_user_role), response.getUserRole());
        edit.putString(context.getString(R.string.key_user_permissions), response.getUserPermissions());
        edit.putString(context.getString(R.string.key_user_name), response.getUserName());
        edit.putString(context.getString(R.string.key_default_currency), response.getDefaultCurrency());
        edit.putBoolean(context.getString(R.string.key_is_super_user), response.isSuperUser());
        edit.apply();
    }

    /**
     * A hidden field returns false and gets no error. A visible field gets the required error when
     * its text is empty after trimming.
     */
    private boolean isFilled(EditText editText) {
        if (editText.getVisibility() == View.VISIBLE) {
            // The trimmed text is checked, matching the text watcher, so whitespace-only input
            // counts as blank.
            if (isBlank(getTrimmedText(editText))) {
                editText.setError(getString(R.string.required_message));
            } else {
                editText.setError(null);
                return true;
            }
        }
        return false;
    }

    /**
     * Validates the trimmed text, the same value the login request sends.
     */
    private boolean isValidEmailField(EditText editText) {
        // A hidden field returns false and keeps its current error state. attemptLogin covers that
        // case with the remembered email.
        if (editText.getVisibility() == View.VISIBLE) {
            if (isValidEmail(getTrimmedText(editText))) {
                editText.setError(null);
                return true;
            } else {
                editText.setError(getString(R.string.email_address_invalid_or_empty));
            }
        }
        return false;
    }

    /**
     * Attached only when no email is remembered, so the hidden field never gets live errors.
     */
    private void addEmailWatcher(EditText editText) {
        editText.addTextChangedListener(new ValidatingTextWatcher(editText) {
            @Override
            public void onTextValueChanged(EditText editText, String s) {
                editText.setError(!isValidEmail(getTrimmedText(editText)) ? getString(R.string.email_address_invalid_or_empty) : null);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires the host to be an AppCompatActivity that has a support action bar.
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        actionBar.setTitle(R.string.title_login);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.bind(this, view);
        // Read once per view creation. The login listener captures this value, so later changes in
        // WalletApplication do not reach this view.
        String userEmail = WalletApplication.getUserEmail();
        String username = WalletApplication.getUserName();
        tvForgot.setOnClickListener(view1 -> openPasswordReset(view1));
        login.setOnClickListener(view12 -> attemptLogin(userEmail, view12));
        signup.setOnClickListener(view1 -> openSignup(view1));
        // A remembered email switches to the returning-user layout. The email field keeps the
        // address but is hidden, sign-up and the farm-account notice are hidden, and "welcome"
        // plus the user name is shown.
        if (userEmail != null){
            email.setText(userEmail);
            email.setVisibility(View.GONE);
            tvName.setVisibility(View.VISIBLE);
            cardImage.setVisibility(View.VISIBLE);
            tvName.setText(String.format("%s %s", getString(R.string.welcome), username));
            signup.setVisibility(View.GONE);
            tvMessage.setVisibility(View.GONE);
            if (!SheepUtils.isBlank(WalletApplication.getUserAvatar())){
                String avatar = SheepUtils.pictureUrl("https://farmapp.example/", WalletApplication.getUserAvatar());
                // skipMemoryCache(true) stops Glide from reusing an avatar bitmap held in memory
                // from an earlier load.
                Glide.with(this).load(avatar).skipMemoryCache(true).into(picture);
            }
            farmAccountOnly.setVisibility(View.GONE);
            farmAccountOnlyLine.setVisibility(View.GONE);
        } else {
            addEmailWatcher(email);
        }
        // The password watcher is added in both layouts.
        addRequiredWatcher(password);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the action bar's up arrow.
        if (item.getItemId() == android.R.id.home) {
            navigateUp();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * With success true the error view is emptied and hidden. Otherwise it is shown, and "Email
     * taken,Password short" becomes two lines; theError must be non-null for replaceAll.
     */
    public void showError(boolean success, String theError) {
        if (success) {
            tvError.setText("");
            tvError.setVisibility(View.GONE);
        } else {
            tvError.setText("");
            tvError.setVisibility(View.VISIBLE);
            tvError.setText(theError.replaceAll(",", "\n"));
        }
    }

    /**
     * Only null or "" count as blank; callers trim first so that whitespace-only text also counts.
     */
    public boolean isBlank(String s) {
        return TextUtils.isEmpty(s);
    }
}
