/*
 * Binds every view of the sheep detail screen onto the fields of a ShowDetailsFragment, and later
 * clears them. The constructor looks up each view by its layout id under the given root view and
 * stores it in the matching fragment field. unbind() then sets every one of those fields to null,
 * so the fragment drops its view references once the layout is torn down. The two methods must
 * list the same fields, and unbind() may run only once per binding.
 */
package com.zallevex.sheep_manager.ui.sheep;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.ui.util.widget.EmptyRecyclerView;

public class ShowDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment while its views are bound; null means unbind() has already run.
   */
  private ShowDetailsFragment target;

  /**
   * source is the root of the inflated layout, and every id below is searched for within it. The
   * fragment's fields are set in this order, so a missing view fails at that point and leaves the
   * later fields unset.
   */
  public ShowDetailsFragment_ViewBinding(ShowDetailsFragment target, View source) {
    this.target = target;

    // Each lookup both finds the view and checks it against the given class. The quoted field text
    // is only used in the error raised when the id is absent from the layout or holds another
    // widget type.
    target.tvTagNo = Utils.findRequiredViewAsType(source, R.id.tvTagNo, "field 'tvTagNo'", TextView.class);
    target.tvWeight = Utils.findRequiredViewAsType(source, R.id.tvWeight, "field 'tvWeight'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvDob = Utils.findRequiredViewAsType(source, R.id.tvDob, "field 'tvDob'", TextView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tvAge, "field 'tvAge'", TextView.class);
    target.tvGender = Utils.findRequiredViewAsType(source, R.id.tvGender, "field 'tvGender'", TextView.class);
    target.tvStage = Utils.findRequiredViewAsType(source, R.id.tvStage, "field 'tvStage'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    // Status and remaining-value rows are bound as TableRow containers next to their text views.
    // If the layout puts a different container type under these ids, binding fails here rather
    // than when the row is used.
    target.tRowStatus = Utils.findRequiredViewAsType(source, R.id.tRowStatus, "field 'tRowStatus'", TableRow.class);
    target.tvRemaining = Utils.findRequiredViewAsType(source, R.id.tvRemaining, "field 'tvRemaining'", TextView.class);
    target.tRowRemaining = Utils.findRequiredViewAsType(source, R.id.tRowRemaining, "field 'tRowRemaining'", TableRow.class);
    target.tvBreed = Utils.findRequiredViewAsType(source, R.id.tvBreed, "field 'tvBreed'", TextView.class);
    target.tvFarmEntryDate = Utils.findRequiredViewAsType(source, R.id.tvFarmEntryDate, "field 'tvFarmEntryDate'", TextView.class);
    target.tvSource = Utils.findRequiredViewAsType(source, R.id.tvSource, "field 'tvSource'", TextView.class);
    target.tvSire = Utils.findRequiredViewAsType(source, R.id.tvSire, "field 'tvSire'", TextView.class);
    target.tvFather = Utils.findRequiredViewAsType(source, R.id.tvFather, "field 'tvFather'", TextView.class);
    target.tvNotes = Utils.findRequiredViewAsType(source, R.id.tvNotes, "field 'tvNotes'", TextView.class);
    target.sourceRow = Utils.findRequiredViewAsType(source, R.id.sourceRow, "field 'sourceRow'", TableRow.class);
    target.fatherRow = Utils.findRequiredViewAsType(source, R.id.fatherRow, "field 'fatherRow'", TableRow.class);
    target.goToAnimal = Utils.findRequiredViewAsType(source, R.id.goToAnimal, "field 'goToAnimal'", ImageButton.class);
    target.goToFather = Utils.findRequiredViewAsType(source, R.id.goToFather, "field 'goToFather'", ImageButton.class);
    target.typeRow = Utils.findRequiredViewAsType(source, R.id.typeRow, "field 'typeRow'", TableRow.class);
    target.childrenRow = Utils.findRequiredViewAsType(source, R.id.childrenRow, "field 'childrenRow'", TableRow.class);
    // Layout ids and field names differ in spelling for some views, for example button_picture
    // becomes buttonPicture. Renaming an id in the layout means changing the R.id reference here,
    // not the field.
    target.buttonPicture = Utils.findRequiredViewAsType(source, R.id.button_picture, "field 'buttonPicture'", AppCompatButton.class);
    target.buttonAddPicture = Utils.findRequiredViewAsType(source, R.id.button_add_picture, "field 'buttonAddPicture'", AppCompatButton.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", RelativeLayout.class);
    target.picture = Utils.findRequiredViewAsType(source, R.id.picture, "field 'picture'", ImageView.class);
    // The children list must be the EmptyRecyclerView subclass; a plain RecyclerView under
    // children_recycler_view would fail the type check.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.children_recycler_view, "field 'mRecyclerView'", EmptyRecyclerView.class);
    target.mEmptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyTextView'", TextView.class);
    target.childrenCard = Utils.findRequiredViewAsType(source, R.id.childrenCard, "field 'childrenCard'", CardView.class);
    target.archiveCard = Utils.findRequiredViewAsType(source, R.id.archive_card, "field 'archiveCard'", CardView.class);
    target.archiveDate = Utils.findRequiredViewAsType(source, R.id.archiveDate, "field 'archiveDate'", TextView.class);
    target.archiveReason = Utils.findRequiredViewAsType(source, R.id.archiveReason, "field 'archiveReason'", TextView.class);
    target.archiveAmount = Utils.findRequiredViewAsType(source, R.id.archiveAmount, "field 'archiveAmount'", TextView.class);
    target.amountRow = Utils.findRequiredViewAsType(source, R.id.amountRow, "field 'amountRow'", TableRow.class);
    target.archiveNotes = Utils.findRequiredViewAsType(source, R.id.archiveNotes, "field 'archiveNotes'", TextView.class);
    target.archiveRow = Utils.findRequiredViewAsType(source, R.id.archive_row, "field 'archiveRow'", TableRow.class);
    target.tvGroup = Utils.findRequiredViewAsType(source, R.id.tvGroup, "field 'tvGroup'", TextView.class);
    // editSheep is looked up under R.id.edit_cattle, so the id and the field name do not match.
    target.editSheep = Utils.findRequiredViewAsType(source, R.id.edit_cattle, "field 'editSheep'", ImageView.class);
    target.editArchive = Utils.findRequiredViewAsType(source, R.id.edit_archive, "field 'editArchive'", ImageView.class);
    target.breedingCard = Utils.findRequiredViewAsType(source, R.id.breeding_card, "field 'breedingCard'", CardView.class);
    target.inseminationTv = Utils.findRequiredViewAsType(source, R.id.inseminationTv, "field 'inseminationTv'", TextView.class);
    target.abortionsTv = Utils.findRequiredViewAsType(source, R.id.abortionsTv, "field 'abortionsTv'", TextView.class);
    target.remarkTv = Utils.findRequiredViewAsType(source, R.id.remarkTv, "field 'remarkTv'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copying the field to a local and nulling this.target before clearing the views makes a
    // second call fail fast. For example, unbind() followed by unbind() throws
    // IllegalStateException on the second call, and no field is touched twice.
    ShowDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here. A new binding must be added to both
    // lists, or its view stays referenced after unbind().
    target.tvTagNo = null;
    target.tvWeight = null;
    target.tvName = null;
    target.tvDob = null;
    target.tvAge = null;
    target.tvGender = null;
    target.tvStage = null;
    target.tvStatus = null;
    target.tRowStatus = null;
    target.tvRemaining = null;
    target.tRowRemaining = null;
    target.tvBreed = null;
    target.tvFarmEntryDate = null;
    target.tvSource = null;
    target.tvSire = null;
    target.tvFather = null;
    target.tvNotes = null;
    target.sourceRow = null;
    target.fatherRow = null;
    target.goToAnimal = null;
    target.goToFather = null;
    target.typeRow = null;
    target.childrenRow = null;
    target.buttonPicture = null;
    target.buttonAddPicture = null;
    target.loading = null;
    target.picture = null;
    target.mRecyclerView = null;
    target.mEmptyTextView = null;
    target.childrenCard = null;
    target.archiveCard = null;
    target.archiveDate = null;
    target.archiveReason = null;
    target.archiveAmount = null;
    target.amountRow = null;
    target.archiveNotes = null;
    target.archiveRow = null;
    target.tvGroup = null;
    target.editSheep = null;
    target.editArchive = null;
    target.breedingCard = null;
    target.inseminationTv = null;
    target.abortionsTv = null;
    target.remarkTv = null;
  }
}
