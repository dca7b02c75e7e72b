/*
 * Shows a list of promotions that is fetched again each time the fragment resumes. onCreate builds
 * one backing list that the fragment and the adapter share. retrievePromotions checks
 * connectivity, shows the loading view while the interactor runs, then copies the results into
 * that shared list and notifies the adapter. A tapped row's position is looked up in the same list
 * and passed to a listener that can be set from outside. The adapter reuses row views through a
 * holder kept in each row's tag.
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.custom.EmptyView;
import com.britedor.custom.ExpandableHeightListView;
import com.britedor.custom.LoadingView;
import com.britedor.interactor.PromotionsInteractor;
import com.britedor.model.Promotion;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment listing the promotions
 */
public class FragmentPromotions extends BaseFragmentAutoInstanceState {
	public static final String TAG = FragmentPromotions.class.getSimpleName();

	// Google Analytics screen name
	public final static String SCREEN_NAME = "Promotion List";

	// Controls
	@BindView(android.R.id.list)
	ExpandableHeightListView mViewPromotions;

	@BindView(android.R.id.empty)
	EmptyView mViewEmpty;

	@BindView(R.id.loading)
	LoadingView mViewLoading;

	// Members
	private PromotionsInteractor mInteractorPromotions = null;
	/**
	 * Optional; while it is null, taps on rows do nothing.
	 */
	private PromotionsListener mListenerPromotions = null;
	private PromotionsAdapter mAdapter = null;
	/**
	 * The adapter is built on this same list instance, so it must be changed in place (clear and
	 * add), never reassigned, or the adapter would keep drawing the old list.
	 */
	ArrayList<Promotion> mPromotions = null;

	public void setPromotionsListener(final PromotionsListener listener) {
		mListenerPromotions = listener;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The list, adapter and interactor are made once per fragment instance, before
		// onCreateView needs mAdapter, so they outlive view recreation.
		mPromotions = new ArrayList<>();
		mAdapter = new PromotionsAdapter(getLifecycleActivity(), mPromotions);
		mInteractorPromotions = new PromotionsInteractor(getLifecycleActivity());
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		View viewMain = inflater.inflate(R.layout.fragment_promotions, container, false);

		ButterKnife.bind(this, viewMain);

		mViewPromotions.setAdapter(mAdapter);
		mViewPromotions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The position goes straight into mPromotions as an index, which works because the
				// adapter is backed by that list.
				onPromotionClicked(position);
			}
		});

		return viewMain;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Set Google Analytics screen name
		GATools.logScreenView(getLifecycleActivity(), SCREEN_NAME);

		// The fetch runs on every resume, so coming back to this screen refreshes the list.
		retrievePromotions();
	}

	public void onPromotionClicked(final int listIndex) {
		// get throws IndexOutOfBoundsException for a position outside the list; a null entry or a
		// missing listener is simply ignored.
		Promotion promotion = mPromotions.get(listIndex);
		if (promotion != null && mListenerPromotions != null) {
			mListenerPromotions.onPromotionClicked(promotion);
		}
	}

	private void retrievePromotions() {
		// Without a network the dialog is shown, no loading state is entered, and the current list
		// stays as it is.
		if (!Utils.isNetworkAvailable(getLifecycleActivity())) {
			Utils.showNoConnectivityDialog(getLifecycleActivity());
			return;
		}

		indicateLoading(true);

		mInteractorPromotions.promotions(new PromotionsInteractor.PromotionsCallback() {
			@Override
			public void onFinished(final List<Promotion> promotions) {
				// Each of the three callbacks hides the loading view first, so it cannot stay
				// visible; only an error shows a toast, and a cancel leaves the old list in place.
				indicateLoading(false);
				onRetrievePromotions(promotions);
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

	private void onRetrievePromotions(final List<Promotion> promotions) {
		showPromotions(promotions);
	}

	public void showPromotions(final List<Promotion> transactions) {
		// The list is cleared and refilled rather than replaced so the adapter's reference stays
		// valid; an empty input leaves an empty list, and the list view then shows its empty view.
		mPromotions.clear();
		for (final Promotion t : transactions) {
			mPromotions.add(t);
		}

		mAdapter.notifyDataSetChanged();
	}

	public void indicateLoading(final boolean loading) {
		// While loading, the list's empty view is the loading view, so an empty list shows
		// progress. Afterwards it switches back to mViewEmpty: a first load that returns no items
		// shows the loading view, then the EmptyView.
		mViewLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
		mViewPromotions.setEmptyView(loading ? mViewLoading : mViewEmpty);
	}

	public void indicateErrorLoading() {
		Utils.showToast(getLifecycleActivity(), R.string.promotions_error_loading, Toast.LENGTH_LONG);
	}

	public interface PromotionsListener {
		void onPromotionClicked(final Promotion promotion);
	}

	// Helper class for recycling list item views
	public static class PromotionViewHolder {
		public TextView name;
		public TextView amount;
		public TextView description;
		public ImageView logo;
		public View subscribed;
	}

	// Promotion row adapter
	public static class PromotionsAdapter extends ArrayAdapter<Promotion> {
		private final List<Promotion> mItems;

		public PromotionsAdapter(final Context context, final List<Promotion> transactions) {
			// The layout id given to the superclass is not used for drawing, because getView below
			// inflates the row itself.
			super(context, R.layout.list_item_promotion, transactions);
			mItems = transactions;
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			final Promotion transaction = getItem(position);
			View view = convertView;
			final PromotionViewHolder holder;

			// A null convertView means no row can be recycled, so a new row is inflated and its
			// child views are looked up once and cached in the tag; recycled rows read the holder
			// back.
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(getContext());
				view = inflater.inflate(R.layout.list_item_promotion, parent, false);
				holder = new PromotionViewHolder();
				holder.name = (TextView) view.findViewById(R.id.name);
				holder.amount = (TextView) view.findViewById(R.id.amount);
				holder.description = (TextView) view.findViewById(R.id.description);
				holder.logo = (ImageView) view.findViewById(R.id.logo);
				holder.subscribed = view.findViewById(R.id.subscribed);
				view.setTag(holder);
			} else {
				holder = (PromotionViewHolder) view.getTag();
			}

			holder.name.setText(transaction.getTitle());
			holder.amount.setText(Utils.getFormattedCreditsShort(getContext(), transaction.getPrice()));

			String shortDescription = transaction.getShortDescription();
			// A null, empty or whitespace-only description hides the field; the text is also
			// cleared so a recycled row cannot keep an old description.
			if (shortDescription != null && !shortDescription.trim().isEmpty()) {
				holder.description.setText(shortDescription);
				holder.description.setVisibility(View.VISIBLE);
			} else {
				holder.description.setVisibility(View.GONE);
				holder.description.setText(null);
			}

			// The subscribed marker shows for any count above zero, so 1 and 5 look the same.
			holder.subscribed.setVisibility(transaction.getSubscribed() > 0 ? View.VISIBLE : View.GONE);

			// With no thumbnail the drawable is cleared, so a recycled row does not keep showing
			// another promotion's logo.
			if (transaction.getThumbnailUrl() != null && !transaction.getThumbnailUrl().isEmpty()) {
				String url = Utils.getFullImageUrl(getContext(), transaction.getThumbnailUrl());
				ApplicationBriteDor.IMAGE_LOADER.displayImage(url, holder.logo);
			} else {
				holder.logo.setImageDrawable(null);
			}

			return view;
		}
	}
}
