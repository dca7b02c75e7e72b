/*
 * Lets the user pick how long dialogues are paused from a single-choice list holding every
 * PauseDialoguesDuration value, and saves the choice through UserInteractor. When the view is
 * built it fills the list and shows any cached configuration. It then always fetches fresh
 * configuration behind a modal progress dialog. Tapping a row highlights it and saves it at once.
 * On success a pop-back-stack request goes out on the bus; on failure the highlight returns to
 * mLastDuration, the last value read from a configuration. Loading and saving share one progress
 * dialog field.
 */
package com.britedor;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.adapter.PauseDialoguesDurationAdapter;
import com.britedor.custom.ExpandableHeightListView;
import com.britedor.interactor.Interactor;
import com.britedor.interactor.UserInteractor;
import com.britedor.model.PauseDialoguesDuration;
import com.britedor.model.UserConfiguration;

import java.util.ArrayList;

public class FragmentPauseDialogues extends BaseFragmentAutoInstanceState {

    /**
     * The TAG
     */
    public static final String TAG = "FragmentPauseDialogues";

    /*
	 * The fragment's ui references
	 */
    @BindView(R.id.duration)
    ExpandableHeightListView mViewDurations;

	/*
	 * Interactors, dialogs and adapters
	 */
    private UserInteractor mInteractorUser = null;
	/**
	 * One dialog instance is shared by indicateLoading and indicateSaving; whichever method
	 * creates it sets its message, and a false call to either one dismisses it and sets it to
	 * null.
	 */
	private ProgressDialog mProgressLoading = null;
    private PauseDialoguesDurationAdapter mDurationAdapter = null;

    /*
	 * Private data
	 */
    ArrayList<PauseDialoguesDuration> mDurations = null;
    /**
     * Last duration shown from a retrieved configuration, kept so a failed save can restore the
     * highlight; null until the first configuration arrives.
     */
    PauseDialoguesDuration mLastDuration = null;

    /*
     * Public data
     */
    public static final String SCREEN_NAME = "Pause Dialogues";


    /* *********************************************************************************************
	 * Lifecycle
	 * ********************************************************************************************/

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

