/*
 * A fragment with no layout or behavior of its own. newInstance creates it with an empty arguments
 * bundle.
 */
package com.evvivik.findwood.ui.kefu;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class KeFuFragment extends Fragment {
    public static KeFuFragment newInstance() {
        KeFuFragment fragment = new KeFuFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
}
