/*
 * Shows a full-screen dialog for choosing a farm logo and finishes the activity once that dialog
 * closes. The pick button opens the gallery. The result comes back to onActivityResult, which
 * saves the bitmap, stores its path in the default shared preferences and shows it in the dialog.
 * In onCreate, the stored logo is shown only when the subscription is not the free version.
 */
package com.zallevex.sheep_manager.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.zallevex.sheep_manager.R;
import com.zallevex.sheep_manager.app.WalletApplication;

import app.util.SheepUtils;

public class ImagePickerDialogActivity extends Activity {
    /**
     * Created in onCreate and owned by this activity; when it is dismissed, handleDismiss ends the
     * activity.
     */
    private Dialog dialog;
    private ImageView logoView;

    private void pickImage(View v) {
        Intent pickImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 1 must match the check in onActivityResult, or the chosen image is ignored.
        startActivityForResult(pickImageIntent, 1);
    }

    private void dismissDialog(View v) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The dismiss button and any other dismissal all reach this listener, so the activity never
     * stays open without its dialog.
     */
    private void handleDismiss(DialogInterface d) {
        finish();
    }

    /**
     * The path is written only when saveBitmap returns non-null, so a failed save keeps the
     * previously stored logo path.
     */
    public static void saveLogo(Context ctx, Bitmap bmp) {
        String logo = SheepUtils.saveBitmap(ctx, bmp, 300);
        if (logo != null) {
            SharedPreferences.Editor prefsEdit = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
            prefsEdit.putString(ctx.getString(R.string.key_logo_path), logo);
            prefsEdit.apply();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and missing data do nothing; logoView was already
        // set in onCreate before the picker could launch.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            Uri selectedImageUri = data.getData();
            System.out.println("Selected Image URI: " + selectedImageUri);
            Bitmap bitmap = SheepUtils.loadBitmap(this, selectedImageUri);
            if (bitmap != null) {
                saveLogo(this, bitmap);
                logoView.setImageBitmap(bitmap);

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dialog = new Dialog(this);
        dialog.setContentView(R.layout.image_picker_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Button selectBtn = dialog.findViewById(R.id.pickImageButton);
        Button dismissBtn = dialog.findViewById(R.id.dismissButton);
        logoView = dialog.findViewById(R.id.farmLogo);
        String appSubscription = WalletApplication.getSubscriptionType();
        boolean isFreeVersion = SheepUtils.isFreeVersion(appSubscription);
        // Free-version users see no stored logo here, though picking and saving one still works.
        if (!isFreeVersion) {
            Bitmap logoBitmap = SheepUtils.getLogoBitmap(this);
            if (logoBitmap != null) {
                logoView.setColorFilter(ContextCompat.getColor(this, R.color.bpWhite), PorterDuff.Mode.MULTIPLY);
                logoView.setImageBitmap(logoBitmap);
            }
        }
        selectBtn.setOnClickListener(this::pickImage);
        dismissBtn.setOnClickListener(this::dismissDialog);
        dialog.setOnDismissListener(this::handleDismiss);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            // The listener is cleared first so that the dismiss below does not call finish() while
            // the activity is already being destroyed.
            dialog.setOnDismissListener(null);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        super.onDestroy();
    }
}
