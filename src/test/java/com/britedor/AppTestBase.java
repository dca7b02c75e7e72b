package com.britedor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import com.britedor.interactor.AuthInteractor;
import com.britedor.interactor.CodeInteractor;
import com.britedor.model.ActivationResponse;
import com.britedor.model.BrandCodeRequest;
import com.britedor.model.ErrorResponse;
import com.britedor.model.Register;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs each test against a fresh backend stand-in on this machine, with the app's API URL setting
 * pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected BackendServer server;

    @Before
    public void startBackend() {
        server = BackendServer.start();
        System.setProperty("api.url", server.getBaseUrl());
    }

    @After
    public void stopBackend() {
        server.stop();
        System.clearProperty("api.url");
    }

    /** Runs the main looper until the condition holds (HTTP requests finish on real threads). */
    protected static void waitFor(final BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper, its clock included (the app moves on after delays and animations),
     * until the activity has started another one; returns that intent.
     */
    protected static Intent nextStarted(final Activity activity) {
        final Intent[] started = {null};
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (started[0] = shadowOf(activity).getNextStartedActivity()) != null;
        });
        return started[0];
    }

    /** Follows a brand by its code at the stand-in, through the app's interactor. */
    protected static void addBrandCode(final String brandCode) {
        final boolean[] added = {false};
        final BrandCodeRequest code = new BrandCodeRequest();
        code.setCode(brandCode);
        new CodeInteractor(RuntimeEnvironment.getApplication()).code(code, new CodeInteractor.CodeCallback() {
            @Override public void onSuccess() { added[0] = true; }
            @Override public void onErrorRejected() { throw new AssertionError("rejected"); }
            @Override public void onErrorInvalidCode() { throw new AssertionError("invalid code"); }
            @Override public void onErrorBrandCodeAlreadyUsed() { throw new AssertionError("already used"); }
            @Override public void onErrorBrandCodeReachedMaxUsers() { throw new AssertionError("max users"); }
            @Override public void onError() { throw new AssertionError("code"); }
        });
        waitFor(() -> added[0]);
    }

    /** Starts the activity that the manifest names as MAIN/LAUNCHER. */
    protected static ActivityController<? extends Activity> startFromLauncher() throws Exception {
        final Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        final ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        final Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name)).setup();
    }

    /**
     * Registers the number with the stand-in and activates it with the code it "sent", through
     * the app's own interactor, and stores the token as the app does.
     */
    protected String login(final String msisdn) {
        final AuthInteractor auth = new AuthInteractor(RuntimeEnvironment.getApplication());
        final Register register = new Register();
        register.setMsisdn(msisdn);
        register.setOtherBrands(false);
        register.setAgreedOnTC(true);
        final boolean[] registered = {false};
        auth.register(register, new AuthInteractor.RegisterCallback() {
            @Override public void onError(final ErrorResponse response) { throw new AssertionError("register failed"); }
            @Override public void onSuccess() { registered[0] = true; }
        });
        waitFor(() -> registered[0]);
        final ActivationResponse[] activation = {null};
        auth.activate(msisdn, server.getActivationCode(msisdn), new AuthInteractor.ActivationCallback() {
            @Override public void onError() { throw new AssertionError("activation failed"); }
            @Override public void onFinish(final ActivationResponse response) { activation[0] = response; }
        });
        waitFor(() -> activation[0] != null);
        ApplicationBriteDor.LOGIN_MANAGER.setAccessToken(activation[0].accessToken);
        ApplicationBriteDor.LOGIN_MANAGER.setPhoneNumber(msisdn);
        return activation[0].accessToken;
    }
}
