/*
 * Loads the charities through CharitiesInteractor whenever the view is created, shows them in a
 * ListView and reports taps to an optional CharitiesListener. The fragment and its adapter share
 * one list instance, so showCharities refills it in place and then notifies the adapter. While a
 * request runs, the loading view serves as the list's empty view; afterwards the empty view takes
 * over, so an empty result shows the placeholder. Pending requests are cancelled when the view is
 * destroyed.
 */
package com.britedor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.custom.EmptyView;
import com.britedor.custom.LoadingView;
import com.britedor.interactor.CharitiesInteractor;
import com.britedor.model.Charity;

import java.util.ArrayList;
import java.util.List;

public class FragmentCharities extends BaseFragmentAutoInstanceState {
	public final static String TAG = FragmentCharities.class.getSimpleName();

	public final static String SCREEN_NAME = "Charities";

    @BindView(android.R.id.empty)
    EmptyView mViewEmpty;

    @BindView(R.id.loading)
    LoadingView mViewLoading;

    @BindView(android.R.id.list)
	ListView mViewCharities;

	private CharitiesInteractor mInteractorCharities = null;

	private CharitiesListener mListenerCharities = null;

	/**
	 * Created in onCreate and handed to the adapter, which keeps the same reference; replacing
	 * this list instead of mutating it would leave the adapter showing stale rows.
	 */
	private List<Charity> mCharities = null;
	private CharitiesAdapter mAdapter = null;

	public interface CharitiesListener {
		void onCharityClicked(final Charity charity);
	}

	public void setCharitiesListener(final CharitiesListener listener) {
		mListenerCharities = listener;
	}

	@Override
	public void onCreate(final Bundle savedInstance) {
		super.onCreate(savedInstance);

		mCharities = new ArrayList<>();
		// The list and adapter live as long as the fragment, not its view; each onCreateView
		// attaches this same adapter and fetches again.
		mAdapter = new CharitiesAdapter(getLifecycleActivity(), mCharities);

		mInteractorCharities = new CharitiesInteractor(getLifecycleActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
		// Inflating layout.
		final View view = inflater.inflate(R.layout.fragment_charities, container, false);
		// Binding butter knife.
		ButterKnife.bind(this, view);

		mViewCharities.setAdapter(mAdapter);
		mViewCharities.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long nothing) {
				onCharityClicked(position);
			}
		});

		retrieveCharities();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		GATools.logScreenView(getLifecycleActivity(), SCREEN_NAME);
	}

	@Override
	public void onDestroyView() {
		if (mInteractorCharities != null) {
			mInteractorCharities.cancelAndRemoveAll();
		}

		super.onDestroyView();
	}

	/**
	 * The row position indexes mCharities directly because the adapter renders that same list in
	 * order. Nothing happens for a null entry or when no listener is set.
	 */
	public void onCharityClicked(final int actionListPosition) {
		final Charity charity = mCharities.get(actionListPosition);

		if (charity != null) {
			if (mListenerCharities != null) {
				mListenerCharities.onCharityClicked(charity);
			}
		}
	}

	/**
	 * Without connectivity it shows a dialog and returns before indicateLoading(true), so the list
	 * keeps its current rows and empty view. Every callback hides the loading view; only onError
	 * adds a toast.
	 */
	private void retrieveCharities() {
		if (!Utils.isNetworkAvailable(getLifecycleActivity())) {
			Utils.showNoConnectivityDialog(getLifecycleActivity());

			return;
		}

		indicateLoading(true);

		mInteractorCharities.getAllCharities(new CharitiesInteractor.CharitiesCallback() {
            @Override
            public void onFinished(List<Charity> charities) {
                indicateLoading(false);

                onRetrieveCharities(charities);
            }

            @Override
            public void onError() {
				indicateLoading(false);

				indicateErrorLoading();
            }

            @Override
            public void onCancelled() {
				indicateLoading(false);
            }
        });
	}

	private void onRetrieveCharities(final List<Charity> charities) {
		showCharities(charities);
	}

	/**
	 * Copies into the shared list rather than keeping the caller's list, then one notify redraws
	 * all rows.
	 */
	public void showCharities(final List<Charity> charities) {
		mCharities.clear();

		for (final Charity charity : charities) {
			mCharities.add(charity);
		}

		mAdapter.notifyDataSetChanged();
	}

	public class CharitiesAdapter extends ArrayAdapter<Charity> {
		private final List<Charity> mCharities;

		public CharitiesAdapter(final Context context, final List<Charity> charities) {
			super(context, R.layout.list_item_profile_category, charities);

			mCharities = charities;
		}

		/**
		 * Recycles rows through the view holder stored as each row's tag, so findViewById runs
		 * only when a row is first inflated. The top divider shows only on row 0. Every branch
		 * sets the logo, clearing it when there is no icon URL, so a recycled row never keeps the
		 * previous charity's image.
		 */
		@Override
		public View getView(final int position, final View existingView, final ViewGroup parent) {
			// Obtain the data item for this position
			final Charity charity = mCharities.get(position);

			View rowView = existingView;
			CharitiesViewHolder viewHolder;
			if (rowView == null) {
				viewHolder = new CharitiesViewHolder();

				// Create a new view
				rowView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_charity, parent, false);

				// Cache views into the view holder.
				viewHolder.dividerTop = rowView.findViewById(R.id.divider_top);
				viewHolder.name = (TextView) rowView.findViewById(R.id.name);
				viewHolder.logo = (ImageView) rowView.findViewById(R.id.logo);

				// Hold references into the view.
				rowView.setTag(viewHolder);
			} else {
				// View already exists, get its viewHolder.
				viewHolder = (CharitiesViewHolder) rowView.getTag();
			}

			// Setup divider visibility
			viewHolder.dividerTop.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

			// Name.
			viewHolder.name.setText(charity.getName());

			// Image
			if (charity.getIconUrl() != null && !charity.getIconUrl().isEmpty()) {
				final String fullURL = Utils.getFullImageUrl(getContext(), charity.getIconUrl());
				ApplicationBriteDor.IMAGE_LOADER.displayImage(fullURL, viewHolder.logo);
			} else {
				viewHolder.logo.setImageDrawable(null);
			}

			return rowView;
		}
	}

	public class CharitiesViewHolder {
		public View dividerTop;
		public TextView name;
		public ImageView logo;
	}

	/**
	 * Swapping the empty view keeps the empty placeholder hidden while data is loading. With true,
	 * the loading view is shown and acts as the empty view; with false, it is hidden and
	 * mViewEmpty appears whenever the list has no rows.
	 */
	public void indicateLoading(final boolean indicate) {
		mViewLoading.setVisibility(indicate ? View.VISIBLE : View.GONE);

		mViewCharities.setEmptyView(indicate ? mViewLoading : mViewEmpty);
	}

	public void indicateErrorLoading() {
		Utils.showToast(getLifecycleActivity(), R.string.charities_error_loading,
				Toast.LENGTH_LONG);
	}
}
