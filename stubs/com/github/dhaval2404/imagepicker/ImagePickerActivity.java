/*
 * Stand-in for the dhaval2404 ImagePicker library's picker screen (not served by the registry):
 * asks the system picker (ACTION_GET_CONTENT) for an image, copies it into the app's cache,
 * scales it to fit the maximum size and re-encodes it under the size limit, then returns
 * Uri.fromFile of the copy (RESULT_OK), RESULT_CANCELED, or ImagePicker.RESULT_ERROR with a message.
 */
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePickerActivity extends Activity {

    private static final int PICK_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // Only the system gallery picker is opened here, so no photo can be taken with the
            // camera, unlike the library's picker, which can offer the camera as well as the
            // gallery.
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE);
            String[] mimeTypes = getIntent().getStringArrayExtra(ImagePicker.EXTRA_MIME_TYPES);
            if (mimeTypes != null && mimeTypes.length > 0) {
                pick.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
            startActivityForResult(pick, PICK_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
        } else {
            try {
                File file = copyToCache(data.getData());
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            } catch (IOException | RuntimeException e) {
                setResult(ImagePicker.RESULT_ERROR,
                        new Intent().putExtra(ImagePicker.EXTRA_ERROR, "Could not read the image: " + e.getMessage()));
            }
        }
        finish();
    }

    private File copyToCache(Uri uri) throws IOException {
        File dir = new File(getCacheDir(), "image_picker");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("no cache folder");
        String type = getContentResolver().getType(uri);
        String ext = type != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(type) : null;
        if (ext == null || ext.isEmpty()) ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        if (ext == null || ext.isEmpty()) ext = "jpg";
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + "." + ext);
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new IOException("cannot open " + uri);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        }
        shrink(file);
        return file;
    }

    /**
     * Scales the image down to fit the maximum width and height, and lowers the JPEG quality until
     * the file is under the size limit. An image already within both limits is left as picked.
     */
    private void shrink(File file) throws IOException {
        int maxWidth = getIntent().getIntExtra(ImagePicker.EXTRA_MAX_WIDTH, 0);
        int maxHeight = getIntent().getIntExtra(ImagePicker.EXTRA_MAX_HEIGHT, 0);
        long maxBytes = getIntent().getLongExtra(ImagePicker.EXTRA_MAX_SIZE_KB, 0) * 1024;

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IOException("not an image");
        boolean tooLarge = maxWidth > 0 && maxHeight > 0
                && (bounds.outWidth > maxWidth || bounds.outHeight > maxHeight);
        boolean tooHeavy = maxBytes > 0 && file.length() > maxBytes;
        if (!tooLarge && !tooHeavy) return;

        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) throw new IOException("not an image");
        if (tooLarge) {
            float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        Bitmap.CompressFormat format = file.getName().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        int quality = 100;
        do {
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(format, quality, out);
            }
            quality -= 10;
        } while (format == Bitmap.CompressFormat.JPEG && maxBytes > 0 && file.length() > maxBytes && quality > 0);
    }
}
