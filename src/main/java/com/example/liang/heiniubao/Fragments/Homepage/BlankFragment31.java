/*
 * Shows a fixed layout with no data loading or listeners: it only inflates
 * fragment_blank_fragment31 without attaching it to the container, leaving all content to the XML.
 */
package com.example.liang.heiniubao.Fragments.Homepage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.liang.heiniubao.R;

public class BlankFragment31 extends Fragment {


    public BlankFragment31() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blank_fragment31, container, false);
    }
}