		/*
		 * Init the interactors
		 */
		mInteractorUser = new UserInteractor(getLifecycleActivity(), null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
		View v;

		v = inflater.inflate(R.layout.fragment_pause_dialogues, container, false);

		ButterKnife.bind(this, v);

        mDurations = new ArrayList<PauseDialoguesDuration>();
        // Rows follow the order that values() returns, so a list position maps straight to one
        // enum constant; onDurationSelected and showPauseDuration both rely on this mapping.
        for(PauseDialoguesDuration duration : PauseDialoguesDuration.values()) mDurations.add(duration);
        mDurationAdapter = new PauseDialoguesDurationAdapter(getLifecycleActivity(), mDurations);
        mViewDurations.setAdapter(mDurationAdapter);
        mViewDurations.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mViewDurations.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id) {
               onDurationSelected(position);
            }
        });
        mDurationAdapter.setListView(mViewDurations);

		/*
		 * Show the cached configuration first, if any
		 */
		UserConfiguration userConfiguration = ApplicationBriteDor.getUserConfiguration(getLifecycleActivity());
		// The cached configuration paints a selection right away, so the list is not left
		// unselected while the request runs; the network result later overwrites it.
		if(userConfiguration != null) {
			onRetrieveUserConfiguration(userConfiguration);
		}
		indicateLoading(true); /* Will always refresh */
		onRefresh();

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

		GATools.logScreenView(getLifecycleActivity(), SCREEN_NAME);
	}

	@Override
	public void onDestroyView() {

		/*
		 * Cancel pending requests
		 */
		if(mInteractorUser != null) mInteractorUser.cancelAndRemoveAll();
		// Dismissing here keeps the dialog from outliving the view when a request is cancelled
		// mid-flight.
		indicateLoading(false);

        super.onDestroyView();
    }

    /* *********************************************************************************************
	 * Methods
	 * ********************************************************************************************/

    public void onRefresh() {

        /*
         * Check if we can proceed
         */
        if(!Utils.isNetworkAvailable(getLifecycleActivity())) {
            // Without a network the error toast is shown and the activity is asked to pop this
            // screen, instead of leaving only cached data on display.
            indicateLoading(false);
            indicateErrorLoading();
            ApplicationBriteDor.BUS.post(new ActivityPauseDialogues.RequestPopBackStack());
            return;
        }

		retrieveUserConfiguration();
	}

	public void retrieveUserConfiguration() {
		// Both callbacks close the loading dialog; only success updates the selection.
		mInteractorUser.getUserConfiguration(false, new UserInteractor.RequestUserConfigurationCallback() {
            @Override
            public void onSuccess(UserConfiguration configuration) {
				onRetrieveUserConfiguration(configuration);
				indicateLoading(false);
            }

            @Override
            public void onError() {
				indicateLoading(false);
				indicateErrorLoading();
            }
        });
	}

    public void onRetrieveUserConfiguration(UserConfiguration configuration) {

        /*
         * Fall back to the disabled duration when none is set
         */
        PauseDialoguesDuration pauseDialoguesDuration = configuration.getPauseDialoguesDuration();
        // A configuration with no duration still renders, with DURATION_DISABLED selected, but the
        // loading error toast is shown as well.
        if(pauseDialoguesDuration == null) {
            indicateErrorLoading();
            pauseDialoguesDuration = PauseDialoguesDuration.DURATION_DISABLED;
        }

        // Stored before display so the error path of savePauseDuration can restore exactly this
        // value.
        mLastDuration = pauseDialoguesDuration;

        showPauseDuration(pauseDialoguesDuration);
	}



    public void showPauseDuration(final PauseDialoguesDuration duration) {

        try {
            // Linear scan where the first equal constant wins; if none matches nothing changes. A
            // null duration or list throws inside the try, and the exception is only logged.
            for(int position = 0; position < mDurations.size(); position++) {
                PauseDialoguesDuration mDuration = mDurations.get(position);
                if(duration.equals(mDuration)) {
                    Log.i(TAG, "Selecting item: " + mDuration);
                    mViewDurations.setSelection(position);
                    // The adapter tracks its own selected position, so it is set and the rows are
                    // redrawn in addition to the list's own selection.
                    mDurationAdapter.setSelectedPosition(position);
                    mDurationAdapter.notifyDataSetChanged();
                    mViewDurations.smoothScrollToPosition(position);
                    break;
                }
            }
        }
        catch (Exception e) {
            Log.e(TAG, "Could not select the correct duration: " + e.getLocalizedMessage());
        }
    }

    public void savePauseDuration(final PauseDialoguesDuration duration) {

        GATools.logEvent(getLifecycleActivity(), "Profile", "Pause");


        indicateSaving(true);

        // Only the pause flag and the day count are set on a new configuration object.
        UserConfiguration configuration = new UserConfiguration();
        if(duration != null) {
            // Pause is on only for a positive day count, so 7 days gives pause true with 7, while
            // 0 or a negative count gives false and that count is still sent.
            configuration.setPause((duration.days <= 0 ? false : true));
            configuration.setPauseDays(duration.days);
        }
        else {
            Log.e(TAG, "Invalid duration provided, will use " + PauseDialoguesDuration.DURATION_DISABLED);
            configuration.setPause(false);
            configuration.setPauseDays(PauseDialoguesDuration.DURATION_DISABLED.days);
        }

        mInteractorUser.setUserConfiguration(configuration, new Interactor.Callback() {
            @Override
            public void onSuccess() {
                indicateSaving(false);
                ApplicationBriteDor.saveUserConfiguration(getLifecycleActivity(), null);
                ApplicationBriteDor.BUS.post(new ActivityPauseDialogues.RequestPopBackStack());
            }

            @Override
            public void onError() {
                // onDurationSelected has already highlighted the tapped row, so a failed save
                // moves the highlight back to the last retrieved value.
                showPauseDuration(mLastDuration);
                indicateSaving(false);
                indicateErrorSaving();
            }
        });
    }

	/* *********************************************************************************************
	 * Loading
	 * ********************************************************************************************/

	public void indicateLoading(boolean loading) {
		if(loading) {
			// An existing dialog is reused, so repeated true calls show the same one rather than
			// stacking; setCancelable(false) keeps the back key from dismissing it during the
			// request.
			if(mProgressLoading == null) {
				mProgressLoading = new ProgressDialog(getLifecycleActivity());
				mProgressLoading.setIndeterminate(true);
				mProgressLoading.setMessage(getString(R.string.pause_dialogues_loading));
				mProgressLoading.setCancelable(false);
			}
			mProgressLoading.show();
		}
		else {
			// Setting the field to null after dismissing lets the next call build a fresh dialog
			// with its own message.
			if(mProgressLoading != null) {
				mProgressLoading.dismiss();
				mProgressLoading = null;
			}
		}
	}


    public void indicateSaving(boolean saving) {
        if(saving) {
            // Same shared field as indicateLoading, so the saving message is set only when this
            // call creates the dialog.
            if(mProgressLoading == null) {
                mProgressLoading = new ProgressDialog(getLifecycleActivity());
                mProgressLoading.setIndeterminate(true);
                mProgressLoading.setMessage(getString(R.string.pause_dialogues_saving));
                mProgressLoading.setCancelable(false);
            }
            mProgressLoading.show();
        }
        else {
            if(mProgressLoading != null) {
                mProgressLoading.dismiss();
                mProgressLoading = null;
            }
        }
    }


	public void indicateErrorLoading() {
		Utils.showToast(getLifecycleActivity(), R.string.pause_dialogues_error_loading, Toast.LENGTH_LONG);
	}


    public void indicateErrorSaving() {
        Utils.showToast(getLifecycleActivity(), R.string.pause_dialogues_error_saving, Toast.LENGTH_LONG);
    }


    /* *********************************************************************************************
     * Durations
     * ********************************************************************************************/

    private void onDurationSelected(int position) {

        // The highlight changes before the save completes; the error callback in savePauseDuration
        // reverts it.
        mDurationAdapter.setSelectedPosition(position);
        mDurationAdapter.notifyDataSetChanged();

        try {
            // An out-of-range position throws here and is logged, so no save is attempted.
            PauseDialoguesDuration configuration = mDurations.get(position);
            savePauseDuration(configuration);
        }
        catch (Exception e) {
            Log.e(TAG, "Could not select a duration: " + e.getLocalizedMessage());
        }

    }

}
