/*
 * Lets an Activity pick files or take a photo, then turns the activity result into Uris. choose
 * asks for camera and storage permission, then opens a system chooser. Its main entry is a content
 * picker for the requested type, and its extra entry is the camera, which writes into a Uri
 * prepared beforehand. That Uri and the last picked data string live in this instance. The same
 * object must therefore handle parseChooseResult when the Activity receives
 * FILECHOOSER_RESULTCODE.
 */
package com.arcsoft.closeli.adddevice.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.arcsoft.closeli.Permissions;
import com.arcsoft.closeli.R;
import com.arcsoft.closeli.filepathadapter.FileManager;
import com.arcsoft.closeli.permission.RequestPermissionDialog;
import com.arcsoft.closeli.utils.SystemUtils;
import com.v2.clsdk.common.Logger2;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ChoosePictureUtil {

    private static final String TAG = "ChoosePictureUtil";
    private Activity mContext;
    private String dataString;
    private Uri mPhotoUri;
    /**
     * Fixed at construction. From API level Q (29) the photo target is a MediaStore entry instead
     * of a file in the cache directory.
     */
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    /**
     * Request code passed to startActivityForResult; parseChooseResult ignores results that carry
     * any other code.
     */
    public final static int FILECHOOSER_RESULTCODE = 16;

    public ChoosePictureUtil(Activity activity) {
        this.mContext = activity;
    }

    /**
     * Returns null if the cache directory can't be created. File.createTempFile adds random
     * characters between the timestamp-and-underscore prefix and ".jpg", so two calls in the same
     * millisecond still get distinct files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp =
                new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US).format(new Date());
        String imageFileName = timeStamp + "_";

        File path = new File(FileManager.getInstance().getCacheDir());

        if (!path.exists()) {
            boolean isOk = path.mkdirs();
            if (!isOk) {
                Logger2.info(TAG, "pathExist false");
                return null;
            }
        }

        File imageFile = File.createTempFile(imageFileName, ".jpg", path);

        return imageFile;
    }

    /**
     * Inserts an empty row into external images when external storage is mounted, otherwise into
     * internal images, and returns what insert gives back.
     */
    private Uri createImageUri() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return mContext.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    private void openImageChooserActivity() {

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");

        mContext.startActivityForResult(Intent.createChooser(i, mContext.getString(R.string.unbinding_image_choose)), FILECHOOSER_RESULTCODE);
    }

    private void openTakePhotoActivity(String typeString, boolean multiple) {
        Intent selectPictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
        selectPictureIntent.addCategory(Intent.CATEGORY_OPENABLE);
        selectPictureIntent.setType(typeString);
        if (multiple)
            selectPictureIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(mContext.getPackageManager()) != null) {
            // Create the File where the photo should go
            if (isAndroidQ) {
                mPhotoUri = createImageUri();
            } else {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", dataString);
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    Logger2.info(TAG, String.format("Image file creation failed : cause = %s", ex.getCause()));
                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // dataString keeps the "file:" path form, while the camera gets a content Uri
                    // for the same file.
                    dataString = "file:" + photoFile.getAbsolutePath();
                    mPhotoUri = SystemUtils.getImageContentUri(mContext, photoFile);
                }
            }
            // With no target Uri the capture intent is dropped, since the camera would have
            // nowhere to write. The write grant lets the camera app store into the content Uri.
            if (mPhotoUri != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
                takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                takePictureIntent = null;
            }

            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(mPhotoUri);
        } else {
            takePictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
            takePictureIntent.addCategory(Intent.CATEGORY_OPENABLE);
            takePictureIntent.setType("image/*");
        }
        Intent[] intentArray = takePictureIntent != null ? new Intent[]{takePictureIntent} : new Intent[0];

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, selectPictureIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, mContext.getString(R.string.unbinding_image_choose));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

        mContext.startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
    }

    /**
     * Collects the Uris selected by the file picker, or the Uri of the taken photo.
     *
     * @param resultCode The code of the response we got.
     * @param intent     The intent representing the file picker dialog.
     */
    private Uri[] parseResult(int resultCode, Intent intent) {
        Uri[] results = null;
        // Check that the response is a good one
        if (resultCode == Activity.RESULT_OK) {
            // if there is not data, then we may have taken a photo
            if (intent == null || (intent.getData() == null && intent.getClipData() == null)) {
                if (mPhotoUri != null) {
                    Logger2.info(TAG, "mPhotoUri = " + mPhotoUri);
                    results = new Uri[]{mPhotoUri};
                }
            } else {
                dataString = intent.getDataString();
                Log.d(TAG, "dataString = " + dataString);
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int iCount = 0; iCount < clipData.getItemCount(); iCount++) {
                        results[iCount] = clipData.getItemAt(iCount).getUri();
                    }
                }

                // A single data Uri on the intent replaces any clip data list, so the result then
                // holds only that one Uri.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        return results;
    }

    public void choose() {
        choose("*/*", false);
    }

    /**
     * Nothing opens when permission is refused, and the caller then gets no activity result at
     * all.
     */
    public void choose(String typeString, boolean multiple) {
        Permissions permissions = Permissions.CameraAndExternalStoragePermissionForImageSelector;
        RequestPermissionDialog.Companion.checkAndRequest(mContext, permissions.getTitle().invoke(),
                permissions.getHint().invoke(), permissions.getPermission(), (granted, rationale) -> {
            if (granted) {
                openTakePhotoActivity(typeString, multiple);
            }
            return null;
        });
    }

    /**
     * Returns null for other request codes, cancelled picks, or when no Uri is found.
     */
    public Uri[] parseChooseResult(int requestCode, int resultCode, Intent intent) {
        Uri[] results = null;
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (intent != null && resultCode == Activity.RESULT_OK) {
                intent.getData();
            }

            results = parseResult(resultCode, intent);
        }
        return results;
    }
}
