/*
 * Exercises the app's interactors directly against the local BackendServer, with no activity
 * involved. It logs a number in, fetches that user's details with the returned token, then fetches
 * the user's brands. Each request finishes on a background thread, so each callback stores its
 * result in a one-element array. waitFor then polls that array while draining the main looper, and
 * the assertion runs only after the result has arrived.
 */
package com.britedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.britedor.interactor.BrandsInteractor;
import com.britedor.interactor.UserInteractor;
import com.britedor.model.UserBrands;
import com.britedor.model.UserDetails;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's own interactors against the backend stand-in: registration, activation with the code
 * it "sent", then the user and the user's brands.
 */
public class BackendTest extends AppTestBase {

    @Test
    public void registeredUserGetsDetailsAndBrands() {
        // login registers the number, activates it with the code the backend issued and stores the
        // token in LOGIN_MANAGER. The same token is then handed to UserInteractor explicitly.
        final String token = login("31612345678");

        final UserDetails[] user = {null};
        new UserInteractor(RuntimeEnvironment.getApplication(), token).getUser(new UserInteractor.RequestUserDetailsCallback() {
            @Override public void onSuccess(final UserDetails userDetails) { user[0] = userDetails; }
            @Override public void onError() { throw new AssertionError("user"); }
        });
        waitFor(() -> user[0] != null);
        // The details must echo the number that was registered, so a mix-up between users shows
        // here.
        assertEquals("31612345678", user[0].getMsisdn());

        final UserBrands[] brands = {null};
        new BrandsInteractor(RuntimeEnvironment.getApplication()).getUserBrands(new BrandsInteractor.UserBrandsCallback() {
            @Override public void onFinished(final UserBrands userBrands) { brands[0] = userBrands; }
            @Override public void onCancelled() { }
            @Override public void onError() { throw new AssertionError("brands"); }
        });
        waitFor(() -> brands[0] != null);
        // A fresh user is expected to start with at least one active brand.
        assertFalse(brands[0].getActive().isEmpty());
    }
}
