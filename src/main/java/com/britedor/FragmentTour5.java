package com.britedor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.britedor.FragmentTour;
import com.britedor.R;

/**
 * Tour page whose layout is inflated from fragment_tour_onl_people; both animation hooks are left
 * empty.
 */
public class FragmentTour5 extends FragmentTour {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle instanceBundle) {
        // Not attached to the container here, because the fragment manager adds the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_tour_onl_people, container , false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Can perform animations on the view while fragment is in view
     */
    @Override
    public void animateIn(){
    }

    /**
     * Can perform animations on the view while fragment is outside view
     */
    @Override
    public void animateOut(){

    }
}
