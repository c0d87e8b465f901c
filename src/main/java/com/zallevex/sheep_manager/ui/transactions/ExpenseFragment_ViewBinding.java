/*
 * Binds the fragment's recycler view and empty-state text view from an inflated layout;
 * findRequiredViewAsType throws when a view is missing or has another type. unbind nulls both
 * fields and drops its target, so a second call throws IllegalStateException.
 */
package com.zallevex.sheep_manager.ui.transactions;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.ui.util.widget.EmptyRecyclerView;

public class ExpenseFragment_ViewBinding implements Unbinder {
  private ExpenseFragment fragment;

  @UiThread
  public ExpenseFragment_ViewBinding(ExpenseFragment target, View source) {
    this.fragment = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.item_recycler_view, "field 'mRecyclerView'", EmptyRecyclerView.class);
    target.mEmptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpenseFragment target = this.fragment;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the views so that a repeated unbind fails at the check above.
    this.fragment = null;

    target.mRecyclerView = null;
    target.mEmptyTextView = null;
  }
}
