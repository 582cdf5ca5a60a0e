/*
 * Shows one cover image as a fragment, loaded with GlideEngine, and opens MVideoActivity when it
 * is tapped. The "cover" and "type" arguments are read back in onCreateView before initVew builds
 * the view, and initVew relies on both. A type of 1 shows a play button over the image. Tapping
 * the image always asks MVideoActivity for the image view. Tapping the play button passes the
 * fragment's own type on.
 */
package com.evvivik.findwood.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.evvivik.findwood.R;
import com.evvivik.findwood.Uilts.GlideEngine;

public class ImageFragment extends Fragment {
    private View mInflate;
    /**
     * Cover URL, passed to MVideoActivity as the "url" extra by both click handlers.
     */
    String mcover;
    private ImageView mIamge;
    private ImageView mPlay;
    /**
     * Media type; 1 shows the play button, any other value hides it.
     */
    int mtype;
    public ImageFragment() {
    }
    /** The cover and type are kept in the arguments too, for a fragment the system recreates. */
    public ImageFragment(String cover, int type) {
        mtype = type;
        mcover = cover;
        Bundle bundle = new Bundle();
        bundle.putString("cover", cover);
        bundle.putInt("type", type);
        setArguments(bundle);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflate = inflater.inflate(R.layout.fragment_image, container, false);
        // Overwrites the fields set by the constructor with the argument values.
        mcover = getArguments().getString("cover");
        mtype = getArguments().getInt("type");
        initVew();
        return mInflate;
    }

    private void initView() {

    }

    private void initVew() {
        ImageView iamge = mInflate.findViewById(R.id.iamge);
        mPlay = mInflate.findViewById(R.id.play);
        GlideEngine.loadImage(iamge,mcover);
        // GONE in the else branch removes the button from layout instead of only hiding it.
        if (mtype==1){
            mPlay.setVisibility(View.VISIBLE);
        }else {
            mPlay.setVisibility(View.GONE);
        }
        iamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MVideoActivity.class);
                intent.putExtra("url",mcover);
                // Always 2, so MVideoActivity takes its image branch, because only type 1 plays
                // video.
                intent.putExtra("type",2);
                getActivity().startActivity(intent);
            }
        });
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MVideoActivity.class);
                intent.putExtra("url",mcover);
                // The play button is visible only when mtype is 1, so in practice this opens the
                // video player.
                intent.putExtra("type",mtype);
                getActivity().startActivity(intent);
            }
        });

    }
}
