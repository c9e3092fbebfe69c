/*
 * Shows a photo-editing screen: a source image sits in a frame sized to the display, a
 * semi-transparent overlay image is drawn on top, colour filters can be applied to a copy of the
 * source, and sticker views can be added into the same frame. onCreate loads the source bitmap
 * from the fragment arguments, either decoded from a path or passed as a parcelable. onViewCreated
 * then wires three pickers, whose callbacks change the overlay resource, replace the filtered
 * background copy, or add a sticker. Sticker views share mStickerViews and mCurrentView1.
 * onBackPressed and onDoneClick are public methods rather than Fragment callbacks, so they run
 * only when called from outside.
 */
package com.Fenratec.PhotoBlenderMixer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Fenratec.PhotoBlenderMixer.R;
import com.Fenratec.PhotoBlenderMixer.adapter.FilterAdapter;
import com.Fenratec.PhotoBlenderMixer.adapter.OverlayAdapter;
import com.Fenratec.PhotoBlenderMixer.adapter.StickerAdapter;
import com.Fenratec.PhotoBlenderMixer.baseclass.BaseActivity;
import com.Fenratec.PhotoBlenderMixer.component.StickerView1;
import com.Fenratec.PhotoBlenderMixer.model.FilterData;
import com.Fenratec.PhotoBlenderMixer.utility.AppUtilityMethods;
import com.Fenratec.PhotoBlenderMixer.utility.ICallBack;
import com.Fenratec.PhotoBlenderMixer.utility.ImageUtility;
import com.zomato.photofilters.SampleFilters;
import com.zomato.photofilters.imageprocessors.Filter;

import java.util.ArrayList;

public class OverlayFrag extends Fragment {

    @BindView(R.id.frameLayout)
    FrameLayout frameLayout;
    @BindView(R.id.imgBg)
    ImageView imgBg;
    @BindView(R.id.imgFg)
    ImageView imgFg;
    @BindView(R.id.bottomTools)
    View bottomTools;
    @BindView(R.id.rvBg)
    RecyclerView rvOverlay;
    @BindView(R.id.rvStickers)
    RecyclerView rvStickers;
    @BindView(R.id.rvFilters)
    RecyclerView rvFilters;
    /**
     * Unfiltered source image, which must be non-null by onViewCreated because it is displayed,
     * measured and copied there; filters only ever run on copies of it.
     */
    private Bitmap originalBitmap;
    /**
     * Sticker last put into edit mode, or null after a tap on the empty frame.
     */
    private StickerView1 mCurrentView1;
    /**
     * Currently applied filter, compared by reference; null means no filter, which matches the
     * first picker entry.
     */
    private Filter filter;
    /**
     * Filtered copy currently shown in imgBg; it stays null until a filter is picked and is
     * recycled before each new copy.
     */
    private Bitmap tmpBitmap;
    private AppUtilityMethods appUtilityMethods;
    private ImageUtility imageUtility;
    /**
     * Drawable resource id last chosen in the overlay picker; it stays 0 while no overlay has been
     * chosen.
     */
    private int overlayRes;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appUtilityMethods = AppUtilityMethods.getInstance();
        imageUtility = ImageUtility.getInstance();

