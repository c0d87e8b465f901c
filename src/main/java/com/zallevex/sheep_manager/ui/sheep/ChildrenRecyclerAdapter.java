/*
 * Binds a cursor of child animal rows to cards, where each row supplies only a uid and the full
 * record is fetched again through the shared SheepAdapter, built into an Animal and shown as
 * nickname and microchip. Tapping the card or its button opens ShowSheepActivity for that uid. The
 * owner must set the public activity field before any card is bound or clicked, because both the
 * colour lookup and navigation use it.
 */
package com.zallevex.sheep_manager.ui.sheep;

import app.model.Animal;
import app.util.SheepUtils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.db.adapter.SheepAdapter;

import com.zallevex.sheep_manager.ui.util.CursorRecyclerAdapter;

public class ChildrenRecyclerAdapter extends CursorRecyclerAdapter<ChildrenRecyclerAdapter.ItemViewHolder> {

    public boolean enabled = false;
    public Activity activity;

    /**
     * Single shared instance; every bind issues one getSheep query for the row being shown.
     */
    SheepAdapter sheepAdapter = SheepAdapter.getInstance();

    public ChildrenRecyclerAdapter(Cursor cursor) {
        super(cursor);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.cardview_child, parent, false);

        return new ItemViewHolder(view);
    }

    private void onCardClick(Animal animal, View view) {
        openSheep(animal.getUid());
    }

    private void onGoToAnimalClick(Animal animal, View view) {
        openSheep(animal.getUid());
    }

    /**
     * Both click handlers end here and pass the uid as the sheepUid extra.
     */
    private void openSheep(String sheepUid) {
        Intent i = new Intent(activity, ShowSheepActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("sheepUid", sheepUid);
        activity.startActivity(i);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder viewHolder, Cursor cursor) {
        // The bound cursor must expose a uid column; getColumnIndexOrThrow raises
        // IllegalArgumentException if it is absent.
        final String sheepUid = cursor.getString(cursor.getColumnIndexOrThrow("uid"));
        Cursor cursorSheep = sheepAdapter.getSheep(sheepUid);

        // When getSheep returns null the card is hidden rather than left showing empty text.
        if (cursorSheep != null) {
            viewHolder.itemView.setVisibility(View.VISIBLE);
            final Animal animal = sheepAdapter.buildModelInstance(cursorSheep);

            viewHolder.tag.setText(animal.getNickname());
            viewHolder.name.setText(animal.getMicrochip());
            viewHolder.itemView.setOnClickListener(v -> onCardClick(animal, v));
            viewHolder.goToAnimal.setOnClickListener(v -> onGoToAnimalClick(animal, v));

            // Sex is compared exactly, so only the string MALE tints the button
            // theme_primary_dark; any other value, including null or lowercase male, gives
            // account_gold.
            boolean isMale = "MALE".equals(animal.getSex());
            viewHolder.goToAnimal.setColorFilter(
                    ContextCompat.getColor(this.activity, isMale ? R.color.theme_primary_dark : R.color.account_gold),
                    PorterDuff.Mode.SRC_IN
            );
            // The lookup cursor is closed once the Animal is built, since the click listeners keep
            // only the model.
            SheepUtils.closeCursor(cursorSheep);
        } else {
            viewHolder.itemView.setVisibility(View.GONE);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.primary_text)
        TextView tag;

        @BindView(R.id.secondary_text)
        TextView name;

        @BindView(R.id.goToAnimal)
        ImageButton goToAnimal;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
