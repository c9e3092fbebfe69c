/*
 * Stateless helpers reached through one shared instance. The launch methods only start the other
 * app; openCamera also returns the content Uri it asked the camera to fill. Every share goes
 * through shareImage, which turns a file path into a FileProvider content Uri and grants read
 * access. The per-app methods first check through the package manager that the target is
 * installed.
 */
package com.Fenratec.PhotoBlenderMixer.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.Toast;

import com.Fenratec.PhotoBlenderMixer.R;

import java.io.File;

/**
 * Gallery and camera launches, screen sizes and sharing; results of the launches arrive in
 * MainActivity.onActivityResult (201 gallery, 202 camera).
 */
public class AppUtilityMethods {
    private static AppUtilityMethods instance;

    /**
     * Created on the first call and reused after that; the class keeps no field besides this one.
     */
    public static AppUtilityMethods getInstance() {
        if (instance == null)
            instance = new AppUtilityMethods();
        return instance;
    }

    public void openGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 201);
    }

    /**
     * Returns the Uri the camera writes the photo to, since its result carries no data.
     */
    public Uri openCamera(Activity activity) {
        // A millisecond time stamp gives each shot its own file in the app's external Pictures
        // folder.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
        // The camera app cannot open a plain file path of this app, so it gets a content Uri from
        // FileProvider.
        Uri uri = getUri(activity, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write to that Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 202);
        // Read the file only after the 202 result arrives, since the camera writes it.
        return uri;
    }

    private Uri getUri(Context context, File file) {
        // Authority is the package name plus .provider; the file must lie under a path that this
        // authority's FileProvider setup covers, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    public DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public int getActionBarHeight(Context context) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, references are followed to the final value; the call returns
        // false when the theme defines no action bar size.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            // Converts the complex dimension to pixels with the screen density: 56 dp gives 168 px
            // at density 3.
            return TypedValue.complexToDimensionPixelSize(value.data, getDisplayMetrics(context));
        }
        // 0 when the theme gives no size.
        return 0;
    }

    /**
     * Sends the image to the given app, or through a chooser when packageName is null.
     */
    public void shareImage(Activity activity, String path, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // The path becomes a content Uri so the receiving app can open the file.
        intent.putExtra(Intent.EXTRA_STREAM, getUri(activity, new File(path)));
        // Grants the receiver read access to that Uri alone.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName == null) {
            // With no package the user picks the target app; the chooser's title comes from
            // R.string.share.
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
        } else {
            // setPackage sends the intent to that one app; startActivity throws
            // ActivityNotFoundException if no such app can take it, which is why shareImageOnApp
            // checks first.
            intent.setPackage(packageName);
            activity.startActivity(intent);
        }
    }

    /**
     * Shares to the app only when it is installed; otherwise the user is told it is missing.
     */
    private void shareImageOnApp(Activity activity, String path, String packageName, int appName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which leads
            // to the toast.
            activity.getPackageManager().getPackageInfo(packageName, 0);
            shareImage(activity, path, packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's display name fills R.string.app_not_installed, as in "Instagram is not
            // installed".
            Toast.makeText(activity, activity.getString(R.string.app_not_installed, activity.getString(appName)), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each of the five per-app methods passes a fixed package name and the string resource naming
     * that app.
     */
    public void shareImageOnInstagram(Activity activity, String path, ImageView imageView) {
        shareImageOnApp(activity, path, "com.instagram.android", R.string.instagram);
    }

    public void shareImageOnPinterest(Activity activity, String path, ImageView imageView) {
        shareImageOnApp(activity, path, "com.pinterest", R.string.pinterest);
    }

    public void shareImageOnWhatsApp(Activity activity, String path, ImageView imageView) {
        shareImageOnApp(activity, path, "com.whatsapp", R.string.whatsapp);
    }

    public void shareImageOnFacebook(Activity activity, String path, ImageView imageView) {
        shareImageOnApp(activity, path, "com.facebook.katana", R.string.facebook);
    }

    public void shareImageOnTwitter(Activity activity, String path, ImageView imageView) {
        shareImageOnApp(activity, path, "com.twitter.android", R.string.twitter);
    }
}
