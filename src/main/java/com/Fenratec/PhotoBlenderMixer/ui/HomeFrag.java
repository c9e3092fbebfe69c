/*
 * Landing screen that hides the toolbar and both menu items and opens a privacy-policy web page.
 * It forwards each of four feature buttons to MainActivity.checkPermission with a matching action
 * constant. The fragment does no image work itself: the host checks storage permission and decides
 * what to open.
 */
package com.Fenratec.PhotoBlenderMixer.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Fenratec.PhotoBlenderMixer.R;
import com.Fenratec.PhotoBlenderMixer.baseclass.BaseActivity;

public class HomeFrag extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_name);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((BaseActivity) getActivity()).getSupportActionBar().hide();
        ((BaseActivity) getActivity()).showMenuDone(false);
        ((BaseActivity) getActivity()).showMenuHome(false);
        View view = inflater.inflate(R.layout.frag_home, container, false);
        ButterKnife.bind(this, view);
        // The privacy button is wired by hand after binding, separately from the ButterKnife
        // @OnClick handler below.
        TextView privacy = view.findViewById(R.id.btnPrivacy);
        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri webpage = Uri.parse("https://privacy-policy.example/");
                Intent intent = new Intent(Intent.ACTION_VIEW,webpage);
                // resolveActivity returns null when no installed app can open the link. In that
                // case the tap does nothing instead of throwing ActivityNotFoundException.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    /**
     * The casts to MainActivity mean these buttons work only while this fragment is hosted by
     * MainActivity. Each button maps to one action string, which checkPermission stores and
     * replays after a permission grant.
     */
    @OnClick({R.id.btnCamera, R.id.btnMyDocs, R.id.btnCollage,R.id.btnEdit})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCamera:
                ((MainActivity) getActivity()).checkPermission(MainActivity.ACTION_CAMERA);
                break;
            case R.id.btnMyDocs:
                ((MainActivity) getActivity()).checkPermission(MainActivity.ACTION_MY_DOCS);
                break;
            case R.id.btnCollage:
                ((MainActivity) getActivity()).checkPermission(MainActivity.ACTION_BLEND);
                break;
            case R.id.btnEdit:
                ((MainActivity) getActivity()).checkPermission(MainActivity.ACTION_OVERLAY);
                break;

            default:
                break;
        }
    }
}
