/*
 * Crop screen for the photo named by the "path" argument. onCreate decodes the photo, and
 * onViewCreated hands it to a CropImageView with a 3:4 frame; the buttons then change the ratio,
 * rotate it or mirror it. Done can come from the button or from the action bar through
 * BaseActivity. It shows the progress bar and starts an asynchronous crop. The crop callback hides
 * the bar and passes the result to MainActivity.updateBitmap, or shows a toast on failure.
 */
package com.Fenratec.PhotoBlenderMixer.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Fenratec.PhotoBlenderMixer.R;
import com.Fenratec.PhotoBlenderMixer.baseclass.BaseActivity;
import com.Fenratec.PhotoBlenderMixer.utility.ImageUtility;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.File;

public class CropFrag extends Fragment {
    @BindView(R.id.cropImageView)
    CropImageView mCropView;
    @BindView(R.id.layout_root)
    RelativeLayout mRootLayout;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;


    private static final String PROGRESS_DIALOG = "ProgressDialog";
    private static final int REQUEST_PICK_IMAGE = 10011;
    private static final int REQUEST_SAF_PICK_IMAGE = 10012;

    /**
     * Decoded source photo; every flip is built from this bitmap rather than from what the view
     * currently shows.
     */
    Bitmap photo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle that holds "path".
        String path = getArguments().getString("path");

        int width=1000,height=1000;

        photo = ImageUtility.getInstance().checkExifAndManageRotation(path, width, height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        //set title
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.crop);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().show();
        ((BaseActivity) getActivity()).showMenuDone(true);
        ((BaseActivity) getActivity()).showMenuHome(false);
        View view = inflater.inflate(R.layout.frag_crop, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only fills an empty view, so a bitmap the crop view already holds is not replaced.
        if (mCropView.getImageBitmap() == null) {
            mCropView.setImageBitmap(photo);
        }
        // Starts in the 3:4 frame, the same one button3_4 selects.
        mCropView.setCropMode(CropImageView.CropMode.RATIO_3_4);

    }

    public void cropImage(){
            showProgress();
            // Only mCropCallback is supplied, and it receives either the cropped bitmap or the
            // error.
            mCropView.startCrop(null, mCropCallback, null);
    }

    /**
     * One state for each flip button; each tap alternates between mode 1 and mode 2 of flip.
     */
    int flipState = 1; /*1 = normal , 2 = flipped */
    int hFlipState = 1;
    /**
     * Values for flip's type argument; any other value makes flip return null.
     */
    static final int FLIP_VERTICAL = 1;
    static final int FLIP_HORIZONTAL = 2;


    public void showProgress() {
        if (progressBar.getVisibility() != View.VISIBLE) progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Checks getActivity because the crop callbacks can run after the fragment has left its
     * activity.
     */
    public void dismissProgress() {
        if (getActivity()!=null && progressBar.getVisibility() != View.GONE)
            progressBar.setVisibility(View.GONE);
    }

    private final LoadCallback mLoadCallback = new LoadCallback() {

        @Override
        public void onSuccess() {

            dismissProgress();

        }

        @Override
        public void onError() {

            dismissProgress();
        }
    };

    private final CropCallback mCropCallback = new CropCallback() {

        @Override
        public void onSuccess(Bitmap cropped) {
            dismissProgress();
            // Skipped when the fragment is detached, since the result is handed to the hosting
            // MainActivity.
            if (getActivity() != null)
                ((MainActivity)getActivity()).updateBitmap(cropped);
        }

        @Override
        public void onError() {
            dismissProgress();
            if (getActivity() != null)
                Toast.makeText(getActivity(), R.string.crop_failed, Toast.LENGTH_SHORT).show();
        }
    };

    public Uri createSaveUri() {
        return Uri.fromFile(new File(getActivity().getCacheDir(), "cropped"));
    }

    @OnClick({R.id.buttonDone, R.id.buttonFree, R.id.buttonRotateLeft, R.id.buttonRotateRight, R.id.button1_1, R.id.button3_4, R.id.button4_3, R.id.button9_16, R.id.button16_9, R.id.buttonCustom, R.id.hflip, R.id.vflip})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonDone:
                cropImage();
                break;
            case R.id.buttonFree:
                mCropView.setCropMode(CropImageView.CropMode.FREE);
                break;
            case R.id.buttonRotateLeft:
                mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                break;
            case R.id.buttonRotateRight:
                mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;
            case R.id.vflip:
                // Each tap alternates between photo mirrored top-to-bottom and photo unchanged,
                // both built fresh from the original bitmap.
                if (flipState==1){
                    mCropView.setImageBitmap(flip(photo,FLIP_VERTICAL,1));
                    flipState =2;
                }
                else {
                    mCropView.setImageBitmap(flip(photo,FLIP_VERTICAL,2));
                    flipState =1;
                }
                break;
            case R.id.hflip:
                if (hFlipState==1){
                    mCropView.setImageBitmap(flip(photo,FLIP_HORIZONTAL,1));
                    hFlipState =2;
                }
                else {
                    mCropView.setImageBitmap(flip(photo,FLIP_HORIZONTAL,2));
                    hFlipState =1;
                }
                break;
            case R.id.button1_1:
                mCropView.setCropMode(CropImageView.CropMode.SQUARE);
                break;
            case R.id.button3_4:
                mCropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                break;
            case R.id.button4_3:
                mCropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                break;
            case R.id.button9_16:
                mCropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                break;
            case R.id.button16_9:
                mCropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                break;
            case R.id.buttonCustom:
                // Sets a fixed 7:5 width-to-height frame.
                mCropView.setCustomRatio(7, 5);
                break;
        }
    }

    /**
     * check 1 mirrors across the chosen axis with a -1 scale. Any other check uses scale 1, which
     * gives an unmirrored copy. A type other than the two constants returns null.
     */
    public static Bitmap flip(Bitmap src, int type, int check) {
        Matrix matrix = new Matrix();
        if (type == FLIP_VERTICAL) {
            if (check == 1) {
                matrix.preScale(1.0f, -1.0f);
            } else {
                matrix.preScale(1.0f, 1.0f);
            }

        } else if (type == FLIP_HORIZONTAL) {
            if (check == 1) {
                matrix.preScale(-1.0f, 1.0f);
            } else {
                matrix.preScale(1.0f, 1.0f);
            }

        } else {
            return null;
        }

        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Entry point used by BaseActivity's Done menu item when this fragment is visible.
     */
    public void onDoneClick() {
        cropImage();
    }
}
