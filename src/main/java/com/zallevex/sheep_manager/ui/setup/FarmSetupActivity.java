/*
 * A passcode-protected setup menu whose four cards each open a separate list screen, for expense
 * categories, income categories, breeds and groups. onCreate inflates the layout and lets
 * ButterKnife fill the card fields through the companion binding class. It then sets up the
 * toolbar with a back arrow and wires each card to its launcher method. The toolbar's home item
 * closes the screen with RESULT_CANCELED, and the options menu is created with no items.
 */
package com.zallevex.sheep_manager.ui.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.ui.passcode.PasscodeActivity;
import com.zallevex.sheep_manager.ui.setup.breeds.BreedListActivity;
import com.zallevex.sheep_manager.ui.setup.expense_categories.ExpenseCategoryListActivity;
import com.zallevex.sheep_manager.ui.setup.groups.GroupListActivity;
import com.zallevex.sheep_manager.ui.setup.income_categories.IncomeCategoryListActivity;

public class FarmSetupActivity extends PasscodeActivity {

  /**
   * These four fields are null until ButterKnife.bind runs in onCreate; after that they hold the
   * cards with the matching ids from activity_farm_setup.
   */
  @BindView(R.id.cardExpenseCategories)
  CardView cardExpenseCategories;
  @BindView(R.id.cardIncomeCategories)
  CardView cardIncomeCategories;
  @BindView(R.id.cardBreeds)
  CardView cardBreeds;
  @BindView(R.id.cardGroups)
  CardView cardGroups;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_farm_setup);
    // Binding has to come after setContentView, because the required cards are looked up in the
    // inflated layout and a missing one makes the bind fail.
    ButterKnife.bind(this);

    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setTitle(getString(R.string.farm_setup));
    setSupportActionBar(toolbar);

    // getSupportActionBar returns the toolbar only because setSupportActionBar ran just above;
    // called earlier it would give no bar to configure.
    androidx.appcompat.app.ActionBar actionbar = getSupportActionBar();
    // Together with the arrow icon these set up the toolbar's up button, handled in
    // onOptionsItemSelected.
    actionbar.setDisplayShowHomeEnabled(true);
    actionbar.setDisplayHomeAsUpEnabled(true);
    actionbar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);

    // Each listener is a method reference that ignores the clicked view and starts one list
    // activity.
    cardExpenseCategories.setOnClickListener(this::openExpenseCategories);
    cardIncomeCategories.setOnClickListener(this::openIncomeCategories);
    cardBreeds.setOnClickListener(this::openBreeds);
    cardGroups.setOnClickListener(this::openGroups);
  }

  /**
   * All four launchers are identical except for the target class, and each adds
   * FLAG_ACTIVITY_NEW_TASK; this screen is not finished when one of them opens.
   */
  private void openExpenseCategories(View view) {
    Intent intent = new Intent(this, ExpenseCategoryListActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  private void openIncomeCategories(View view) {
    Intent intent = new Intent(this, IncomeCategoryListActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  private void openBreeds(View view) {
    Intent intent = new Intent(this, BreedListActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  private void openGroups(View view) {
    Intent intent = new Intent(this, GroupListActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  /**
   * These lifecycle overrides only delegate to the superclass and add no behaviour.
   */
  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // android.R.id.home is the back-arrow item set up in onCreate; it reports a cancelled result
    // to any caller that started this screen for a result.
    if (item.getItemId() == android.R.id.home) {
      setResult(Activity.RESULT_CANCELED);
      finish();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Returning true without inflating a menu resource leaves the toolbar with no menu items.
    return true;
  }
}
