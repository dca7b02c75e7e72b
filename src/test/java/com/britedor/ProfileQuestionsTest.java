/*
 * Robolectric tests of ActivityQuestionsProfile and the screens around it: each question type is
 * driven through its real views, then the server's copy of the answers is fetched over HTTP to
 * check what was posted. A question is reached either as a user reaches it, through
 * ActivityProfileCategories and ActivityProfileQuestions (tapQuestion), or directly with an intent
 * that focused builds from a Question parsed by QuestionInteractor. find looks only inside the
 * fragment currently held by R.id.container, which is the question on screen. Steps click and then
 * idle the main looper, waitFor covers anything that waits on a request, and stored, get and
 * download call the server with the token that login returns.
 */
package com.britedor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.britedor.custom.CircularSeekBar;
import com.britedor.custom.SliderSeekBar;
import com.britedor.interactor.QuestionInteractor;
import com.britedor.interactor.UserInteractor;
import com.britedor.model.Answer;
import com.britedor.model.AnswerNumeric;
import com.britedor.model.AnswerNumericArray;
import com.britedor.model.AnswerString;
import com.britedor.model.Question;
import com.britedor.model.UserConfiguration;
import com.britedor.utils.dragdroputils.RecyclerListAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Answering questions: the profile flows and every answer type, against the
 * stand-in's profile categories 1 (required questions), 2 (lifestyle) and 3 (one of each other type).
 */
public class ProfileQuestionsTest extends AppTestBase {

    /**
     * The one number every login in this class uses, so each test's answers are stored for the
     * same account.
     */
    private static final String MSISDN = "31612345678";

    @Test
    public void afterLoginTheRequiredQuestionsAreAskedThenTheProfileCanBeCompleted() throws Exception {
        final String token = login(MSISDN);
        final Intent intent = nextStarted(startFromLauncher().get());
        // Right after login the start screen opens the question screen in AFTER_REGISTRATION mode,
        // passed as the serializable extra "mode".
        assertEquals(ActivityQuestionsProfile.Mode.AFTER_REGISTRATION, intent.getSerializableExtra("mode"));
        final ActivityQuestionsProfile required = open(intent);

        // The required flow has three questions and, in this mode, no skip button.
        assertEquals("Question 1/3", text(required, R.id.question_count));
        assertEquals(View.GONE, required.findViewById(R.id.button_skip).getVisibility());
        ((NumberPicker) find(required, R.id.input_birthyear)).setValue(1980);
        next(required, "How many people live in your household?");
        // The household question has no preselected option, so Next stays disabled until one is
        // tapped; 102 is both the option's id and the id of its view, which is how find locates
        // it.
        assertFalse(nextButton(required).isEnabled());
        click(find(required, 102));
        next(required, "What are the four digits of your postal code?");
        ((EditText) find(required, R.id.input_postal_code)).setText("1234");
        // Next on the last required question must start the confirm screen instead of showing
        // another question.
        click(nextButton(required));

        final ActivityProfileQuestionsConfirmRequired confirm = Robolectric.buildActivity(ActivityProfileQuestionsConfirmRequired.class, nextStarted(required)).setup().get();
        // The progress loads after the screen opens, so the label is checked repeatedly until it
        // reads 15%.
        waitFor(() -> "15%".equals(((TextView) confirm.findViewById(R.id.progress_text)).getText().toString()));
        // Category 1 on the server holds exactly what was entered: the picker's 1980, option 102
        // and the postal code as the number 1234.
        assertEquals(1980, stored(token, 1).get(3001).get("answer").getAsInt());
        assertEquals(102, stored(token, 1).get(3002).get("answer").getAsInt());
        assertEquals(1234, stored(token, 1).get(3003).get("answer").getAsInt());

        click(confirm.findViewById(R.id.button_complete_profile));
        final Intent optionalIntent = nextStarted(confirm);
        assertEquals(ActivityQuestionsProfile.Mode.AFTER_REQUIRED, optionalIntent.getSerializableExtra("mode"));
        final ActivityQuestionsProfile optional = open(optionalIntent);
        // The optional flow holds 17 questions and, unlike the required one, shows the skip
        // button.
        assertEquals("Question 1/17", text(optional, R.id.question_count));
        assertEquals(View.VISIBLE, optional.findViewById(R.id.button_skip).getVisibility());
        click(find(optional, 111));
        next(optional, "What do you do for a living?");
        // Skipping the occupation question moves on without an answer; the server later holds JSON
        // null for it (3005).
        click(optional.findViewById(R.id.button_skip));
        waitFor(() -> "How many hours of sport do you do per week?".equals(text(optional, R.id.question_text)));
        // Going back in the middle of the optional flow must still open the closing confirm
        // screen.
        optional.onBackPressed();

        final ActivityProfileQuestionsConfirmOptional done = Robolectric.buildActivity(ActivityProfileQuestionsConfirmOptional.class, nextStarted(optional)).setup().get();
        // One more answered question, option 111, raises the progress from 15% to 20%.
        waitFor(() -> "20%".equals(((TextView) done.findViewById(R.id.progress_text)).getText().toString()));
        assertTrue(stored(token, 2).get(3005).get("answer").isJsonNull());
        click(done.findViewById(R.id.button_start));
        assertEquals(ActivityMain.class.getName(), nextStarted(done).getComponent().getClassName());
    }

