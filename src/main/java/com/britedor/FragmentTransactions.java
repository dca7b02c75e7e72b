/*
 * Shows a list of transactions fetched over the network each time the fragment resumes. onCreate
 * builds one backing list, an adapter over that same list and the interactor; onCreateView binds
 * the views and attaches the adapter. retrieveTransactions checks connectivity, makes the loading
 * view the list's empty view, and requests the data. Its callback copies the results into the
 * shared list and notifies the adapter. The adapter draws each row through a holder kept in the
 * row's tag, and pending requests are cancelled when the view is destroyed.
 */
package com.britedor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.britedor.custom.EmptyView;
import com.britedor.custom.ExpandableHeightListView;
import com.britedor.custom.LoadingView;
import com.britedor.interactor.TransactionsInteractor;
import com.britedor.model.Transaction;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

public class FragmentTransactions extends BaseFragmentAutoInstanceState {

    public static final String TAG = "FragmentTransactions";
    public static final String SCREEN_NAME = "Transaction Overview";

    @BindView(android.R.id.list) ExpandableHeightListView mViewTransactions;
    @BindView(android.R.id.empty) EmptyView mViewEmpty;
    @BindView(R.id.loading) LoadingView mViewLoading;

    private TransactionsInteractor mInteractorTransactions = null;
    private TransactionsAdapter mAdapter = null;

    /**
     * Backing list shared by reference with mAdapter; showTransactions changes it in place so the
     * adapter sees the new rows, which means it must not be reassigned after onCreate.
     */
    ArrayList<Transaction> mTransactions = null;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        mTransactions = new ArrayList<>();
        // The adapter and the list are built here, not in onCreateView, so they outlive a
        // recreated view and are simply reattached to the new list view.
        mAdapter = new TransactionsAdapter(getLifecycleActivity(), mTransactions);
        mInteractorTransactions = new TransactionsInteractor(getLifecycleActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View view = inflater.inflate(R.layout.fragment_transactions, container, false);
        ButterKnife.bind(this, view);

        getLifecycleActivity().setTitle(R.string.transactions_title);

        // Attached on every view creation because the list view is a new instance each time, while
        // the adapter is the same one.
        mViewTransactions.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        GATools.logScreenView(getLifecycleActivity(), SCREEN_NAME);

        // Runs on every resume, so coming back to this screen refetches and replaces the list.
        retrieveTransactions();
    }

    @Override
    public void onDestroyView() {
        // Cancels pending requests before the base class tears the view down; it is null-checked
        // in case onCreate did not run.
        if (mInteractorTransactions != null)
            mInteractorTransactions.cancelAndRemoveAll();

        super.onDestroyView();
    }

    private void retrieveTransactions()
    {
        // With no network the dialog is shown and the list and loading state are left as they
        // were.
        if (!Utils.isNetworkAvailable(getLifecycleActivity()))
        {
            Utils.showNoConnectivityDialog(getLifecycleActivity());
            return;
        }

        // Loading is switched on before the request so the list shows the loading view while it is
        // empty.
        indicateLoading(true);
        mInteractorTransactions.getTransactions(new TransactionsInteractor.TransactionsCallback() {
            @Override
            public void onFinished(List<Transaction> transactions) {
                indicateLoading(false);
                onRetrieveTransactions(transactions);
            }

            @Override
            public void onError() {
                indicateLoading(false);
                indicateErrorLoading();
            }

            @Override
            public void onCancelled() {
                // A cancelled request only clears the loading state; the list is not touched and
                // no error is shown.
                indicateLoading(false);
            }
        });
    }

    private void onRetrieveTransactions(final List<Transaction> transactions) {
        showTransactions(transactions);
    }

    /**
     * Expects a non-null list; the list is emptied first so a smaller result removes old rows
     * rather than mixing with them.
     */
    public void showTransactions(final List<Transaction> transactions) {
        // Replace list contents with the new list content.
        mTransactions.clear();
        for (final Transaction transaction : transactions)
            mTransactions.add(transaction);
        // A single notify after the whole copy redraws the list once.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Swaps the list's empty view: while loading an empty list shows the LoadingView, afterwards
     * the EmptyView, so the "empty" state is not shown during the request.
     */
    public void indicateLoading(final boolean loading) {
        mViewLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
        mViewTransactions.setEmptyView(loading ? mViewLoading : mViewEmpty);
    }

    public void indicateErrorLoading() {
        Utils.showToast(getLifecycleActivity(), R.string.transactions_error_loading, Toast.LENGTH_LONG);
    }

    /**
     * Renders one Transaction per row from the list given to its constructor.
     */
    public static class TransactionsAdapter extends ArrayAdapter<Transaction>
    {
        private final List<Transaction> mItems;
        private final DateFormat mDateFormatter;

        public TransactionsAdapter(final Context context, final List<Transaction> objects) {
            super(context, R.layout.list_item_transaction, objects);
            mItems = objects;
            // Medium date format for the given context, used for every row's created date.
            mDateFormatter = android.text.format.DateFormat.getMediumDateFormat(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Transaction item = getItem(position);

            TransactionViewHolder viewHolder;

            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {

                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_transaction, parent, false);

                viewHolder = new TransactionViewHolder();

                viewHolder.creditIndicator = convertView.findViewById(R.id.credit_indicator);
                viewHolder.debitIndicator = convertView.findViewById(R.id.debit_indicator);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.amount = (TextView) convertView.findViewById(R.id.amount);
                viewHolder.reference = (TextView) convertView.findViewById(R.id.reference);
                viewHolder.date = (TextView) convertView.findViewById(R.id.date);

                // The holder travels with the row, so a recycled row reuses its looked-up views in
                // the else branch instead of searching again.
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (TransactionViewHolder) convertView.getTag();
            }

            // Populate the data into the template view using the data object
            viewHolder.name.setText(item.getDescription());
            viewHolder.amount.setText(Utils.getFormattedCredits(getContext(), item.getAmount()));
            viewHolder.reference.setText(getContext().getString(R.string.transactions_ref, item.getReference()));
            viewHolder.date.setText(mDateFormatter.format(item.getCreatedDate()));
            // The type is matched as the exact strings "credit" and "debit"; any other value hides
            // both indicators.
            viewHolder.creditIndicator.setVisibility(item.getType().equals("credit") ? View.VISIBLE : View.GONE);
            viewHolder.debitIndicator.setVisibility(item.getType().equals("debit") ? View.VISIBLE : View.GONE);

            return convertView;
        }


    }

    /**
     * Caches the child views of one transaction row; filled once at inflation and read on each
     * reuse.
     */
    public static class TransactionViewHolder {
        public View creditIndicator;
        public View debitIndicator;
        public TextView name;
        public TextView amount;
        public TextView reference;
        public TextView date;
    }
}
