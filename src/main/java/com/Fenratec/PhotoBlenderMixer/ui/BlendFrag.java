/*
 * Layers a movable foreground photo over a background inside frameLayout and captures the combined
 * frame. Both bitmaps live on MainActivity as bitmapFg and bitmapBg; when bitmapBg is null, a
 * drawable resource is shown instead. updateParams resizes frameLayout to the background's aspect
 * ratio, fitted to the screen. Three seek bars drive setAlpha, which sets foreground opacity, a
 * soft-edged mask on the foreground, and background opacity. isBg records which layer a gallery
 * pick is for, changeImage refreshes that layer, and onDoneClick hands the captured frame to
 * OverlayFrag.
 */
package com.Fenratec.PhotoBlenderMixer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Fenratec.PhotoBlenderMixer.R;
import com.Fenratec.PhotoBlenderMixer.adapter.BackgroundAdapter;
import com.Fenratec.PhotoBlenderMixer.baseclass.BaseActivity;
import com.Fenratec.PhotoBlenderMixer.component.MultiTouchListener;
import com.Fenratec.PhotoBlenderMixer.utility.AppUtilityMethods;
import com.Fenratec.PhotoBlenderMixer.utility.ICallBack;
import com.Fenratec.PhotoBlenderMixer.utility.ImageUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BlendFrag extends Fragment {

    private AppUtilityMethods appUtilityMethods;
    @BindView(R.id.frameLayout)
    FrameLayout frameLayout;
    @BindView(R.id.imgBg)
    ImageView imgBg;
    @BindView(R.id.imgFg)
    ImageView imgFg;
    @BindView(R.id.rvBg)
    RecyclerView rvBg;
    @BindView(R.id.contBlend)
    View contBlend;
    @BindView(R.id.bottomTools)
    View bottomTools;
    @BindView(R.id.sbAlpha)
    SeekBar sbAlpha;
    @BindView(R.id.sbCornerAlpha)
    SeekBar sbCornerAlpha;
    @BindView(R.id.sbBGAlpha)
    SeekBar sbBGAlpha;

    /**
     * True when the pending gallery pick is for the background and false for the foreground; it is
     * set just before each openGallery call.
     */
    public boolean isBg;

    /**
     * Drawable shown while MainActivity has no background bitmap; it starts as background1.
     */
    private int bgRes;
    private ImageUtility imageUtility;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appUtilityMethods = AppUtilityMethods.getInstance();
        imageUtility = ImageUtility.getInstance();
        bgRes = R.drawable.background1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        //set title
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_name);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().show();
        ((BaseActivity) getActivity()).showMenuDone(true);
        ((BaseActivity) getActivity()).showMenuHome(false);
        View view = inflater.inflate(R.layout.frag_blend, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imgFg.setOnTouchListener(new MultiTouchListener());

        rvBg.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        BackgroundAdapter adapter = new BackgroundAdapter(getActivity(), new ICallBack() {
            @Override
            public void onComplete(Object object) {
                // The adapter reports 0 for the gallery entry and a drawable id otherwise.
                // Choosing a drawable clears bitmapBg so that later refreshes and updateParams no
                // longer use a previously picked photo.
                int bg = (int) object;

                if (bg == 0) {
                    isBg = true;
                    appUtilityMethods.openGallery(getActivity());
                } else {
                    ((MainActivity) getActivity()).bitmapBg = null;

                    bgRes = bg;
                    imgBg.setImageResource(bgRes);

                    updateParams();
                }
            }
        });
        rvBg.setAdapter(adapter);

        // These positions are set before any listener is attached, so they trigger no setAlpha
        // call; changeFgImage applies the two foreground values itself.
        sbAlpha.setProgress(22 * 2);
        sbCornerAlpha.setProgress(6 * 5);
        sbBGAlpha.setProgress(20);

        sbAlpha.setOnSeekBarChangeListener(seekBarChangeListener);
        sbCornerAlpha.setOnSeekBarChangeListener(seekBarChangeListener);
        sbBGAlpha.setOnSeekBarChangeListener(seekBarChangeListener);

        changeFgImage();
        changeBgImage();
    }

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            setAlpha(seekBar, progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * progress is shifted up by one, so position 0 still gives a nonzero value. Foreground alpha
     * is (p + 3) * 2 / 100, so position 44 gives 0.94. Background alpha is (p + 21) * 2 / 100, so
     * position 20 gives 0.82. The corner bar passes (p + 1) * 5 as the radius, so position 30
     * gives 155. The corner branch always rebuilds from MainActivity.bitmapFg, so repeated moves
     * do not stack masks.
     */
    private void setAlpha(SeekBar seekBar, int progress) {
        int progress1 = progress + 1;
        if (seekBar == sbAlpha) {
            float alpha = (progress1 + 2) * 2f / 100;
            imgFg.setAlpha(alpha);
        } else if (seekBar == sbCornerAlpha) {
            Bitmap bitmap = roundCorner(((MainActivity) getActivity()).bitmapFg, progress1 * 5);
            imgFg.setImageBitmap(bitmap);
        } else if (seekBar == sbBGAlpha) {
            float alpha = (progress1 + 20) * 2f / 100;
            imgBg.setAlpha(alpha);
        }
    }

    /**
     * Draws a white rectangle inset by radius / 2 and blurred by radius / 2. SRC_IN then paints
     * the same rectangle of image only where that rectangle has coverage, so the foreground keeps
     * a feathered edge. With radius 155, the inset is 77 and the blur is 77.5. image must not be
     * null.
     */
    public Bitmap roundCorner(Bitmap image, float radius) {
        int w = image.getWidth() - 100;
        int h = image.getHeight() - 100;
        Bitmap roundedImage = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundedImage);
        // Starts fully transparent so that pixels outside the rectangle stay see-through.
        canvas.drawARGB(0x00, 0x00, 0x00, 0x00);
        //Draw the rectangle on the canvas
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFFFFFFFF);
        paint.setMaskFilter(new BlurMaskFilter(radius/2, BlurMaskFilter.Blur.NORMAL));
        int inset = (int) (radius / 2);
        System.out.println(radius);
        Rect rect = new Rect(inset, inset, w - inset, h - inset);
        canvas.drawRect(rect, paint);
        //Set SRC_IN to make sure the new bitmap's content overwrites the existing content.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //Draw the image
        canvas.drawBitmap(image, rect, rect, paint);

        return roundedImage;

    }



    /**
     * First fills the full screen width and derives the height from the aspect ratio. If that
     * height is more than the screen height minus three action-bar heights and adViewHeight, the
     * height is capped there and the width is scaled down. Example: a 1080 × 1920 screen with a
     * 168-pixel action bar, no ad and a 1000 × 2000 image gives a limit of 1416 and a first height
     * of 2160, so the result is 708 × 1416.
     */
    public Point getWidthHeight(Context context, float width, float height) {
        AppUtilityMethods appUtilityMethods = AppUtilityMethods.getInstance();
        DisplayMetrics displayMetrics = appUtilityMethods.getDisplayMetrics(context);
        int actionBarHeight = appUtilityMethods.getActionBarHeight(context);
        float aspectRatio = width / height;
        float h = displayMetrics.widthPixels / aspectRatio;
        float w = displayMetrics.widthPixels;
        if (h > displayMetrics.heightPixels - actionBarHeight * 3 - BaseActivity.adViewHeight) {
            h = displayMetrics.heightPixels - actionBarHeight * 3 - BaseActivity.adViewHeight;
            w = h * aspectRatio;
        }
        return new Point((int) w, (int) h);
    }

    /**
     * Sizes frameLayout from bitmapBg's dimensions. When there is no background bitmap, it uses
     * background1, decoded only to read its size and recycled right away. The existing layout
     * params object is changed in place.
     */
    private void updateParams() {
        int width, height;
        if (((MainActivity) getActivity()).bitmapBg != null) {
            Bitmap bitmap = ((MainActivity) getActivity()).bitmapBg;
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        } else {
            Bitmap bitmap = imageUtility.getBitmapFromResource(getResources(), R.drawable.background1);
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            bitmap.recycle();
        }

        Point point = getWidthHeight(getActivity(), width, height);
        frameLayout.getLayoutParams().width = point.x;
        frameLayout.getLayoutParams().height = point.y;
    }

    /**
     * bPhoto starts a foreground pick from the gallery. The other two buttons hide the main tool
     * row and show one sub-panel, which onBackPressed closes again.
     */
    @OnClick({R.id.bPhoto, R.id.bBlend, R.id.bBg})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.bPhoto:
                isBg = false;
                appUtilityMethods.openGallery(getActivity());
                break;

            case R.id.bBlend:
                bottomTools.setVisibility(View.GONE);
                contBlend.setVisibility(View.VISIBLE);
                break;

            case R.id.bBg:
                bottomTools.setVisibility(View.GONE);
                rvBg.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Back works in two stages: the first press closes an open sub-panel and brings the tool row
     * back, and the next press pops the fragment back stack.
     */
    public void onBackPressed() {
        if (bottomTools.getVisibility() != View.VISIBLE) {
            bottomTools.setVisibility(View.VISIBLE);
            rvBg.setVisibility(View.GONE);
            contBlend.setVisibility(View.GONE);
        } else {
            getFragmentManager().popBackStack();
        }
    }

    public void changeImage() {
        if (isBg) {
            changeBgImage();
        } else {
            changeFgImage();
        }
    }

    private void changeFgImage() {
        // Nothing changes until MainActivity has a foreground bitmap. Once it does, both
        // foreground seek bar values are reapplied to the new image.
        if (((MainActivity) getActivity()).bitmapFg != null) {
            imgFg.setImageBitmap(((MainActivity) getActivity()).bitmapFg);
            setAlpha(sbAlpha, sbAlpha.getProgress());
            setAlpha(sbCornerAlpha, sbCornerAlpha.getProgress());
        }
    }

    private void changeBgImage() {
        if (((MainActivity) getActivity()).bitmapBg != null) {
            imgBg.setImageBitmap(((MainActivity) getActivity()).bitmapBg);
        } else {
            imgBg.setImageResource(bgRes);
        }
        updateParams();
    }

    public void onDoneClick() {
        // The frame is captured at its current on-screen size, before updateParams runs.
        Bitmap bitmap = imageUtility.loadBitmapFromView(frameLayout);
        updateParams();

        if (bitmap != null) {
            Bundle bundle = new Bundle();
            // Passed to OverlayFrag as a file under the "path" key, since a full-size bitmap in the
            // arguments outgrows the binder limit when the state is saved; nothing happens if the
            // capture or the write failed.
            File file = new File(getActivity().getCacheDir(), "blend.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // Using this fragment's tag as the back stack name lets Back from OverlayFrag return
            // to this screen.
            bundle.putString("path", file.getPath());
            ((BaseActivity) getActivity()).replaceFragment(OverlayFrag.class.getName(), getTag(), bundle);
        }
    }
}
