/*
 * Lists profile categories with their unanswered-question counts and passes taps to a
 * CategoryClickedListener. onCreate makes mCategories once and gives the same list object to the
 * adapter, so showCategories refills that list in place and then notifies the adapter. Every
 * onResume checks connectivity and fetches categories through ProfileInteractor. While a fetch
 * runs, the loading view serves as the list's empty view, and afterwards the empty view does.
 * onDestroyView cancels any request still pending.
 */
package com.britedor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.custom.BadgeView;
import com.britedor.custom.EmptyView;
import com.britedor.custom.LoadingView;
import com.britedor.interactor.ProfileInteractor;
import com.britedor.model.ProfileCategory;

import java.util.ArrayList;
import java.util.List;

public class FragmentProfileCategories extends BaseFragmentAutoInstanceState {

  public static final String TAG = "FragmentProfileCategories";

  public static final String SCREEN_NAME = "Profile Categories";

  @BindView(android.R.id.list)
  ListView mViewList;

  @BindView(R.id.loading)
  LoadingView mViewLoading;

  @BindView(android.R.id.empty)
  EmptyView mViewEmpty;

  /**
   * Created in onCreate; its pending requests are cancelled in onDestroyView.
   */
  private ProfileInteractor mInteractorCategories = null;

  /**
   * While null, category taps do nothing.
   */
  private CategoryClickedListener mCategoryClickedListener = null;

  public interface CategoryClickedListener {
    void onCategoryClicked(final ProfileCategory category);
  }

  public void setCategoryClickedListener(final CategoryClickedListener listener) {
    mCategoryClickedListener = listener;
  }

  /**
   * Built in onCreate around mCategories and reused by every view created later.
   */
  private ProfileCategoryAdapter mAdapter = null;

  /**
   * Shared with mAdapter by reference; replacing it instead of refilling it would leave the
   * adapter showing the old list.
   */
  ArrayList<ProfileCategory> mCategories = null;

  @Override
  public void onCreate(Bundle savedInstanceBundle) {
    super.onCreate(savedInstanceBundle);

    mCategories = new ArrayList<>();
    mAdapter = new ProfileCategoryAdapter(getLifecycleActivity(), mCategories);
    mInteractorCategories = new ProfileInteractor(getLifecycleActivity());
  }

  @Override
  public View onCreateView(
    final LayoutInflater inflater,
    final ViewGroup container,
    final Bundle savedInstance
  ) {
    View view = inflater.inflate(R.layout.fragment_profile_categories, container, false);
    ButterKnife.bind(this, view);

    mViewLoading.setText(R.string.profile_categories_loading);

    // Only an empty list starts in the loading state; a view recreated after categories arrived
    // shows them at once.
    if (mCategories == null || mCategories.isEmpty()) {
      indicateLoading(true);
    }

    mViewEmpty.setText(R.string.profile_categories_empty);

    mViewList.setAdapter(mAdapter);
    mViewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The position indexes mCategories directly, which holds because the adapter shows that
        // same list with no header rows.
        onCategoryClicked(mCategories.get(position));
      }
    });

    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    GATools.logScreenView(getLifecycleActivity(), SCREEN_NAME);
    retrieveCategories();
  }

  @Override
  public void onDestroyView() {
    if (mInteractorCategories != null) {
      mInteractorCategories.cancelAndRemoveAll();
    }
    super.onDestroyView();
  }

  private void retrieveCategories() {
    // Without a network connection the dialog is shown and no fetch starts, so the loading state
    // set up in onCreateView stays as it is.
    if (!Utils.isNetworkAvailable(getLifecycleActivity())) {
      Utils.showNoConnectivityDialog(getLifecycleActivity());
      return;
    }

    indicateLoading(true);

    mInteractorCategories.getCategories(new ProfileInteractor.CategoriesCallback() {
      @Override
      public void onFinished(List<ProfileCategory> categories) {
        indicateLoading(false);
        onRetrieveCategories(categories);
      }
      @Override
      public void onError() {
        // On error the toast appears and the previously shown categories stay.
        indicateLoading(false);
        indicateErrorLoading();
      }
      @Override
      public void onCancelled() {
        // A cancelled fetch only hides the loading view and leaves the list unchanged.
        indicateLoading(false);
      }
    });
  }

  private void onRetrieveCategories(final List<ProfileCategory> categories) {
    showCategories(categories);
  }

  public void showCategories(final List<ProfileCategory> categories) {

    // Clearing and refilling in place keeps the adapter's reference valid; null input leaves the
    // list empty, so the empty view appears.
    mCategories.clear();

    if (categories != null) {
      for (ProfileCategory category : categories) {
        mCategories.add(category);
      }
    }

    mAdapter.notifyDataSetChanged();
  }

  public void indicateLoading(final boolean loading) {
    mViewLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
    // The list shows its empty view only when it has no rows, so this decides whether an empty
    // list reads as loading or as having no categories.
    mViewList.setEmptyView(loading ? mViewLoading : mViewEmpty);
  }

  public void indicateErrorLoading() {
    Utils.showToast(getLifecycleActivity(), R.string.profile_categories_error_loading, Toast.LENGTH_LONG);
  }

  public void onCategoryClicked(final ProfileCategory category) {
    if (mCategoryClickedListener != null) {
      mCategoryClickedListener.onCategoryClicked(category);
    }
  }

  public static class ProfileCategoryViewHolder {
    public View dividerTop;
    public TextView name;
    public BadgeView counter;
  }

  public static class ProfileCategoryAdapter extends ArrayAdapter<ProfileCategory> {

    /**
     * The same list object as the fragment's mCategories, so refills there show up here.
     */
    private final List<ProfileCategory> mCategories;

    public ProfileCategoryAdapter(final Context context, final List<ProfileCategory> categories) {
      super(context, R.layout.list_item_profile_category, categories);
      mCategories = categories;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

      ProfileCategory category = mCategories.get(position);

      ProfileCategoryViewHolder viewHolder;

      // Recycled rows carry their holder in the view tag, so lookups by id happen only when a row
      // is first inflated.
      if(convertView == null) {
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_profile_category, parent, false);

        viewHolder = new ProfileCategoryViewHolder();

        viewHolder.dividerTop = convertView.findViewById(R.id.divider_top);
        viewHolder.name = (TextView)convertView.findViewById(R.id.name);
        viewHolder.counter = (BadgeView)convertView.findViewById(R.id.counter);

        convertView.setTag(viewHolder);

      } else {
        viewHolder = (ProfileCategoryViewHolder)convertView.getTag();
      }

      // Only the first row shows its top divider.
      viewHolder.dividerTop.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

      viewHolder.name.setText(category.getName());
      viewHolder.counter.setCounterValue(category.getNumberOfUnsansweredQuestions());

      return convertView;
    }
  }

}
