/*
 * Shows one image from a URL in a zoomable PhotoView. The two-argument constructor stores the URL
 * and a type in the arguments under "cover" and "type", and onCreateView reads them back before
 * initVew loads the image. Tapping the image opens MVideoActivity with that URL and a type of 2,
 * whatever type the fragment was given.
 */
package com.evvivik.findwood.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.meiqia.meiqiasdk.third.photoview.PhotoView;
import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.GlideEngine;
import com.evvivik.findwood.ui.home.MVideoActivity;

public class PhtonIamgeFragment extends Fragment {

    private View mInflate;
    private PhotoView mIamge;
    String mcover;
    int mtype;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflate = inflater.inflate(R.layout.fragment_phton_iamge, container, false);
        // Needs arguments to have been set, as the two-argument constructor does; without them
        // getArguments returns null and this line throws.
        mcover = getArguments().getString("cover");
        mtype = getArguments().getInt("type");
        initVew();
        return mInflate;
    }
    /**
     * The system recreates fragments through a public no-argument constructor, and the saved
     * arguments then supply cover and type.
     */
    public PhtonIamgeFragment() {
    }

    /**
     * The image URL and a value kept as mtype are taken through this constructor, and kept in the
     * arguments so that a fragment the system recreates has them too.
     */
    public PhtonIamgeFragment(String mcover,int type) {
        this.mtype=type;
        this.mcover=mcover;
        Bundle bundle = new Bundle();
        bundle.putString("cover", mcover);
        bundle.putInt("type", type);
        setArguments(bundle);
    }

    private void initVew() {
        mIamge = mInflate.findViewById(R.id.image);
        GlideEngine.loadImage(mIamge, mcover);
        mIamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), MVideoActivity.class);
                i.putExtra("url", mcover);
                // The type passed on is always 2; the mtype value read from the arguments is not
                // used here.
                i.putExtra("type", 2);
                getActivity().startActivity(i);
            }
        });
    }
    private void initView() {
    }

}
