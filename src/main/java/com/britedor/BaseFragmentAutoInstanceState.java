package com.britedor;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's fragments, the counterpart of {@link BaseActivityAutoInstanceState}.
 */
public class BaseFragmentAutoInstanceState extends Fragment {

    /**
     * @return the activity this fragment is attached to, or null
     */
    public FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
