/*
 * Robolectric tests of ActivityMain after a login: the bottom navigation's four tabs and their
 * badges, switching to the wallet and settings fragments, the view count after the activity is
 * recreated, and the profile tab's progress and option rows. Expected badge and progress values
 * are not written into the tests; standInCounts reads them through ProfileInteractor and
 * BrandsInteractor, so the screen is compared with what those interactors report. Each helper
 * starts an asynchronous request, records the outcome in a final array written by its anonymous
 * callback and blocks in waitFor until that array is filled.
 */
package com.britedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.britedor.interactor.BrandsInteractor;
import com.britedor.interactor.ProfileInteractor;
import com.britedor.interactor.QuestionInteractor;
import com.britedor.model.AnswerNumeric;
import com.britedor.model.Brand;
import com.britedor.model.ProfileCategory;
import com.britedor.model.UserBrands;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** ActivityMain with its tabs and badges, and the profile tab. */
public class MainScreenTest extends AppTestBase {

    /**
     * Returns the badge text on the tab at a zero-based position, read through the navigation
     * library's own view id for the badge; the tests use position 0 for the profile count and 1
     * for the brands count.
     */
    private static String badge(final AHBottomNavigation navigation, final int position) {
        final TextView text = navigation.getViewAtPosition(position)
                .findViewById(com.aurelhubert.ahbottomnavigation.R.id.bottom_navigation_notification);
        return text.getText().toString();
    }

    /** What the stand-in holds, read through the app's interactors: {profile badge, brands badge, progress}. */
    private static int[] standInCounts() {
        // Each slot starts at -1 so the wait below can tell a result that has not arrived from a
        // real count of zero; the array is final because the anonymous callbacks may only write
        // into its elements.
        final int[] out = {-1, -1, -1};
        new ProfileInteractor(RuntimeEnvironment.getApplication()).getCategories(new ProfileInteractor.CategoriesCallback() {
            @Override public void onFinished(final List<ProfileCategory> categories) {
                int sum = 0;
                // The expected profile badge is the total of unanswered questions over all
                // categories, for example categories with 2, 0 and 3 open questions give 5.
                for (ProfileCategory c : categories) sum += c.getNumberOfUnsansweredQuestions();
                out[0] = sum;
            }
            // Cancelling or failing leaves out[0] at -1, so the wait below is not satisfied by
            // this branch.
            @Override public void onCancelled() { }
            @Override public void onError() { }
        });
        new BrandsInteractor(RuntimeEnvironment.getApplication()).getUserBrands(new BrandsInteractor.UserBrandsCallback() {
            @Override public void onFinished(final UserBrands brands) {
                int sum = 0;
                // Only active brands are summed for the brands badge.
                for (Brand b : brands.getActive()) sum += b.getUnansweredQuestions();
                out[1] = sum;
            }
            @Override public void onError() { }
            @Override public void onCancelled() { }
        });
        new ProfileInteractor(RuntimeEnvironment.getApplication()).getProgress(new ProfileInteractor.ProgressCallback() {
            @Override public void onFinished(final int percentage) { out[2] = percentage; }
            @Override public void onCancelled() { }
            @Override public void onError() { }
        });
        // The three requests run side by side; this returns only after each onFinished has
        // replaced its -1.
        waitFor(() -> out[0] >= 0 && out[1] >= 0 && out[2] >= 0);
        return out;
    }

    /**
     * Posts one numeric answer through QuestionInteractor and waits for onSuccess; each of the
     * three error callbacks throws an AssertionError instead of setting the flag.
     */
    private static void answerProfileQuestion(final int questionId, final int answer) {
        final AnswerNumeric numeric = new AnswerNumeric();
        numeric.setQuestionId(questionId);
        numeric.setAnswer(answer);
        final boolean[] done = {false};
        new QuestionInteractor(RuntimeEnvironment.getApplication()).answerQuestion(numeric, new QuestionInteractor.AnswerCallback() {
            @Override public void onSuccess() { done[0] = true; }
            @Override public void onErrorQuestionAlreadyAnswered() { throw new AssertionError("answer failed"); }
            @Override public void onErrorQuestionHasEnoughRespondents() { throw new AssertionError("answer failed"); }
            @Override public void onError() { throw new AssertionError("answer failed"); }
        }, null);
        waitFor(() -> done[0]);
    }