        // When both keys are present, "path" wins and the parcelable bitmap is ignored.
        if (getArguments() != null && getArguments().containsKey("path")) {
            String path = getArguments().getString("path");
            originalBitmap = imageUtility.checkExifAndManageRotation(path, 1000, 1000);
        } else if (getArguments() != null && getArguments().containsKey("bitmap")) {
            originalBitmap = getArguments().getParcelable("bitmap");
        }
        // Created here, before any view exists, so that addStickerView always has a list to append
        // to; the field is declared further down.
        mStickerViews = new ArrayList<>();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.photo_overlay);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().show();
        ((BaseActivity) getActivity()).showMenuDone(true);
        ((BaseActivity) getActivity()).showMenuHome(false);

        View view = inflater.inflate(R.layout.frag_overlay, container, false);
        // Binding must happen before onViewCreated touches the fields; it also attaches onClick to
        // the four listed ids.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        rvOverlay.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false));

        // The overlay adapter delivers a drawable resource id boxed as an Integer, and the cast
        // unboxes it.
        OverlayAdapter overlayAdapter = new OverlayAdapter(getActivity(), new ICallBack() {
            @Override
            public void onComplete(Object object) {
                OverlayFrag.this.overlayRes = (int) object;
                imgFg.setImageResource(OverlayFrag.this.overlayRes);
            }
        });
        rvOverlay.setAdapter(overlayAdapter);

        // Stickers appear in a three-column grid, and a choice is handled by stickerCallback.
        rvStickers.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        StickerAdapter stickerAdapter = new StickerAdapter(getActivity(), stickerCallback);
        rvStickers.setAdapter(stickerAdapter);

        ArrayList<FilterData> filters = new ArrayList<>();

        // The first entry pairs a null filter with thumbnail f1, so picking it shows a plain copy
        // of the source.
        filters.add(new FilterData(null, R.mipmap.f1));
        filters.add(new FilterData(SampleFilters.getStarLitFilter(), R.mipmap.f2));
        filters.add(new FilterData(SampleFilters.getBlueMessFilter(), R.mipmap.f3));
        filters.add(new FilterData(SampleFilters.getAweStruckVibeFilter(), R.mipmap.f4));
        filters.add(new FilterData(SampleFilters.getLimeStutterFilter(), R.mipmap.f5));
        filters.add(new FilterData(SampleFilters.getNightWhisperFilter(), R.mipmap.f6));

        rvFilters.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        FilterAdapter adapter = new FilterAdapter(getActivity(), filters, new ICallBack() {
            @Override
            public void onComplete(Object object) {

                FilterData filterData = (FilterData) object;

                // Because the comparison is by reference and filter starts as null, tapping the
                // first entry before any other does nothing, and re-tapping the active entry skips
                // the copy and filter work.
                if (filterData.filter != filter) {
                    OverlayFrag.this.filter = filterData.filter;

                    // The previous filtered copy is recycled before a new full-size copy is
                    // allocated.
                    if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
                        tmpBitmap.recycle();
                        tmpBitmap = null;
                    }

                    // The copy is mutable (true), and processFilter's returned bitmap replaces the
                    // reference.
                    tmpBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);

                    if (filterData.filter != null)
                        tmpBitmap = filterData.filter.processFilter(tmpBitmap);

                    imgBg.setImageBitmap(tmpBitmap);
                }

            }
        });
        rvFilters.setAdapter(adapter);


        // The initial display shows the unfiltered source.
        imgBg.setImageBitmap(originalBitmap);

        updateParams(originalBitmap);

        // The overlay is drawn at 25% opacity so the background stays visible through it.
        imgFg.setAlpha(0.25f);

    }

    /**
     * Fits the image to the screen width at its aspect ratio, then shrinks it if its height
     * exceeds the screen height minus three action-bar heights and the ad height. Example on a
     * 1080x1920 screen with a 168 action bar and a 150 ad: the limit is 1920-504-150=1266. A
     * 1000x1000 image gives 1080x1080, while a 1000x2000 image (ratio 0.5) first gives a height of
     * 2160 and is capped to 633x1266.
     */
    public Point getWidthHeight(Context context, float imageWidth, float imageHeight) {
        AppUtilityMethods appUtilityMethods = AppUtilityMethods.getInstance();
        DisplayMetrics metrics = appUtilityMethods.getDisplayMetrics(context);
        int actionBarSize = appUtilityMethods.getActionBarHeight(context);

        float ratio = imageWidth / imageHeight;

        float height = metrics.widthPixels / ratio;
        float width = metrics.widthPixels;

        if (height > (metrics.heightPixels - actionBarSize * 3 - BaseActivity.adViewHeight)) {
            height = metrics.heightPixels - actionBarSize * 3 - BaseActivity.adViewHeight;
            width = height * ratio;
        }

        return new Point((int) (width), (int) height);
    }

    private void updateParams(Bitmap srcBitmap) {
        int imageWidth = srcBitmap.getWidth();
        int imageHeight = srcBitmap.getHeight();
        Point point = getWidthHeight(getActivity(), imageWidth, imageHeight);
        // Resizes the frame that holds the background, the overlay and the stickers so that it
        // matches the image's aspect ratio.
        frameLayout.getLayoutParams().width = point.x;
        frameLayout.getLayoutParams().height = point.y;
    }

    /**
     * Creates a sticker showing res, hooks up its delete, edit and bring-to-top callbacks, adds it
     * to the frame, appends it to mStickerViews, and makes it the one in edit mode.
     */
    public void addStickerView(int res) {
        final StickerView1 stickerView1 = new StickerView1(getActivity());
        stickerView1.setImageResource(res);
        stickerView1.setOperationListener(new StickerView1.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Deleting removes the sticker from both the list and the frame.
                mStickerViews.remove(stickerView1);
                frameLayout.removeView(stickerView1);

            }

            @Override
            public void onEdit(StickerView1 stickerView) {
                // Performs the same swap as setCurrentEdit, but here stickerView is used without a
                // null check.
                if (mCurrentView1 != null) {
                    mCurrentView1.setInEdit(false);
                }
                mCurrentView1 = stickerView;
                mCurrentView1.setInEdit(true);
            }

            @Override
            public void onTop(StickerView1 stickerView) {
                // Only mStickerViews is reordered, by moving the sticker to the end; a sticker
                // that is already last is left as is, and this code does not touch the frame's
                // child order.
                int position = mStickerViews.indexOf(stickerView);
                if (position == mStickerViews.size() - 1) {
                    return;
                }
                StickerView1 stickerTemp = (StickerView1) mStickerViews.remove(position);
                mStickerViews.add(mStickerViews.size(), stickerTemp);
            }
        });
        // Both dimensions match the parent, so the sticker view covers the whole frame.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        frameLayout.addView(stickerView1, lp);
        mStickerViews.add(stickerView1);
        setCurrentEdit(stickerView1);

    }

    private ArrayList<View> mStickerViews;


    /**
     * Hides the sticker grid, then adds a sticker for the resource id the grid reported.
     */
    private ICallBack stickerCallback = new ICallBack() {
        @Override
        public void onComplete(Object object) {
            rvStickers.setVisibility(View.GONE);
            int res = (int) object;
            addStickerView(res);
        }
    };

    /**
     * Accepts null, which leaves no sticker in edit mode.
     */
    private void setCurrentEdit(StickerView1 stickerView) {
        if (mCurrentView1 != null) {
            mCurrentView1.setInEdit(false);
        }
        mCurrentView1 = stickerView;
        if (mCurrentView1 != null)
            mCurrentView1.setInEdit(true);
    }

    /**
     * frameLayout is included so that a tap on the frame background clears the sticker selection.
     */
    @OnClick({R.id.bSticker, R.id.bFilter, R.id.bOverlay, R.id.frameLayout})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.bSticker:
                // The sticker grid opens without hiding bottomTools, unlike the filter and overlay
                // pickers, so back and done check it first.
                rvStickers.setVisibility(View.VISIBLE);
                break;

            case R.id.bFilter:
                bottomTools.setVisibility(View.GONE);
                rvFilters.setVisibility(View.VISIBLE);
                break;

            case R.id.bOverlay:
                bottomTools.setVisibility(View.GONE);
                rvOverlay.setVisibility(View.VISIBLE);
                break;

            case R.id.frameLayout:
                setCurrentEdit(null);
                break;
        }
    }

    /**
     * Steps back one level at a time: close the sticker grid, otherwise return from a filter or
     * overlay picker to the bottom tools, otherwise pop this fragment.
     */
    public void onBackPressed() {
        if (rvStickers.getVisibility() == View.VISIBLE) {
            rvStickers.setVisibility(View.GONE);
        } else if (bottomTools.getVisibility() != View.VISIBLE) {
            bottomTools.setVisibility(View.VISIBLE);
            rvOverlay.setVisibility(View.GONE);
            rvFilters.setVisibility(View.GONE);
        } else {
            getFragmentManager().popBackStack();
        }
    }

    public void onDoneClick() {
        if (rvStickers.getVisibility() == View.VISIBLE) {
            rvStickers.setVisibility(View.GONE);
        } else {
            // Editing is turned off before capture so the current sticker is not rendered in its
            // edit state.
            if (mCurrentView1 != null) {
                mCurrentView1.setInEdit(false);
            }

            // Renders the whole frame, with background, overlay and stickers, into one bitmap.
            Bitmap dst = imageUtility.loadBitmapFromView(frameLayout);

            updateParams(dst);

            if (dst != null) {

                // Only when saving returns a path is the gallery updated and DoneFragment shown in
                // place of this fragment.
                String path = imageUtility.saveBitmap(dst, null);

                if (path != null) {

                    imageUtility.updateGallery(getActivity(), path);

                    ((BaseActivity) getActivity()).replaceFragment(
                            DoneFragment.class.getName(),
                            getTag(), DoneFragment.getBundle(path));
                }
            }
        }

    }
}