    @Test
    public void aCategoryListsAnsweredAndUnansweredQuestionsAndAnAnswerCanBeChanged() throws Exception {
        final String token = signIn();
        final ActivityProfileCategories categories = Robolectric.buildActivity(ActivityProfileCategories.class).setup().get();
        final ListView categoryList = categories.findViewById(android.R.id.list);
        // The category list fills after its request returns; its three rows are the three
        // categories.
        waitFor(() -> categoryList.getCount() == 3);
        assertEquals("Lifestyle", rowText(categoryList, 1, R.id.name));
        // Lifestyle is the second row and its badge shows three unanswered questions.
        assertEquals("3", rowText(categoryList, 1, R.id.badge_view_counter));

        clickRow(categoryList, 1);
        final ActivityController<ActivityProfileQuestions> screen = Robolectric.buildActivity(ActivityProfileQuestions.class, nextStarted(categories)).setup();
        assertEquals("Lifestyle", screen.get().getTitle().toString());
        final ListView list = screen.get().findViewById(android.R.id.list);
        waitFor(() -> list.getCount() == 3);
        clickRow(list, 2);
        final ActivityQuestionsProfile first = open(nextStarted(screen.get()));
        // Tapping the third row opens the flow at that question, so the counter reads 3/3 instead
        // of starting at 1.
        assertEquals("Question 3/3", text(first, R.id.question_count));
        ((EditText) find(first, R.id.input_numeric)).setText("5");
        click(nextButton(first));
        // Answering the last question of the flow closes the screen.
        waitFor(first::isFinishing);

        // After pause and resume the list must show the new answer: the third row is Sport with
        // its counter view visible, while the first row's counter stays gone.
        screen.pause().resume();
        waitFor(() -> "Sport".equals(rowText(list, 2, R.id.name)) && rowView(list, 2, R.id.counter).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rowView(list, 0, R.id.counter).getVisibility());
        clickRow(list, 2);
        final ActivityQuestionsProfile again = open(nextStarted(screen.get()));
        // Reopening the answered question pre-fills the stored "5"; it is replaced by 8, and 8 is
        // what the server then holds for 3006.
        assertEquals("5", text(again, R.id.input_numeric));
        ((EditText) find(again, R.id.input_numeric)).setText("8");
        click(nextButton(again));
        waitFor(again::isFinishing);
        assertEquals(8, stored(token, 2).get(3006).get("answer").getAsInt());
    }

