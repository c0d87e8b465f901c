/*
 * Connects FarmAccountActivity's annotated fields to the views of its layout and releases them
 * again. The constructor looks up each view by id in the source view, checks its type and assigns
 * it to the activity field. unbind nulls the same fields and may run only once. The ids and field
 * types here must stay matched with the @BindView annotations and the layout.
 */
package com.zallevex.sheep_manager.ui.sync;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

public class FarmAccountActivity_ViewBinding implements Unbinder {
  private FarmAccountActivity target;

  /**
   * Several ids differ from their field names: emailTV feeds tvEmail, avatar feeds picture, camera
   * feeds buttonAddPicture and fab_create_expense_name feeds fabSync, so renaming a layout id
   * means changing it here as well.
   */
  public FarmAccountActivity_ViewBinding(FarmAccountActivity target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvRole = Utils.findRequiredViewAsType(source, R.id.tvRole, "field 'tvRole'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.emailTV, "field 'tvEmail'", TextView.class);
    target.tvFarmName = Utils.findRequiredViewAsType(source, R.id.tvFarmName, "field 'tvFarmName'", TextView.class);
    target.tvContact = Utils.findRequiredViewAsType(source, R.id.tvContact, "field 'tvContact'", TextView.class);
    target.tvCountry = Utils.findRequiredViewAsType(source, R.id.tvCountry, "field 'tvCountry'", TextView.class);
    target.numberNotUploaded = Utils.findRequiredViewAsType(source, R.id.numberNotUploaded, "field 'numberNotUploaded'", TextView.class);
    target.lastRefreshDate = Utils.findRequiredViewAsType(source, R.id.lastRefreshDate, "field 'lastRefreshDate'", TextView.class);
    target.syncErrorTv = Utils.findRequiredViewAsType(source, R.id.syncErrorTv, "field 'syncErrorTv'", TextView.class);
    target.syncErrorDesc = Utils.findRequiredViewAsType(source, R.id.syncErrorDesc, "field 'syncErrorDesc'", TextView.class);
    target.syncError = Utils.findRequiredViewAsType(source, R.id.syncError, "field 'syncError'", LinearLayout.class);
    target.expiryDate = Utils.findRequiredViewAsType(source, R.id.expiryDate, "field 'expiryDate'", TextView.class);
    target.btnRenew = Utils.findRequiredViewAsType(source, R.id.btnRenew, "field 'btnRenew'", Button.class);
    target.btnGuide = Utils.findRequiredViewAsType(source, R.id.btnGuide, "field 'btnGuide'", Button.class);
    target.picture = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'picture'", ImageView.class);
    target.buttonAddPicture = Utils.findRequiredViewAsType(source, R.id.camera, "field 'buttonAddPicture'", ImageView.class);
    target.expiredRow = Utils.findRequiredViewAsType(source, R.id.expiredRow, "field 'expiredRow'", TableRow.class);
    target.expired_time = Utils.findRequiredViewAsType(source, R.id.expired_time, "field 'expired_time'", TextView.class);
    target.fabSync = Utils.findRequiredViewAsType(source, R.id.fab_create_expense_name, "field 'fabSync'", ExtendedFloatingActionButton.class);
    target.subscriptionError = Utils.findRequiredViewAsType(source, R.id.subscriptionError, "field 'subscriptionError'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    FarmAccountActivity target = this.target;
    // A second unbind finds target already null and throws, because target is cleared before the
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to views, so none of them are reachable
    // through it after unbinding.
    target.tvName = null;
    target.tvRole = null;
    target.tvEmail = null;
    target.tvFarmName = null;
    target.tvContact = null;
    target.tvCountry = null;
    target.numberNotUploaded = null;
    target.lastRefreshDate = null;
    target.syncErrorTv = null;
    target.syncErrorDesc = null;
    target.syncError = null;
    target.expiryDate = null;
    target.btnRenew = null;
    target.btnGuide = null;
    target.picture = null;
    target.buttonAddPicture = null;
    target.expiredRow = null;
    target.expired_time = null;
    target.fabSync = null;
    target.subscriptionError = null;
  }
}
