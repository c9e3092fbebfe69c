/*
 * Shows a finished image whose path arrives in the fragment arguments, and lets the user share it
 * or delete it. getBundle builds the arguments, onCreate reads the path back into url, and
 * onViewCreated displays it. Every click handler then passes that same url to AppUtilityMethods or
 * ImageUtility. onCreateView also adjusts the host's toolbar and menus and starts loading an
 * interstitial ad, which two of the share buttons show only once loading has finished.
 */
package com.Fenratec.PhotoBlenderMixer.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Fenratec.PhotoBlenderMixer.R;
import com.Fenratec.PhotoBlenderMixer.baseclass.BaseActivity;
import com.Fenratec.PhotoBlenderMixer.utility.AppUtilityMethods;
import com.Fenratec.PhotoBlenderMixer.utility.ImageUtility;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class DoneFragment extends Fragment {
    private String url;
    private AppUtilityMethods appUtilityMethods;
    /**
     * Each onCreateView replaces it with a fresh ad for the current activity.
     */
    InterstitialAd interstitial;

    @BindView(R.id.imageView) ImageView imageView;
    @BindView(R.id.txtPath) TextView txtPath;

    /**
     * Stores the path under the key "frameLayout", the same key onCreate reads. The fragment must
     * be created with these arguments, because onCreate calls getString on getArguments() without
     * a null check.
     */
    public static Bundle getBundle(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("frameLayout", url);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getArguments().getString("frameLayout");
        appUtilityMethods = AppUtilityMethods.getInstance();
    }

    /**
     * Casts the host to BaseActivity, so this fragment must be attached to one. It hides the Done
     * menu item and shows Home.
     */
    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.share);
        ((BaseActivity) getActivity()).showMenuDone(false);
        ((BaseActivity) getActivity()).showMenuHome(true);
        View view = inflater.inflate(R.layout.frag_done, container, false);
        ButterKnife.bind(this, view);

        // interstitial ad
        interstitial = new InterstitialAd(getActivity());
        interstitial.setAdUnitId(getResources().getString(R.string.add_intra));

        // The request marks the device id from string resources as a test device before the ad
        // starts loading.
        AdRequest adRequest1 = new AdRequest.Builder().
                addTestDevice(getResources().getString(R.string.testDeviceId)).build();
        interstitial.loadAd(adRequest1);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Glide loads the file asynchronously, and the black placeholder fills the view until it
        // arrives. The same path is also shown as text.
        Glide.with(getActivity()).load(url).placeholder(R.color.black).into(imageView);

        txtPath.setText(url);
    }

    @OnClick({R.id.share, R.id.shareFacebook, R.id.shareInsta, R.id.sharePinterest, R.id.sharewhatsapp, R.id.shareTwitter, R.id.delete})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.share:
                appUtilityMethods.shareImage(getActivity(), url, null);
                // isLoaded guards show(), so if the ad is still loading or failed to load, the
                // share goes ahead with no ad.
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
                break;
            case R.id.shareInsta:
                appUtilityMethods.shareImageOnInstagram(getActivity(), url, imageView);
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }
                break;
            // The remaining share targets receive imageView as well, and none of them shows the
            // interstitial.
            case R.id.sharePinterest:
                appUtilityMethods.shareImageOnPinterest(getActivity(), url, imageView);
                break;
            case R.id.sharewhatsapp:
                appUtilityMethods.shareImageOnWhatsApp(getActivity(), url, imageView);
                break;
            case R.id.shareFacebook:
                appUtilityMethods.shareImageOnFacebook(getActivity(), url, imageView);
                break;
            case R.id.shareTwitter:
                appUtilityMethods.shareImageOnTwitter(getActivity(), url, imageView);
                break;
            case R.id.delete:
                delete();
                break;
            default:
                break;
        }
    }

    /**
     * Deletes the file first, then leaves through the activity's back handling, so the screen
     * showing the removed image is dismissed.
     */
    public void delete(){
        ImageUtility.getInstance().deleteFile(url);
        getActivity().onBackPressed();
    }
}
