package com.britedor.adapter;

import com.britedor.model.HelpdeskRow;

/**
 * The helpdesk rows' adapter is never created: FragmentHelpdesk sets no adapter on its list and
 * nothing builds a HelpdeskRow. Only the row listener, which FragmentHelpdesk implements, is here.
 */
public class HelpdeskRvAdapter {

    public interface RowListener {
        void onRowClicked(HelpdeskRow row);
    }
}
