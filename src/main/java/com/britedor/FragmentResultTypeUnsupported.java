/*
 * Fallback result fragment that shows a fixed layout. It binds no fields, loads no data, and its
 * error hook does nothing.
 */
package com.britedor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public class FragmentResultTypeUnsupported extends FragmentResultType {

    @Override
    protected void indicateErrorLoading() {

    }

    public
    @Override
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.fragment_result_type_unsupported, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

}
