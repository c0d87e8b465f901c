/*
 * Looks up the eight views of the sign-up layout by id and stores them in SignupFragment fields;
 * unbind sets them back to null. SignupFragment keeps this object as its Unbinder and calls unbind
 * from onDestroyView. A missing or mistyped view makes the constructor throw, and the message
 * names the field.
 */
package com.zallevex.sheep_manager.ui.sync;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;

public class SignupFragment_ViewBinding implements Unbinder {
  private SignupFragment target;

  public SignupFragment_ViewBinding(SignupFragment target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.farmName = Utils.findRequiredViewAsType(source, R.id.farmName, "field 'farmName'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'tvError'", TextView.class);
    target.confirmPassword = Utils.findRequiredViewAsType(source, R.id.confirmPassword, "field 'confirmPassword'", EditText.class);
    target.login = Utils.findRequiredViewAsType(source, R.id.btnLogin, "field 'login'", Button.class);
    target.signup = Utils.findRequiredViewAsType(source, R.id.btnSignup, "field 'signup'", Button.class);
  }

  @Override
  public void unbind() {
    SignupFragment target = this.target;
    // A second call throws; SignupFragment avoids that by setting its unbinder to null after the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.email = null;
    target.farmName = null;
    target.password = null;
    target.tvError = null;
    target.confirmPassword = null;
    target.login = null;
    target.signup = null;
  }
}
