/*
 * Looks up each view of the login layout by id and stores it in the matching LoginFragment field;
 * unbind sets those fields back to null. Each lookup goes through ButterKnife's Utils, which
 * throws when a required id is missing or has the wrong type, and the message names the field. The
 * target is cleared before the fields, so a binding can be unbound only once.
 */
package com.zallevex.sheep_manager.ui.sync;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;

public class LoginFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks this binding as used up.
   */
  private LoginFragment target;

  public LoginFragment_ViewBinding(LoginFragment target, View source) {
    this.target = target;

    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tvError, "field 'tvError'", TextView.class);
    target.tvForgot = Utils.findRequiredViewAsType(source, R.id.tvForgot, "field 'tvForgot'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'tvMessage'", TextView.class);
    // belowEmail, cardImage and farmAccountOnlyLine are plain View fields, so they need no type
    // cast.
    target.belowEmail = Utils.findRequiredView(source, R.id.belowEmail, "field 'belowEmail'");
    target.cardImage = Utils.findRequiredView(source, R.id.cardImage, "field 'cardImage'");
    target.login = Utils.findRequiredViewAsType(source, R.id.btnLogin, "field 'login'", Button.class);
    target.signup = Utils.findRequiredViewAsType(source, R.id.btnSignup, "field 'signup'", Button.class);
    target.picture = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'picture'", ImageView.class);
    target.farmAccountOnly = Utils.findRequiredViewAsType(source, R.id.farmAccountOnly, "field 'farmAccountOnly'", TextView.class);
    target.farmAccountOnlyLine = Utils.findRequiredView(source, R.id.farmAccountOnlyLine, "field 'farmAccountOnlyLine'");
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind fail at the check above, instead of nulling
    // fields a second time.
    this.target = null;

    target.email = null;
    target.password = null;
    target.tvError = null;
    target.tvForgot = null;
    target.tvName = null;
    target.tvMessage = null;
    target.belowEmail = null;
    target.cardImage = null;
    target.login = null;
    target.signup = null;
    target.picture = null;
    target.farmAccountOnly = null;
    target.farmAccountOnlyLine = null;
  }
}
