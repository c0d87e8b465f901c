/*
 * Collects name, email, farm name, password and confirmation, checks each field while the user
 * types and again on submit, then sends a sign-up request. The request also carries settings held
 * by WalletApplication: default currency, subscription state and token, stage tracking, gestation
 * period and heat cycle days. On success, saveSession stores part of the response,
 * FarmAccountActivity starts and the host finishes. The view bindings are kept in unbinder and
 * released in onDestroyView, and each created view makes one ProgressDialog that every sign-up
 * attempt from it reuses.
 */
package com.zallevex.sheep_manager.ui.sync;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;

import app.sync.ApiCallback;
import app.sync.ApiClient;
import app.util.SheepUtils;
import app.util.ValidatingTextWatcher;

import app.sync.response.SignUpResponse;

import java.util.Objects;

public class SignupFragment extends Fragment {

    @BindView(R.id.name)
    EditText name;

    @BindView(R.id.email)
    EditText email;

    @BindView(R.id.farmName)
    EditText farmName;

    @BindView(R.id.password)
    EditText password;

    @BindView(R.id.tvError)
    TextView tvError;

    @BindView(R.id.confirmPassword)
    EditText confirmPassword;

    @BindView(R.id.btnLogin)
    Button login;

    @BindView(R.id.btnSignup)
    Button signup;

    /**
     * Set in onCreateView and cleared in onDestroyView, so the bound fields drop their views when
     * the view is destroyed.
     */
    private Unbinder unbinder;

    /**
     * ACTION_INSERT_OR_EDIT hosts return RESULT_OK and close; otherwise only the fragment back
     * stack is popped.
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

    /**
     * LoginActivity starts on top of this one without finishing it, so Back returns to sign-up.
     */
    private void openLogin(View view) {
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    /**
     * Every check is stored before the && chain, so all invalid fields show their errors at once,
     * not just the first.
     */
    private void attemptSignup(ProgressDialog dialog, View view) {
        boolean isNameValid = isFilled(name);
        boolean isEmailValid = isValidEmailField(email);
        boolean isFarmNameValid = isFilled(farmName);
        boolean isPasswordValid = isFilled(password);
        boolean isConfirmPasswordValid = isFilled(confirmPassword);
        if (isNameValid && isEmailValid && isFarmNameValid && isPasswordValid && isConfirmPasswordValid) {
            String nameText = getTrimmedText(name);
            String emailText = getTrimmedText(email);
            String farmNameText = getTrimmedText(farmName);
            String passwordText = getTrimmedText(password);
            String confirmPasswordText = getTrimmedText(confirmPassword);

            // Gestation period and heat cycle days are held as strings and parsed here. For
            // example, "147" becomes 147, and an empty or non-numeric value throws
            // NumberFormatException before any request is queued.
            ApiClient.getInstance()
                    .getApi()
                    .signUp(nameText,
                            emailText,
                            farmNameText,
                            passwordText,
                            confirmPasswordText,
                            WalletApplication.getDefaultCurrency(),
                            WalletApplication.isSubscriptionActive(),
                            WalletApplication.getSubscriptionToken(),
                            WalletApplication.isStageTrackingEnabled(),
                            Integer.parseInt(WalletApplication.getGestationPeriod()),
                            Integer.parseInt(WalletApplication.getHeatCycleDays()))
                    .enqueue(new ApiCallback<SignUpResponse>(getActivity(), dialog, "Creating your farm account..") {
                @Override
                public void onSuccess(SignUpResponse response) {
                    showError(true, "");
                    // A null response throws here, before anything is saved or started.
                    saveSession(Objects.requireNonNull(response));
                    Intent intent = new Intent(getActivity(), FarmAccountActivity.class);
                    startActivity(intent);
                    requireActivity().finish();

                }

                @Override
                public void onError(String message) {
                    showError(false, message);
                }
            });
        } else {
            // Per-field errors set by the checks above stay in place next to this toast.
            SheepUtils.showToast(getString(R.string.title_clear_errors));
        }
    }

    public static SignupFragment newInstance() {
        return new SignupFragment();
    }

    /**
     * Writes fewer keys than LoginFragment.saveSession. Stage tracking, subscription status,
     * permissions and default currency are not written, so those preferences keep whatever values
     * they already had.
     */
    public static void saveSession(SignUpResponse response) {
        Context context = WalletApplication.getAppContext();
        WalletApplication.setSubscriptionWebActive(response.isSubscriptionActive());
        WalletApplication.setSubscriptionActive(response.isSubscriptionActive());

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(context.getString(R.string.key_token), response.getToken());
        edit.putString(context.getString(R.string.key_farm_name), response.getFarmName());
        edit.putString(context.getString(R.string.key_user_email), response.getUserEmail());
        edit.putString(context.getString(R.string.key_user_role), response.getUserRole());
        edit.putString(context.getString(R.string.key_user_name), response.getUserName());
        edit.putBoolean(context.getString(R.string.key_is_super_user), response.isSuperUser());
        edit.apply();
    }

    /**
     * Hidden fields count as not filled; text is trimmed first, so whitespace-only text does not
     * pass.
     */
    private boolean isFilled(EditText editText) {
        if (editText.getVisibility() == View.VISIBLE) {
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
     * Checks the trimmed text, the same value attemptSignup sends. A hidden field returns false
     * and gets no error.
     */
    private boolean isValidEmailField(EditText editText) {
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

    private void addEmailWatcher(EditText editText) {
        // Runs on each change and shows the invalid-email error until the trimmed text matches.
        editText.addTextChangedListener(new ValidatingTextWatcher(editText) {
            @Override
            public void onTextValueChanged(EditText editText, String s) {
                editText.setError(!isValidEmail(getTrimmedText(editText)) ? getString(R.string.email_address_invalid_or_empty) : null);
            }
        });
    }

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
     * success true empties and hides tvError. false shows theError with commas turned into line
     * breaks; theError must not be null.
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires an AppCompatActivity host that has a support action bar.
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        actionBar.setTitle(R.string.title_signup);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Created with getContext(), which is the host activity while the fragment is attached.
        ProgressDialog dialog = new ProgressDialog(getContext());
        login.setOnClickListener(view1 -> openLogin(view1));
        signup.setOnClickListener(view1 -> attemptSignup(dialog, view1));
        // Every input gets a live watcher, so its errors update while the user types.
        addRequiredWatcher(name);
        addEmailWatcher(email);
        addRequiredWatcher(farmName);
        addRequiredWatcher(password);
        addRequiredWatcher(confirmPassword);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbind throws if it is called twice. Setting the field to null stops a later
        // onDestroyView from calling it again.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            navigateUp();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only null or "" are blank; callers trim first.
     */
    public boolean isBlank(String s) {
        return TextUtils.isEmpty(s);
    }
}