    @Test
    public void everyAnswerTypeIsPostedAndStored() throws Exception {
        final String token = signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Category 3, first row: one question of each remaining type, 14 in all, answered in the
        // order the asserted titles give.
        final ActivityQuestionsProfile a = open(tapQuestion(3, 0));

        assertEquals("Question 1/14", text(a, R.id.question_count));
        // The first question is passed with no input on a button labelled OK, and is stored as
        // true (3007).
        assertEquals(a.getString(R.string.ok), text(a, R.id.button_next));
        next(a, "How do you rate your neighbourhood?");
        click(find(a, R.id.rating_option_4));
        next(a, "How often do you shop online?");
        // The scale question with a free-text field keeps Next disabled until something is chosen
        // or typed; "Every hour" is stored as custom_answer, not as answer.
        assertFalse(nextButton(a).isEnabled());
        ((EditText) find(a, R.id.list_check_custom_answer)).setText("Every hour");
        next(a, "How many hours do you sleep a night?");
        final CircularSeekBar arc = find(a, R.id.progress_arc);
        // A tap at the arc's right edge, halfway down, must set the value to 3, shown as "3 h" and
        // stored as 3 (3010).
        touch(arc, arc.getWidth() - 1, arc.getHeight() / 2f);
        assertEquals("3 h", text(a, R.id.progress_text));
        next(a, "How far is your daily commute?");
        ((SliderSeekBar) find(a, R.id.progress)).setProgress(40);
        ((SliderSeekBar) find(a, R.id.progress_2)).setProgress(3);
        next(a, "When did you move to your present home?");
        ((DatePicker) find(a, R.id.date_picker)).updateDate(2019, 4, 1);
        next(a, "At what time do you get up on weekdays?");
        ((TimePicker) find(a, R.id.time_picker)).setHour(7);
        ((TimePicker) find(a, R.id.time_picker)).setMinute(30);
        next(a, "When did you last buy groceries?");
        ((DatePicker) find(a, R.id.date_picker)).updateDate(2024, 0, 31);
        ((TimePicker) find(a, R.id.time_picker)).setHour(18);
        ((TimePicker) find(a, R.id.time_picker)).setMinute(5);
        next(a, "Which colour do you like best?");
        assertFalse(nextButton(a).isEnabled());
        final GridView grid = find(a, R.id.images_container);
        // A cell that the grid reuses for another option opens that option.
        click(grid.getAdapter().getView(2, grid.getChildAt(0), grid));
        // The cell passed in was first drawn for position 0 and is now rebound to position 2, so
        // the click must open the image of option 2; image URLs are the server's base URL followed
        // by /files/ and the file name.
        assertEquals(server.getBaseUrl() + "/files/choice_blue_cup.png", shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("image_url"));
        // The second cell is the option really chosen; its id, 132, is what the server later holds
        // for 3015.
        click(grid.getChildAt(1));
        final Intent choice = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(server.getBaseUrl() + "/files/choice_green_cup.png", choice.getStringExtra("image_url"));
        final ActivityImageChoiceImage image = Robolectric.buildActivity(ActivityImageChoiceImage.class, choice).setup().get();
        assertEquals("Which colour do you like best?", ((TextView) image.findViewById(R.id.title)).getText().toString());
        click(image.findViewById(R.id.button_next));
        // The image screen's result code and data are read from its shadow and handed back by
        // hand, since separately built activities pass nothing between themselves.
        shadowOf(a).receiveResult(choice, shadowOf(image).getResultCode(), shadowOf(image).getResultIntent());
        next(a, "Take a photo of your street");
        // A photo that its EXIF orientation turns is shown upright, and the user's own file stays as it was.
        final byte[] turned = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE1, 0, 0x22, 'E', 'x', 'i', 'f', 0, 0,
                'M', 'M', 0, 0x2A, 0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0, (byte) 0xFF, (byte) 0xD9};
        pickFile(a, "turned.jpg", turned);
        assertArrayEquals(turned, Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getCacheDir(), "turned.jpg").toPath()));
        // With a camera app, the camera gets a content URI, writes the photo to the file it names and returns no data.
        // As on a device, the public folders lie in external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        final ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // Registers a camera activity for ACTION_IMAGE_CAPTURE with the default category, so the
        // media button finds a capture app and adds its intent to the chooser.
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(camera);
        final IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(camera, capture);
        click(find(a, R.id.button_media));
        final Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        // The camera intent is the first of the chooser's EXTRA_INITIAL_INTENTS, and its
        // EXTRA_OUTPUT is the content URI the photo must be written to.
        final Uri output = ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        final byte[] photo = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};
        // Acts as the camera: the photo bytes go into the public Pictures folder under the file
        // name that ends the content URI.
        Files.write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()).toPath(), photo);
        // A camera that was given EXTRA_OUTPUT returns RESULT_OK with no data, so the app has to
        // load the photo from the URI it created.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, null);
        idle();
        // The picture view becomes visible only once the app has loaded that photo.
        assertEquals(View.VISIBLE, find(a, R.id.picture).getVisibility());
        next(a, "Film a short walk through your neighbourhood");
        pickFile(a, "walk.mp4", new byte[]{0, 0, 0, 8, 'f', 't', 'y', 'p'});
        next(a, "What are the four digits of your work's postal code?");
        ((EditText) find(a, R.id.input_postal_code)).setText("1011");
        next(a, "Do you agree with these statements?");
        // The statements question must show a swipe card as soon as it appears.
        assertTrue(((com.britedor.utils.SwipeFlingAdapterView) find(a, R.id.frame)).getSelectedView() != null);
        next(a, "What matters most in your daily life?");
        final RecyclerView ranking = (RecyclerView) ((ViewGroup) find(a, R.id.answer_container)).getChildAt(0);
        ((RecyclerListAdapter) ranking.getAdapter()).onItemMove(0, 1);
        click(nextButton(a));
        // Next on the last question closes the screen; the server's copy is read only after that.
        waitFor(a::isFinishing);

        final Map<Integer, JsonObject> stored = stored(token, 3);
        assertTrue(stored.get(3007).get("answer").getAsBoolean());
        assertEquals(4, stored.get(3008).get("answer").getAsInt());
        assertEquals("Every hour", stored.get(3009).get("custom_answer").getAsString());
        assertEquals(3, stored.get(3010).get("answer").getAsInt());
        // The slider stores its main value, 40, as answer and the second bar's 3 as the text
        // custom_answer.
        assertEquals(40, stored.get(3011).get("answer").getAsInt());
        assertEquals("3", stored.get(3011).get("custom_answer").getAsString());
        // DatePicker months are zero-based, so updateDate(2019, 4, 1) is stored as "2019-05-01"
        // and (2024, 0, 31) at 18:05 as "2024-01-31 18:05:00".
        assertEquals("2019-05-01", stored.get(3012).get("answer").getAsString());
        assertEquals("07:30:00", stored.get(3013).get("answer").getAsString());
        assertEquals("2024-01-31 18:05:00", stored.get(3014).get("answer").getAsString());
        assertEquals(132, stored.get(3015).get("answer").getAsInt());
        // The photo answer is a path under /files/; the downloaded bytes must equal those the
        // camera step wrote.
        assertArrayEquals(photo, download(stored.get(3016).get("answer").getAsString()));
        assertTrue(stored.get(3017).get("answer").getAsString().endsWith("walk.mp4"));
        assertEquals(1011, stored.get(3018).get("answer").getAsInt());
        // The statements question was passed without a swipe, which is stored as JSON null.
        assertTrue(stored.get(3019).get("answer").isJsonNull());
        assertEquals("[152,151,153]", stored.get(3020).get("answer").toString());
    }

    @Test
    public void aTappedQuestionIsFoundInTheListWhenTheExtrasArriveAsCopies() {
        login(MSISDN);
        final Parcel parcel = Parcel.obtain();
        // Writes the tapped intent into a Parcel and reads it back, so every extra, the Questions
        // included, is a new object; the screen must then still locate the tapped question in its
        // list.
        tapQuestion(2, 1).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        final Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Sets the class loader used to read the Question extras back out of the copy.
        copy.setExtrasClassLoader(Question.class.getClassLoader());
        final ActivityQuestionsProfile a = open(copy);

        // The second question of category 2 opens as 2/3, and Next continues to 3/3 from there.
        assertEquals("Question 2/3", text(a, R.id.question_count));
        ((EditText) find(a, R.id.input_string)).setText("Nurse");
        next(a, "How many hours of sport do you do per week?");
        assertEquals("Question 3/3", text(a, R.id.question_count));
    }

    @Test
    public void answersTheCodeChecksKeepNextDisabled() throws Exception {
        // Questions of all three categories as the app parses them, keyed by id; each block below
        // opens one of them on its own through focused.
        final Map<Integer, Question> q = questions(login(MSISDN), 1, 2, 3);

        final ActivityQuestionsProfile open = open(focused(q.get(3005)));
        final EditText text = find(open, R.id.input_string);
        assertFalse(nextButton(open).isEnabled());
        // 150 characters are cut to 100, the counter hint reads "100/100", and that text enables
        // Next.
        text.setText("x".repeat(150));
        assertEquals("100/100", ((TextView) find(open, R.id.hint)).getHint().toString());
        assertTrue(nextButton(open).isEnabled());

        final ActivityQuestionsProfile numeric = open(focused(q.get(3006)));
        ((EditText) find(numeric, R.id.input_numeric)).setText("51");
        // 51 is refused and 50 accepted, so 50 is the highest value allowed for this numeric
        // question.
        assertFalse(nextButton(numeric).isEnabled());
        ((EditText) find(numeric, R.id.input_numeric)).setText("50");
        assertTrue(nextButton(numeric).isEnabled());

        final ActivityQuestionsProfile postal = open(focused(q.get(3003)));
        final EditText code = find(postal, R.id.input_postal_code);
        // Postal code rules: a leading zero is refused, letters are dropped ("12a4" becomes "124")
        // and input stops at four digits ("12345" becomes "1234", which is valid).
        code.setText("0123");
        assertFalse(nextButton(postal).isEnabled());
        code.setText("12a4");
        assertEquals("124", code.getText().toString());
        assertFalse(nextButton(postal).isEnabled());
        code.setText("12345");
        assertEquals("1234", code.getText().toString());
        assertTrue(nextButton(postal).isEnabled());

        final NumberPicker year = find(open(focused(q.get(3001))), R.id.input_birthyear);
        // The birth-year picker starts at 1920 and preselects the current year minus 25, capped at
        // 2010; in 2024 that is min(2010, 1999), so 1999.
        assertEquals(1920, year.getMinValue());
        assertEquals(Math.min(2010, java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 25), year.getValue());

        final ActivityQuestionsProfile single = open(focused(q.get(3002)));
        assertFalse(nextButton(single).isEnabled());
        // Single choice: tapping 103 after 101 leaves only 103 checked.
        click(find(single, 101));
        click(find(single, 103));
        assertFalse(checked(single, 101));
        assertTrue(nextButton(single).isEnabled());

        final ActivityQuestionsProfile multi = open(focused(q.get(3004)));
        // A second tap unchecks a multiple-choice option; with nothing checked, Next waits for
        // free text.
        click(find(multi, 111));
        click(find(multi, 111));
        assertFalse(nextButton(multi).isEnabled());
        ((EditText) find(multi, R.id.list_check_custom_answer)).setText("Hiking");
        assertTrue(nextButton(multi).isEnabled());
        ((View) find(multi, R.id.scroll_container)).scrollTo(0, 400);
        idle();
        assertEquals("Hobbies", String.valueOf(((androidx.appcompat.widget.Toolbar) multi.findViewById(R.id.toolbar)).getTitle()));

        // The image question starts with nothing chosen, so Next is off; 3008 as served allows
        // Next at once, but the same id parsed with required true keeps Next off until an option
        // is chosen.
        assertFalse(nextButton(open(focused(q.get(3015)))).isEnabled());
        assertTrue(nextButton(open(focused(q.get(3008)))).isEnabled());
        final ActivityQuestionsProfile rating = open(focused(QuestionInteractor.parseQuestion(
                "{\"id\":3008,\"type\":\"rating\",\"title\":\"Rate it\",\"required\":true}")));
        assertFalse(nextButton(rating).isEnabled());
        click(find(rating, R.id.rating_option_2));
        assertTrue(nextButton(rating).isEnabled());
    }

    @Test
    public void storedAnswersComeBackWhenAQuestionIsOpenedAgain() throws Exception {
        final String token = login(MSISDN);
        // The answers are posted before the questions are fetched, so each parsed Question carries
        // its stored answer; the class given is the Gson target of each JSON string.
        answer(AnswerNumeric.class, "{'question_id':3002,'answer':103}", "{'question_id':3009,'custom_answer':'Every hour'}",
                "{'question_id':3008,'answer':4}", "{'question_id':3011,'answer':40,'custom_answer':'3'}", "{'question_id':3010,'answer':7}",
                "{'question_id':3015,'answer':132}", "{'question_id':3018,'answer':1011}");
        answer(AnswerNumericArray.class, "{'question_id':3004,'answer':[111,113],'custom_answer':'Hiking'}");
        answer(AnswerString.class, "{'question_id':3005,'answer':'Nurse'}", "{'question_id':3014,'answer':'2024-01-31 18:05:00'}");
        final Map<Integer, Question> a = questions(token, 1, 2, 3);

        // Each reopened question must show its stored answer in its own kind of view.
        assertTrue(checked(open(focused(a.get(3002))), 103));
        final ActivityQuestionsProfile scale = open(focused(a.get(3009)));
        assertEquals("Every hour", text(scale, R.id.list_check_custom_answer));
        final ActivityQuestionsProfile multi = open(focused(a.get(3004)));
        assertTrue(checked(multi, 111) && !checked(multi, 112) && checked(multi, 113));
        assertEquals("Hiking", text(multi, R.id.list_check_custom_answer));
        assertEquals("Nurse", text(open(focused(a.get(3005))), R.id.input_string));
        final ActivityQuestionsProfile rating = open(focused(a.get(3008)));
        assertTrue(((Checkable) find(rating, R.id.rating_option_4)).isChecked());
        assertFalse(((Checkable) find(rating, R.id.rating_option_5)).isChecked());
        final SliderSeekBar slider = find(open(focused(a.get(3011))), R.id.progress);
        assertEquals(40, slider.getProgress());
        // The fill, first set before layout, follows the width that layout gives.
        assertTrue(slider.getWidth() > 0 && slider.findViewById(R.id.progress_fill).getLayoutParams().width >= slider.getWidth() * 40 / 100);
        // The stored 7 for 3010 shows as "7 h".
        assertEquals("7 h", text(open(focused(a.get(3010))), R.id.progress_text));
        final ActivityQuestionsProfile datetime = open(focused(a.get(3014)));
        // The stored "2024-01-31 18:05:00" is split into the date picker's day 31 and the time
        // picker's hour 18.
        assertEquals(31, ((DatePicker) find(datetime, R.id.date_picker)).getDayOfMonth());
        assertEquals(18, (int) ((TimePicker) find(datetime, R.id.time_picker)).getHour());
        assertEquals("1011", text(open(focused(a.get(3018))), R.id.input_postal_code));
        final ActivityQuestionsProfile image = open(focused(a.get(3015)));
        // The stored 132 marks the second grid cell with its check.
        assertEquals(View.VISIBLE, ((GridView) find(image, R.id.images_container)).getChildAt(1).findViewById(R.id.image_check).getVisibility());
        // A pre-filled answer must also count as given, so Next is enabled on each of these
        // screens without further input.
        for (ActivityQuestionsProfile each : new ActivityQuestionsProfile[]{scale, multi, rating, datetime, image}) {
            assertTrue(nextButton(each).isEnabled());
        }
    }

    @Test
    public void oddQuestionDataStillOpensAndARefusedAnswerClosesTheScreen() throws Exception {
        final String token = login(MSISDN);
        // An unknown type "hologram" must still open and show the unsupported-answer text; Next
        // then closes the screen at once, and the server holds null for 3006.
        final ActivityQuestionsProfile unsupported = open(focused(QuestionInteractor.parseQuestion(
                "{\"id\":3006,\"type\":\"hologram\",\"title\":\"Show us a hologram\"}")));
        final ViewGroup answerView = (ViewGroup) ((ViewGroup) find(unsupported, R.id.answer_container)).getChildAt(0);
        assertEquals(unsupported.getString(R.string.layout_q_answer_unsupported), ((TextView) answerView.getChildAt(0)).getText().toString());
        click(nextButton(unsupported));
        assertTrue(unsupported.isFinishing());
        assertTrue(stored(token, 2).get(3006).get("answer").isJsonNull());

        // The second bar of this horizontal slider has no maximum of its own and must show the
        // question's max, 100.
        final ActivityQuestionsProfile slider = open(focused(QuestionInteractor.parseQuestion("{\"id\":3011,\"type\":\"slider\",\"title\":\"How far?\","
                + "\"min\":0,\"max\":100,\"extra_data\":{\"type\":\"horizontal\",\"second_question\":\"On how many days a week?\"}}")));
        assertEquals("100", text(slider, R.id.progress_2_max));

        // Question 9999 is in none of the profile categories; the screen must still close after
        // the post and show the sending-error toast.
        final ActivityQuestionsProfile refused = open(focused(QuestionInteractor.parseQuestion(
                "{\"id\":9999,\"type\":\"numeric\",\"title\":\"Not a profile question\"}")));
        ((EditText) find(refused, R.id.input_numeric)).setText("1");
        click(nextButton(refused));
        waitFor(refused::isFinishing);
        assertEquals(refused.getString(R.string.answer_error_sending), ShadowToast.getTextOfLatestToast());
    }

    // ------------------------------------------------------------------ helpers

    private static void idle() {
        // Runs every task queued on the main looper, such as posted clicks and fragment
        // transactions, before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks and idles, so ButterKnife takes the next click too. */
    private static void click(final View view) {
        view.performClick();
        idle();
    }

    /**
     * Builds and resumes the question screen, then idles so its first question fragment is in the
     * container before find is used.
     */
    private static ActivityQuestionsProfile open(final Intent intent) {
        final ActivityQuestionsProfile activity = Robolectric.buildActivity(ActivityQuestionsProfile.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens a profile category from the categories screen, taps one of its questions and gives the intent sent. */
    private static Intent tapQuestion(final int categoryRow, final int questionRow) {
        // categoryRow is one-based and questionRow zero-based; clickRow takes zero-based
        // positions, hence the minus one.
        final ActivityProfileCategories categories = Robolectric.buildActivity(ActivityProfileCategories.class).setup().get();
        final ListView categoryList = categories.findViewById(android.R.id.list);
        waitFor(() -> categoryList.getCount() == 3);
        clickRow(categoryList, categoryRow - 1);
        final ActivityProfileQuestions screen = Robolectric.buildActivity(ActivityProfileQuestions.class, nextStarted(categories)).setup().get();
        final ListView list = screen.findViewById(android.R.id.list);
        waitFor(() -> list.getCount() > 0);
        clickRow(list, questionRow);
        return nextStarted(screen);
    }

    /** A view of the question on screen (the one going out may still be animating). */
    @SuppressWarnings("unchecked")
    private static <T extends View> T find(final ActivityQuestionsProfile a, final int id) {
        // Throws NullPointerException when the container holds no fragment or the fragment has no
        // view; the cast to T is unchecked, so a wrong view type fails where the caller assigns
        // the result.
        return (T) a.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(id);
    }

    private static String text(final ActivityQuestionsProfile a, final int id) {
        return ((TextView) find(a, id)).getText().toString();
    }

    private static Button nextButton(final ActivityQuestionsProfile a) {
        return find(a, R.id.button_next);
    }

    /** Taps Next and waits until the question with the given title shows. */
    private static void next(final ActivityQuestionsProfile a, final String title) {
        // Asserting that Next is enabled first makes a step that failed to answer fail here
        // instead of at the title wait.
        assertTrue(nextButton(a).isEnabled());
        click(nextButton(a));
        waitFor(() -> title.equals(text(a, R.id.question_text)));
    }

    private static View rowView(final ListView list, final int position, final int id) {
        // populateItems makes the list create its row views; getChildAt(position) matches the
        // adapter position only while the first row is at the top.
        shadowOf(list).populateItems();
        return list.getChildAt(position).findViewById(id);
    }

    private static String rowText(final ListView list, final int position, final int id) {
        return ((TextView) rowView(list, position, id)).getText().toString();
    }

    private static void clickRow(final ListView list, final int position) {
        shadowOf(list).populateItems();
        // performItemClick calls the list's item listener with the row view, its position and its
        // id.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        idle();
    }

    private static void touch(final View view, final float x, final float y) {
        // Down and up share one time and one point, so the view receives a tap at (x, y) with no
        // movement between them.
        final long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the media button and returns a file as the picker's result. */
    private static void pickFile(final ActivityQuestionsProfile a, final String name, final byte[] data) throws Exception {
        // Writes the bytes into the cache directory, taps the media button and answers the chooser
        // with RESULT_OK and a file URI for that file, as if the user had picked it.
        final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), data);
        click(find(a, R.id.button_media));
        final Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    /** The questions of a category with the answers the stand-in stored, by id. */
    private Map<Integer, JsonObject> stored(final String token, final int category) throws Exception {
        // Fetches a category's questions and keys each JSON object by its id; each object carries
        // its stored "answer" and, where the tests read one, "custom_answer".
        final Map<Integer, JsonObject> out = new HashMap<>();
        for (JsonElement e : JsonParser.parseString(get(token, "/api/v1/profile/categories/" + category + "/questions")).getAsJsonArray()) {
            out.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
        return out;
    }

    private String get(final String token, final String path) throws Exception {
        // The token goes out as a bearer token; an error status makes getInputStream throw
        // IOException, which fails the calling test.
        final HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private byte[] download(final String path) throws Exception {
        // Answer paths are relative to the server's /files/ folder; the body is read whole and the
        // stream closed.
        try (InputStream in = new URL(server.getBaseUrl() + "/files/" + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Logs in and loads the user configuration (with the file host), as the app does after login. */
    private String signIn() {
        final String token = login(MSISDN);
        final boolean[] done = {false};
        // Only completion is awaited; the configuration passed to onSuccess is not kept.
        new UserInteractor(RuntimeEnvironment.getApplication(), token).getUserConfiguration(false, new UserInteractor.RequestUserConfigurationCallback() {
            @Override public void onSuccess(final UserConfiguration configuration) { done[0] = true; }
            @Override public void onError() { throw new AssertionError("no user configuration"); }
        });
        waitFor(() -> done[0]);
        return token;
    }

    /** The questions of the given categories, read by the app's parser, by id. */
    private Map<Integer, Question> questions(final String token, final int... categories) throws Exception {
        final Map<Integer, Question> out = new HashMap<>();
        for (int category : categories) {
            // Uses the app's own parser, so the Question objects, answers included, are built the
            // way the screens receive them.
            for (Question each : QuestionInteractor.parseQuestions(get(token, "/api/v1/profile/categories/" + category + "/questions"))) {
                out.put(each.getId(), each);
            }
        }
        return out;
    }

    /** The intent ActivityProfileQuestions sends for a tapped answered question. */
    private static Intent focused(final Question question) {
        // The question is both the focused question and the only entry in the list, and its stored
        // answer goes along as the "answer" extra.
        return new Intent(RuntimeEnvironment.getApplication(), ActivityQuestionsProfile.class)
                .putExtra("focusedQuestion", question)
                .putExtra("answer", question.getAnswer())
                .putParcelableArrayListExtra("questions", new ArrayList<>(List.of(question)));
    }

    /** Posts answers (given as JSON) through the app's interactor. */
    private static void answer(final Class<? extends Answer> type, final String... answers) {
        // Answers are posted one at a time, each waiting for success before the next; Gson parses
        // the JSON leniently, so the single-quoted strings are accepted.
        for (String json : answers) {
            final boolean[] done = {false};
            new QuestionInteractor(RuntimeEnvironment.getApplication()).answerQuestion(new Gson().fromJson(json, type), new QuestionInteractor.AnswerCallback() {
                @Override public void onSuccess() { done[0] = true; }
                @Override public void onErrorQuestionAlreadyAnswered() { throw new AssertionError(); }
                @Override public void onErrorQuestionHasEnoughRespondents() { throw new AssertionError(); }
                @Override public void onError() { throw new AssertionError("answer refused: " + json); }
            }, null);
            waitFor(() -> done[0]);
        }
    }

    private static boolean checked(final ActivityQuestionsProfile a, final int optionId) {
        // An option's view id is its option id, and its list_check_box child carries the checked
        // state.
        return ((CheckBox) ((View) find(a, optionId)).findViewById(R.id.list_check_box)).isChecked();
    }
}