    @Test
    public void mainShowsTheFourTabsWithBadgesFromTheStandIn() {
        // Logs in before anything else; the expected counts are captured here, before the activity
        // exists, and compared with its badges afterwards.
        login("31612345678");
        final int[] counts = standInCounts();
        // setup() takes the activity through create, start, resume and visible, so the navigation
        // exists when it is queried.
        final ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        final AHBottomNavigation navigation = activity.findViewById(R.id.bottom_navigation);

        assertEquals(4, navigation.getItemsCount());
        assertEquals(activity.getString(R.string.action_brands), navigation.getItem(1).getTitle(activity));
        // Badges fill in after their requests return, so the check is repeated until both show the
        // counts as decimal text, for example 5 as "5".
        waitFor(() -> badge(navigation, 0).equals(String.valueOf(counts[0]))
                && badge(navigation, 1).equals(String.valueOf(counts[1])));

        // The wallet and settings tabs show their fragments.
        navigation.getViewAtPosition(2).performClick();
        // Tab positions 2 and 3 are matched with fragment tags "3" and "4", one above the
        // zero-based position.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("3").isVisible());
        navigation.getViewAtPosition(3).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("4").isVisible());
    }

    @Test
    public void aRecreatedMainScreenKeepsOneSetOfTabsWithOneShown() {
        login("31612345678");
        final ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        // recreate() destroys the activity and builds it again from its saved instance state, the
        // case the counts below check.
        controller.recreate();
        final ViewGroup container = controller.get().findViewById(R.id.main_container);
        // Five children is the count for a single set of tab views; a second set added on
        // recreation would raise it, and the loop then requires exactly one child to be visible.
        assertEquals(5, container.getChildCount());
        int shown = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
        }
        assertEquals(1, shown);
    }

    @Test
    public void profileTabShowsTheProgressAndItsRowsOpenTheirScreens() {
        login("31612345678");
        // Answers two questions of category 1 (ids 3001 and 3002, which the profile tests read
        // back from that category) so the progress rises above zero.
        answerProfileQuestion(3001, 1990);
        answerProfileQuestion(3002, 102);
        // Index 2 of standInCounts holds the percentage reported by ProfileInteractor.getProgress.
        final int progress = standInCounts()[2];
        assertTrue(progress > 0);

        final ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        final TextView text = activity.findViewById(R.id.progress_text);
        // The progress label is the percentage with a percent sign appended, for example 15 shows
        // as "15%".
        waitFor(() -> text.getText().toString().equals(progress + "%"));

        // Profile questions, my account, pause dialogues, share.
        final ViewGroup rows = activity.findViewById(R.id.profile_options_container);
        assertEquals(4, rows.getChildCount());
        final List<Class<?>> opened = new ArrayList<>();
        // Each row must be visible, start an activity when clicked, and that activity, built from
        // the very intent it was sent, must not finish straight away on the extras it received.
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertTrue(rows.getChildAt(i).isShown());
            rows.getChildAt(i).performClick();
            // getNextStartedActivity removes the intent it returns, so each click's intent is read
            // once and cannot be mistaken for the previous row's.
            final Intent intent = shadowOf(activity).getNextStartedActivity();
            assertNotNull(intent);
            final Class<? extends Activity> type = classOf(intent);
            opened.add(type);
            final Activity screen = Robolectric.buildActivity(type, intent).setup().get();
            assertFalse(screen.isFinishing());
        }
        // List equality also compares order, so the rows must open their screens in exactly this
        // sequence.
        assertEquals(List.of(ActivityProfileCategories.class, ActivityAccount.class,
                ActivityPauseDialogues.class, ActivityShare.class), opened);
    }

    /**
     * Turns the intent's explicit component into a class; a class name that cannot be loaded
     * becomes an AssertionError, and one that is not an Activity makes asSubclass throw
     * ClassCastException.
     */
    private static Class<? extends Activity> classOf(final Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
