/*
 * Robolectric tests of the dialogue results screen and the statistics behind it, run against the
 * test server. Answers are sent through QuestionInteractor with the answer-building helpers.
 * openResults loads the configuration, the user configuration and the brand, starts
 * ActivityResults with the extras it reads, and advances the main looper past the delayed dialogue
 * request. page turns the pager and finds the view of the shown fragment, which text, texts and
 * screenshot then read or draw. Other tests call the statistics deserializer and the
 * choice-grouping rule directly.
 */
package com.britedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.britedor.interactor.BrandsInteractor;
import com.britedor.interactor.ConfigurationInteractor;
import com.britedor.interactor.QuestionInteractor;
import com.britedor.interactor.UserInteractor;
import com.britedor.model.Answer;
import com.britedor.model.AnswerNumeric;
import com.britedor.model.AnswerNumericArray;
import com.britedor.model.AnswerStatement;
import com.britedor.model.AnswerString;
import com.britedor.model.Brand;
import com.britedor.model.Configuration;
import com.britedor.model.QuestionStats;
import com.britedor.model.QuestionStatsChoiceValue;
import com.britedor.model.QuestionStatsNumericValue;
import com.britedor.model.QuestionStatsSliderValue;
import com.britedor.model.QuestionStatsSortingValue;
import com.britedor.model.QuestionStatsStatementValue;
import com.britedor.model.QuestionStatsWordsValue;
import com.britedor.model.SliderQuestionState;
import com.britedor.model.UserConfiguration;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The results of a dialogue (ActivityResults), against the backend stand-in.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultsTest extends AppTestBase {

    /**
     * Two users answer the coffee dialogue (101); the second opens its results: a page per
     * question with the own answer and the statistics of both users' answers.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    public void showsOwnAnswerAndStatisticsOfBothUsersPerQuestion() throws Exception {
        login("31611111111");
        // The first and second users give different answer sets, so every statistic checked below
        // is split between two respondents or averaged over two answers.
        answerCoffeeDialogue(true);
        login("31622222222");
        answerCoffeeDialogue(false);
        final ActivityResults activity = openResults(1, 101, false);

        // One page per question in the dialogue.
        assertEquals(20, activity.mViewPager.getAdapter().getCount());
        // It opens on the last question that is not a comment: the location question, not visited.
        assertEquals(19, activity.mViewPager.getCurrentItem());
        final View location = page(activity, 19);
        assertEquals("You have not visited Corner Café Central Station.", text(location, R.id.location_not_visited));

        // Multi answer: bars with a legend; a custom answer counts as "Other".
        final View multi = page(activity, 2);
        waitFor(() -> ((ViewGroup) multi.findViewById(R.id.custom_legend)).getChildCount() > 0);
        // The second user picked ids 12 and 14 plus the custom text, so ids 12 and 14 are the ones
        // shown as Latte and Tea.
        assertEquals("Latte, Tea, Flat white", text(multi, R.id.answer));
        // Percentages are shares of the two respondents, not of votes: 12 was picked by both
        // (100%), 11 and 14 by one each (50%), and the single custom answer makes Other 50%.
        assertEquals("Latte (100%) |Espresso (50%) |Tea (50%) |Cappuccino (0%) |Hot chocolate (0%) |Other (50%) |",
                texts(multi.findViewById(R.id.custom_legend)));
        screenshot(activity, "results_chart");

        final View open = page(activity, 3);
        // Both users' open answers contain "oat", so the cloud is awaited until that word appears.
        waitFor(() -> texts(open.findViewById(R.id.cloud)).contains("oat|"));
        assertEquals("Oat milk and cake", text(open, R.id.answer));
        final View numeric = page(activity, 4);
        // Answers 2 and 4 give an average of 3; the bubble for the viewing user shows its own 4.
        waitFor(() -> "3".equals(text(numeric, R.id.bubble_average_text)));
        assertEquals("4", text(numeric, R.id.bubble_user_text));
        final View rating = page(activity, 5);
        // Ratings 4 and 5 each come from one of two users, so both are 50% and rating 3 is 0%.
        waitFor(() -> "50%".equals(text(rating, R.id.rating_text_5)));
        assertEquals("0%|50%|", text(rating, R.id.rating_text_3) + "|" + text(rating, R.id.rating_text_4) + "|");
        final View images = page(activity, 8);
        // Answers 31 and 33 each get one of the two respondents; the middle entry, picked by
        // nobody, shows 0%.
        waitFor(() -> texts(images.findViewById(R.id.images_container)).equals("50%|0%|50%|"));
        // The stored year-month-day answer is shown as day-month-year.
        assertEquals("01-05-2024", text(page(activity, 9), R.id.answer));

        // Postal codes 1012 and 3511: the province map page gets half in Noord-Holland, half in Utrecht.
        final View zip = page(activity, 14);
        final WebView map = zip.findViewById(R.id.map);
        waitFor(() -> shadowOf(map).getJavascriptInterface("Android") != null);
        assertEquals("3511", text(zip, R.id.answer));
        // The map reads its data through the "Android" JavaScript interface: a JSON object of
        // province codes to percentages.
        final String data = ((com.britedor.utils.WebMap.MapInterface) shadowOf(map).getJavascriptInterface("Android")).getData();
        assertEquals(50.0, JsonParser.parseString(data).getAsJsonObject().get("NL-NH").getAsDouble(), 0.01);
        assertEquals(50.0, JsonParser.parseString(data).getAsJsonObject().get("NL-UT").getAsDouble(), 0.01);
        // A province that no answer falls in is still present, with 0.
        assertEquals(0.0, JsonParser.parseString(data).getAsJsonObject().get("NL-GR").getAsDouble(), 0.01);
        // When the page has loaded, the JavaScript that draws the map from the data runs.
        shadowOf(map).getWebViewClient().onPageFinished(map, "file:///android_asset/index.html");
        assertEquals("javascript:initialize();", shadowOf(map).getLastLoadedUrl());
        screenshot(activity, "results_map");
    }

    /**
     * A private question shows its answer and the private message instead of statistics; a
     * dialogue without questions shows the empty view.
     */
    @Test
    public void privateQuestionAndEmptyDialogue() {
        login("31633333333");
        // A single numeric answer with no custom text is enough for the private question to show
        // an answer and the private message.
        answer(1, 102, numeric(1102, 73, null));
        final ActivityResults results = openResults(1, 102, false);
        final View page = page(results, 1);
        assertEquals("Maybe", text(page, R.id.answer));
        assertTrue(page.findViewById(R.id.private_message_container).isShown());
        assertEquals(View.GONE, page.findViewById(R.id.answer_container).getVisibility());

        // The brand code is added before brand 3 is opened; its dialogue 302 has no questions, so
        // only the empty view appears.
        addBrandCode("CYCLES");
        final ActivityResults empty = openResults(3, 302, false);
        waitFor(() -> empty.mViewEmpty.isShown());
        // An adapter with zero pages exists even when the empty view shows.
        assertEquals(0, empty.mViewPager.getAdapter().getCount());
    }

    /**
     * Questions that cannot be loaded give the error toast; closing results opened from a push
     * opens the brand.
     */
    @Test
    public void loadErrorAndClosingAfterPush() {
        login("31644444444");
        // No dialogue 999 exists on the server, so openResults returns when the error toast
        // appears, not when a pager adapter is set.
        final ActivityResults results = openResults(1, 999, true);
        waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.result_error_loading)
                .equals(ShadowToast.getTextOfLatestToast()));

        // Because the screen was opened from a push, Up starts the brand screen with the brand's
        // id and finishes the results.
        shadowOf(results).clickMenuItem(android.R.id.home);
        final Intent next = shadowOf(results).getNextStartedActivity();
        assertEquals(ActivityBrand.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("brand_id", 0));
        assertTrue(results.isFinishing());
    }

    /** The stand-in's statistics per question type arrive in the shape the app's deserializer turns into its models. */
    @Test
    public void statisticsShapes() {
        login("31655555555");
        answerCoffeeDialogue(true);
        // Choice, words, slider, statement and sorting statistics arrive as lists, checked through
        // their first element; numeric and slider-state statistics arrive as one object.
        assertTrue(firstOf(stats(1002)) instanceof QuestionStatsChoiceValue);
        assertTrue(firstOf(stats(1004)) instanceof QuestionStatsWordsValue);
        assertTrue(stats(1005) instanceof QuestionStatsNumericValue);
        assertTrue(stats(1007) instanceof SliderQuestionState);
        assertTrue(firstOf(stats(1017)) instanceof QuestionStatsSliderValue);
        assertTrue(firstOf(stats(1018)) instanceof QuestionStatsStatementValue);
        assertTrue(firstOf(stats(1019)) instanceof QuestionStatsSortingValue);
        // Date questions have no statistics; an unknown shape reads as nothing.
        assertNull(stats(1010));
        // The deserializer returns null for a shape it does not recognize, instead of throwing.
        assertNull(new GsonBuilder().registerTypeAdapter(QuestionStats.class, new QuestionStats.QuestionStatsDeserializer())
                .create().fromJson("{\"total\":3}", QuestionStats.class));
    }

    /** Bars past the seventh are summed into "_other", which always comes last. */
    @Test
    public void groupsChoicesPastSevenInOther() {
        final List<QuestionStatsChoiceValue> nine = new ArrayList<>();
        // Percents run from 20 down to 12 for options 0 to 8.
        for (int i = 0; i < 9; i++) nine.add(choice("option " + i, 20 - i));
        final List<QuestionStatsChoiceValue> grouped = QuestionStatsChoiceValue.groupInOther(nine);
        // Six options are kept and a seventh entry collects the rest: options 6, 7 and 8.
        assertEquals(7, grouped.size());
        assertEquals("option 5", grouped.get(5).getValue());
        assertEquals("_other", grouped.get(6).getValue());
        // 14 + 13 + 12 = 39 is the sum of options 6, 7 and 8.
        assertEquals(14 + 13 + 12, grouped.get(6).getPercent(), 0.01);

        // An existing "_other" placed first at 30 is not counted among the six kept options; it is
        // folded into the last entry, giving 30 + 39 = 69.
        nine.add(0, choice("_other", 30));
        final List<QuestionStatsChoiceValue> withOther = QuestionStatsChoiceValue.groupInOther(nine);
        assertEquals("option 0", withOther.get(0).getValue());
        assertEquals(30 + 14 + 13 + 12, withOther.get(6).getPercent(), 0.01);

        final List<QuestionStatsChoiceValue> six = nine.subList(1, 7);
        // Six entries, none of them "_other", come back equal to the input.
        assertEquals(six, QuestionStatsChoiceValue.groupInOther(six));
    }


    /* HELPERS */

    /** Answers dialogue 101 as the app sends answers; the two users give different answers. */
    private void answerCoffeeDialogue(final boolean first) {
        answer(1, 101, numeric(1002, first ? 1 : 3, null));
        // Question 1003 takes several ids; the second user adds a custom answer, which the results
        // count as Other.
        answer(1, 101, first ? numbers(1003, null, 11, 12) : numbers(1003, "Flat white", 12, 14));
        answer(1, 101, string(1004, first ? "More oat milk please" : "Oat milk and cake"));
        answer(1, 101, numeric(1005, first ? 2 : 4, null));
        answer(1, 101, numeric(1006, first ? 4 : 5, null));
        // Question 1007 carries both a number and a custom string for each user.
        answer(1, 101, numeric(1007, first ? 7 : 3, first ? "2" : "4"));
        answer(1, 101, numeric(1008, first ? 24 : 25, null));
        answer(1, 101, numeric(1009, first ? 31 : 33, null));
        answer(1, 101, string(1010, "2024-05-01"));
        answer(1, 101, string(1011, "07:30:00"));
        answer(1, 101, string(1012, "2024-06-01 10:00:00"));
        answer(1, 101, numeric(1015, first ? 1012 : 3511, null));
        answer(1, 101, numeric(1016, first ? 2511 : 1012, null));
        answer(1, 101, numeric(1017, first ? 1985 : 1992, null));
        final AnswerStatement statement = new AnswerStatement();
        statement.setQuestionId(1018);
        // Each key of the statement answer maps to the ids placed under it; key 1 is left empty to
        // cover an empty group.
        final HashMap<Integer, int[]> placed = new HashMap<>();
        placed.put(0, new int[]{42});
        placed.put(1, new int[]{});
        placed.put(2, new int[]{41, 43});
        statement.setAnswer(placed);
        answer(1, 101, statement);
        // The sorting answers differ only in the order of 52 and 53.
        answer(1, 101, first ? numbers(1019, null, 51, 52, 53, 54) : numbers(1019, null, 51, 53, 52, 54));
    }

    private void answer(final int brand, final int dialogue, final Answer answer) {
        final boolean[] done = {false};
        // Every non-success callback throws, so an answer the server rejects fails the test at
        // once, and waitFor below ends only on success.
        new QuestionInteractor(RuntimeEnvironment.getApplication()).answerQuestion(brand, dialogue, answer, new QuestionInteractor.AnswerCallback() {
            @Override public void onSuccess() { done[0] = true; }
            @Override public void onErrorQuestionAlreadyAnswered() { throw new AssertionError(); }
            @Override public void onErrorQuestionHasEnoughRespondents() { throw new AssertionError(); }
            @Override public void onError() { throw new AssertionError("answer to " + answer.getQuestionId()); }
        }, null);
        waitFor(() -> done[0]);
    }

    private static AnswerNumeric numeric(final int question, final Integer value, final String custom) {
        final AnswerNumeric answer = new AnswerNumeric();
        answer.setQuestionId(question);
        answer.setAnswer(value);
        answer.setCustomAnswer(custom);
        return answer;
    }

    private static AnswerString string(final int question, final String value) {
        final AnswerString answer = new AnswerString();
        answer.setQuestionId(question);
        answer.setAnswer(value);
        return answer;
    }

    private static AnswerNumericArray numbers(final int question, final String custom, final Integer... ids) {
        final AnswerNumericArray answer = new AnswerNumericArray();
        answer.setQuestionId(question);
        // Copied into an ArrayList because Arrays.asList returns a fixed-size view of the varargs
        // array.
        answer.setAnswer(new ArrayList<>(Arrays.asList(ids)));
        answer.setCustomAnswer(custom);
        return answer;
    }

    private static QuestionStatsChoiceValue choice(final String value, final float percent) {
        final QuestionStatsChoiceValue choice = new QuestionStatsChoiceValue();
        choice.setValue(value);
        choice.setPercent(percent);
        return choice;
    }

    /** The statistics of a question through the app's interactor, null when the request fails. */
    private static Object stats(final int question) {
        // The second slot marks completion apart from the result, so a null result can be told
        // from an unfinished request; onCancelled sets neither slot.
        final Object[] result = {null, null};
        new QuestionInteractor(RuntimeEnvironment.getApplication()).getQuestionStats(question, new QuestionInteractor.StatsCallback() {
            @Override public void onFinished(final QuestionStats stats) { result[0] = stats.getStats(); result[1] = true; }
            @Override public void onCancelled() { }
            @Override public void onError() { result[1] = true; }
        });
        waitFor(() -> result[1] != null);
        return result[0];
    }

    private static Object firstOf(final Object list) {
        // The cast also checks that the statistics are a list, since a non-list throws
        // ClassCastException.
        return ((List<?>) list).get(0);
    }

    /**
     * Loads what the app loads before it shows results (the configuration and the user's
     * configuration, which names the file host) and starts ActivityResults as the brand page does.
     */
    private ActivityResults openResults(final int brandId, final int dialogueId, final boolean fromPush) {
        // The configuration, user configuration and brand requests run together, and one wait
        // covers all three.
        final boolean[] loaded = {false, false};
        new ConfigurationInteractor(RuntimeEnvironment.getApplication()).configuration(new ConfigurationInteractor.ConfigurationCallback() {
            @Override public void onSuccess(final Configuration configuration) {
                ApplicationBriteDor.saveConfiguration(RuntimeEnvironment.getApplication(), configuration);
                loaded[0] = true;
            }
            @Override public void onError() { throw new AssertionError("configuration"); }
        });
        new UserInteractor(RuntimeEnvironment.getApplication(), null).getUserConfiguration(false, new UserInteractor.RequestUserConfigurationCallback() {
            @Override public void onSuccess(final UserConfiguration configuration) { loaded[1] = true; }
            @Override public void onError() { throw new AssertionError("user configuration"); }
        });
        final Brand[] brand = {null};
        new BrandsInteractor(RuntimeEnvironment.getApplication()).getUserBrand(brandId, new BrandsInteractor.UserBrandCallback() {
            @Override public void onFinished(final Brand userBrand) { brand[0] = userBrand; }
            @Override public void onError() { throw new AssertionError("brand"); }
        });
        waitFor(() -> loaded[0] && loaded[1] && brand[0] != null);

        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityResults.class)
                .putExtra("brand", brand[0]).putExtra("dialogue_id", dialogueId).putExtra("opened_from_push", fromPush);
        // setup drives the activity through create, start, resume and the first layout.
        final ActivityResults activity = Robolectric.buildActivity(ActivityResults.class, intent).setup().get();
        // The dialogue is requested 300 ms after the screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The wait also ends on finishing or on any toast, so the error test gets the activity
        // back instead of waiting forever.
        waitFor(() -> activity.mViewPager.getAdapter() != null || activity.isFinishing()
                || ShadowToast.getTextOfLatestToast() != null);
        return activity;
    }

    /** Turns the pager to a question and returns the view of its page. */
    private static View page(final ActivityResults activity, final int position) {
        // Turns pages without smooth scrolling, then idles the looper so the fragment for the new
        // position is attached and laid out.
        activity.mViewPager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (final Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The pager lays pages side by side and keeps neighbours alive, so the shown page is
            // the one whose left edge equals the pager's scroll offset.
            if (fragment instanceof FragmentResultBase && fragment.getView() != null
                    && fragment.getView().getLeft() == activity.mViewPager.getScrollX()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page at " + position);
    }

    private static String text(final View page, final int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The visible texts under a view, each followed by "|". */
    private static String texts(final View view) {
        // Hidden views contribute nothing, so only what the user can see is compared.
        if (!view.isShown()) {
            return "";
        }
        if (view instanceof TextView) {
            // A TextView ends the recursion: its text is the entry, followed by the separator.
            return ((TextView) view).getText() + "|";
        }
        final StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** Draws the screen into target/screenshots/NAME.png. */
    private static void screenshot(final ActivityResults activity, final String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        final View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows the screen qualifiers of
        // the test.
        final Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        final File out = new File("target/screenshots/" + name + ".png");
        // The path is relative to the working directory, and the folder is created if absent.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument is ignored; the assertion fails if encoding
            // returns false.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
    }
}
