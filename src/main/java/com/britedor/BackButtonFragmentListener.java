package com.britedor;

/**
 * Implemented by fragments that want to hear about the Back button of their activity. The activity
 * calls {@link #onBackPressed()} and then handles Back itself, so an implementation must not
 * navigate.
 */
public interface BackButtonFragmentListener {

    void onBackPressed();
}
