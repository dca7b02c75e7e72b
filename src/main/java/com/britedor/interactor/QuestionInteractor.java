/*
 * Sends the app's question-related REST calls and turns each response into a callback. Every
 * public method follows the same sequence: build a SimpleHttpRequest from an Interactor helper,
 * set its method and a URL made from ApiConfiguration's base url, attach a MyDialogueHttpRequest
 * listener, and call run() last. Each listener handler first calls removeRequest(req) and then
 * reports to the caller's callback, skipping the call when the callback is null. The static parse
 * methods turn response bodies into model objects with Gson and return null on any failure, and
 * the listeners treat that null as an error.
 */
package com.britedor.interactor;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brimelin.lib.network.core.SimpleHttpRequest;
import com.britedor.configuration.ApiConfiguration;
import com.britedor.model.Answer;
import com.britedor.model.AnswerFile;
import com.britedor.model.ErrorResponse;
import com.britedor.model.ProfileCategory;
import com.britedor.model.Question;
import com.britedor.model.QuestionStats;
import com.britedor.model.RequiredQuestionsCategory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own beyond what Interactor provides; every listener branch in this class
 * releases its request through removeRequest before any callback runs, so a callback that starts a
 * new request sees the old one already released.
 */
public class QuestionInteractor extends Interactor {


    /**
     * Log tag shared by every Log.e call in this class, including those in the static parse
     * helpers.
     */
    public static final String TAG = "QuestionInteractor";


    /**
     * The response code returned when a next question is available.
     */
    public static final int NEXT_QUESTION_RESULT_OK = 200;


    /**
     * The response code returned when there are no more questions.
     */
    public static final int NEXT_QUESTION_RESULT_EMPTY = 204;


    /**
     * The context is handed to Interactor and read back through getContext() whenever a
     * MyDialogueHttpRequest wrapper is built.
     */
    public QuestionInteractor(final Context context) {
        super(context);
    }


    /**
     * @param category
     *      The profile category.
     * @param callback
     *      A callback for when the response has been handled.
     */
    public void getQuestions(final ProfileCategory category, final QuestionsCallback callback) {
        // category must be non-null, because its id is read while the URL string is built, before
        // any request exists; the response is parsed by the private URL overload as a flat array
        // of questions.
        getQuestions(ApiConfiguration.getInstance().url + "/api/v1/profile/categories/" + category.getId() + "/questions", callback);
    }


    /**
     * @param brandID
     *      The unique identifier of the brand.
     * @param dialogueID
     *      The unique identifier of the dialogue.
     * @param callback
     *      A callback for when the response has been handled.
     */
    public void getQuestions(final int brandID, final int dialogueID, final QuestionsCallback callback) {
        // Builds the dialogue question list path; for example brandID 3 and dialogueID 9 give base
        // url + "/api/v1/brands/3/dialogues/9/questions".
        getQuestions(ApiConfiguration.getInstance().url + "/api/v1/brands/" + brandID + "/dialogues/" + dialogueID + "/questions", callback);
    }

    /**
     * Unlike the category and dialogue overloads, this reply is parsed with
     * parseRequiredQuestions, so the body is expected to be an array of category objects whose
     * question lists are flattened into one list.
     */
    public void getAllUnansweredProfileQuestions(final QuestionsCallback callback) {
        // A plain GET built with a null argument; no body or post fields are added.
        final SimpleHttpRequest req = createRequestForJsonContent(null);
        req.setRequestMethod(SimpleHttpRequest.HTTP.GET);
        req.setHttpHost(ApiConfiguration.getInstance().url + "/api/v1/profile/questions/unanswered");
        // Cancellation is reported as onCancelled here, while failure and an unparseable reply
        // both become onError.
        new MyDialogueHttpRequest(getContext(), req).setListener(new MyDialogueHttpRequest.HttpRequestListener() {
            @Override
            public void onSimpleHttpRequestCancelled(SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (callback != null) {
                    callback.onCancelled();
                }
            }

            @Override
            public void onSimpleHttpRequestFailed(SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onSimpleHttpRequestCompleted(SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                // A null result means Gson threw or produced nothing, and it is reported as
                // onError; an empty JSON array instead gives an empty list that is still passed to
                // onFinished.
                final List<Question> questions = parseRequiredQuestions(simpleHttpRequest.getResponseBody());
                if (questions != null) {
                    if (callback != null) {
                        callback.onFinished(questions);
                    }
                } else {
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }
        });
        // Started only after the listener is attached, so whichever outcome handler fires can
        // reach the callback.
        req.run();
    }


    /**
     * @param url
     *      The HTTP host.
     * @param callback
     *      A callback for when the response has been handled.
     */
    private void getQuestions(final String url, final QuestionsCallback callback) {
        // Shared by both public getQuestions overloads, which differ only in the URL they pass in.
        final SimpleHttpRequest req = createRequestForJsonContent(null);
        req.setRequestMethod(SimpleHttpRequest.HTTP.GET);
        req.setHttpHost(url);
        new MyDialogueHttpRequest(getContext(), req).setListener(new MyDialogueHttpRequest.HttpRequestListener() {


            /**
             * {@inheritDoc}
             */
            @Override
            public void onSimpleHttpRequestCancelled(final SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (callback != null) {
                    callback.onCancelled();
                }
            }


            /**
             * {@inheritDoc}
             */
            @Override
            public void onSimpleHttpRequestFailed(final SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (callback != null) {
                    callback.onError();
                }
            }


            /**
             * {@inheritDoc}
             */
            @Override
            public void onSimpleHttpRequestCompleted(final SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                // parseQuestions expects a top-level array of Question objects, not the
                // category-grouped shape used by the required and unanswered endpoints.
                final List<Question> questions = parseQuestions(simpleHttpRequest.getResponseBody());
                if (questions != null) {
                    if (callback != null) {
                        callback.onFinished(questions);
                    }
                } else {
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }
        });
        req.run();
    }

    /**
     * Same flow as getAllUnansweredProfileQuestions, differing only in the endpoint path; the
     * reply is likewise flattened from categories.
     */
    public void getRequiredQuestions(final QuestionsCallback callback) {
        final SimpleHttpRequest req = createRequestForJsonContent(null);
        req.setRequestMethod(SimpleHttpRequest.HTTP.GET);
        req.setHttpHost(ApiConfiguration.getInstance().url + "/api/v1/profile/questions/required");
        new MyDialogueHttpRequest(getContext(), req).setListener(new MyDialogueHttpRequest.HttpRequestListener() {
            @Override
            public void onSimpleHttpRequestCancelled(SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (callback != null) {
                    callback.onCancelled();
                }
            }

            @Override
            public void onSimpleHttpRequestFailed(SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onSimpleHttpRequestCompleted(SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                final List<Question> questions = parseRequiredQuestions(simpleHttpRequest.getResponseBody());
                if (questions != null) {
                    if (callback != null) {
                        callback.onFinished(questions);
                    }
                } else {
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }
        });
        req.run();
    }


    /**
     * @param answer
     *      The answer.
     * @param answerCallback
     *      The callback.
     */
    public void answerQuestion(
            final Answer answer,
            final AnswerCallback answerCallback,
            final SimpleHttpRequest.SimpleHttpRequestProgressListener progressListener) {

        // Profile answers go to a fixed path; the URL overload below does the serialization, the
        // file attachment and the sending.
        answerQuestion(ApiConfiguration.getInstance().url + "/api/v1/profile/questions/answer", answer, answerCallback, progressListener);
    }


    /**
     * @param brandID
     *      The unique identifier of the brand.
     * @param dialogueID
     *      The unique identifier of the dialogue.
     * @param answer
     *      The answer.
     * @param callback
     *      The callback.
     */
    public void answerQuestion(
            final int brandID,
            final int dialogueID,
            final Answer answer,
            final AnswerCallback callback,
            final SimpleHttpRequest.SimpleHttpRequestProgressListener progressListener) {

        // Dialogue answers share the URL overload; for example brandID 3 and dialogueID 9 post to
        // ".../brands/3/dialogues/9/questions/answer".
        answerQuestion(ApiConfiguration.getInstance().url + "/api/v1/brands/" + brandID + "/dialogues/" + dialogueID + "/questions/answer",
                answer, callback, progressListener);
    }


    /**
     * @param url
     *      The HTTP host.
     * @param answer
     *      The answer.
     * @param callback
     *      The callback.
     */
    public void answerQuestion(
            final String url,
            final Answer answer,
            final AnswerCallback callback,
            final SimpleHttpRequest.SimpleHttpRequestProgressListener progressListener) {

        // Answer posts use createAuthorizedRequest, whereas the GET list requests above use
        // createRequestForJsonContent(null).
        final SimpleHttpRequest req = createAuthorizedRequest();
        req.setHttpHost(url);
        req.setRequestMethod(SimpleHttpRequest.HTTP.POST);
        // serializeNulls keeps null fields of the answer in the JSON as explicit nulls rather than
        // dropping them from the payload.
        final GsonBuilder builder = new GsonBuilder();
        builder.serializeNulls();
        final Gson gson = builder.create();
        // The whole Answer, whatever its subclass, is sent as one form field named "json"; a file
        // answer adds its file as a separate part further down.
        req.addPostField("json", gson.toJson(answer));
        new MyDialogueHttpRequest(getContext(), req).setListener(new MyDialogueHttpRequest.HttpRequestListener() {


            /**
             * {@inheritDoc}
             */
            @Override
            public void onSimpleHttpRequestCancelled(final SimpleHttpRequest simpleHttpRequest) {
                // AnswerCallback has no cancel method, so a cancelled answer is reported as a
                // plain error.
                removeRequest(req);
                if (callback != null) {
                    callback.onError();
                }
            }


            /**
             * {@inheritDoc}
             */
            @Override
            public void onSimpleHttpRequestFailed(final SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                // Tracks whether one of the specific error callbacks fired, so the generic onError
                // below runs only when none did and the caller never gets two error calls for one
                // failure.
                boolean handled = false;
                try {
                    final GsonBuilder builder = new GsonBuilder();
                    final Gson gson = builder.create();
                    // The failure body is read as an ErrorResponse; malformed JSON or any other
                    // exception while parsing or switching is caught and logged, and the failure
                    // then falls through to onError.
                    final ErrorResponse response = gson.fromJson(simpleHttpRequest.getResponseBody(), ErrorResponse.class);
                    if (response != null) {
                        // Only the two listed codes get their own callbacks; a null response or
                        // any other code leaves handled false and ends in onError.
                        switch (response.getErrorCode()) {

                            // Question already answered
                            case 5:
                                handled = true;
                                if (callback != null) {
                                    callback.onErrorQuestionAlreadyAnswered();
                                }
                                break;

                            // Question has enough respondents
                            case 7:
                                handled = true;
                                if (callback != null) {
                                    callback.onErrorQuestionHasEnoughRespondents();
                                }
                                break;

                        }
                    }
                } catch (final Exception e) {
                    Log.e(TAG, "Error while parsing error.", e);
                }
                // Runs after the try block, so it also covers the case where parsing the error
                // body threw.
                if (!handled && callback != null) {
                    callback.onError();
                }
            }


            /**
             * {@inheritDoc}
             */
            @Override
            public void onSimpleHttpRequestCompleted(final SimpleHttpRequest simpleHttpRequest) {
                // Success is signalled without reading the response body.
                removeRequest(req);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });

        // File answers also upload the file itself; its path comes from
        // answerFile.getAnswer().getPath() and is resolved to an absolute File.
        if (answer instanceof AnswerFile) {
            final AnswerFile answerFile = (AnswerFile) answer;
            final File image = new File(answerFile.getAnswer().getPath());
            Log.e(TAG, "Image path: " + image.getAbsolutePath());
            // The file part is named from the question id; for example question id 42 gives the
            // part name "answer_42".
            req.addFile("answer_"+answer.getQuestionId(), image.getAbsoluteFile());

            // The progress listener is attached only for file answers; for every other Answer type
            // the progressListener argument is ignored.
            if (progressListener != null) {
                req.setProgressListener(progressListener);
            }
        }

        // Started after the post field, the optional file part and the progress listener are all
        // set, so they go out with this request.
        req.run();
    }


    /**
     * @param brandID
     *      The unique identifier of the brand.
     * @param dialogueID
     *      The unique identifier of the dialogue.
     */
    public void getNextQuestion(final int brandID, final int dialogueID, final NextQuestionCallback callback) {
        // Fetches at most one question per call and reports the result through
        // NextQuestionCallback.
        final SimpleHttpRequest req = createRequestForJsonContent(null);
        req.setRequestMethod(SimpleHttpRequest.HTTP.GET);
        req.setHttpHost(ApiConfiguration.getInstance().url + "/api/v1/brands/" + brandID + "/dialogues/" + dialogueID + "/nextquestion");
        new MyDialogueHttpRequest(getContext(), req).setListener(new MyDialogueHttpRequest.HttpRequestListener() {


            /**
             * {@inheritDoc}
             */
            @Override
            public void onSimpleHttpRequestCancelled(final SimpleHttpRequest simpleHttpRequest) {
                // NextQuestionCallback has no cancel method, so cancellation is reported as an
                // error.
                removeRequest(req);
                if (callback != null) {
                    callback.onError();
                }
            }


            /**
             * {@inheritDoc}
             */
            @Override
            public void onSimpleHttpRequestFailed(final SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (callback != null) {
                    callback.onError();
                }
            }


            /**
             * {@inheritDoc}
             */
            @Override
            public void onSimpleHttpRequestCompleted(final SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);

                // Completion is split by status code: 204 means the dialogue has no more questions
                // and the body is not read, 200 means a question body is parsed, and any other
                // code that still reaches completion, such as 201, is treated as an error.
                final int code = simpleHttpRequest.getResponseCode();
                if (code == NEXT_QUESTION_RESULT_EMPTY) {
                    if (callback != null) {
                        callback.onNoMoreQuestions();
                    }
                } else if (code == NEXT_QUESTION_RESULT_OK) {
                    // A body that does not parse, so that parseQuestion returns null, is reported
                    // as onError even though the status was 200.
                    final Question question = parseQuestion(simpleHttpRequest.getResponseBody());
                    if (question != null) {
                        if (callback != null) {
                            callback.onFinished(question);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }
        });
        req.run();
    }

    /**
     * Uses an authorized GET and reports through StatsCallback, which, unlike the answer and
     * next-question callbacks, has its own onCancelled.
     */
    public void getQuestionStats(final int questionID, final StatsCallback callback) {
        final SimpleHttpRequest req = createAuthorizedRequest();
        // The id is placed in the path with a fixed query string; for example questionID 15 gives
        // ".../api/v1/stats/questions/15?inc2Sliders=1".
        req.setHttpHost(ApiConfiguration.getInstance().url + "/api/v1/stats/questions/" + String.valueOf(questionID) + "?inc2Sliders=1");
        req.setRequestMethod(SimpleHttpRequest.HTTP.GET);
        new MyDialogueHttpRequest(getContext(), req).setListener(new MyDialogueHttpRequest.HttpRequestListener() {
            @Override
            public void onSimpleHttpRequestCancelled(SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (callback != null) {
                    callback.onCancelled();
                }
            }

            @Override
            public void onSimpleHttpRequestFailed(SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onSimpleHttpRequestCompleted(SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                // Parsing sits inside try, so any Gson or deserializer exception becomes an
                // onError call instead of escaping from the listener.
                try {
                    final GsonBuilder builder = new GsonBuilder();
                    // Both registrations install the same QuestionStatsDeserializer, so
                    // QuestionStats JSON is mapped by that class rather than by Gson's default
                    // field mapping.
                    builder.registerTypeHierarchyAdapter(QuestionStats.class, new QuestionStats.QuestionStatsDeserializer());
                    builder.registerTypeAdapter(QuestionStats.class, new QuestionStats.QuestionStatsDeserializer());
                    builder.enableComplexMapKeySerialization();
                    builder.serializeNulls();
                    final Gson gson = builder.create();
                    final QuestionStats stats = gson.fromJson(simpleHttpRequest.getResponseBody(), QuestionStats.class);
                    // A null result is logged and reported as onError, the same outcome as a parse
                    // exception.
                    if (stats != null) {
                        if (callback != null) {
                            callback.onFinished(stats);
                        }
                    } else {
                        Log.e(TAG, "Stats are null.");
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                } catch (final Exception e) {
                    Log.e(TAG, "Could not parse question statistics: " + e.getLocalizedMessage());
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }
        });
        req.run();
    }


    /**
     * @param brandID
     *      The unique identifier of the brand.
     * @param dialogueID
     *      The unique identifier of the dialogue.
     * @param questionID
     *      The unique identifier of the question.
     */
    public void acceptQuestion(final int brandID, final int dialogueID, final int questionID, final Callback callback) {
        // Accept is an authorized POST with an explicit JSON content type and an empty raw body;
        // the action is carried entirely by the "/accept" path segment.
        final SimpleHttpRequest req = createAuthorizedRequest();
        req.setHttpHost(ApiConfiguration.getInstance().url + "/api/v1/brands/" + brandID + "/dialogues/" + dialogueID + "/questions/" + questionID + "/accept");
        req.setRequestMethod(SimpleHttpRequest.HTTP.POST);
        req.addHeader("Content-Type", "application/json");
        req.setRawBody("");
        new MyDialogueHttpRequest(getContext(), req).setListener(new MyDialogueHttpRequest.HttpRequestListener() {


            /**
             * {@inheritDoc}
             */
            @Override
            public void onSimpleHttpRequestCancelled(final SimpleHttpRequest simpleHttpRequest) {
                // The generic Callback is told onError for a cancellation, the same as for a
                // failure.
                removeRequest(req);
                if (callback != null) {
                    callback.onError();
                }
            }


            /**
             * {@inheritDoc}
             */
            @Override
            public void onSimpleHttpRequestFailed(final SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (callback != null) {
                    callback.onError();
                }
            }


            /**
             * {@inheritDoc}
             */
            @Override
            public void onSimpleHttpRequestCompleted(final SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
        req.run();
    }


    /**
     * @param brandID
     *      The unique identifier of the brand.
     * @param dialogueID
     *      The unique identifier of the dialogue.
     * @param questionID
     *      The unique identifier of the question.
     */
    public void rejectQuestion(final int brandID, final int dialogueID, final int questionID, final Callback callback) {
        // Same request shape as acceptQuestion; only the last path segment, "/reject", differs.
        final SimpleHttpRequest req = createAuthorizedRequest();
        req.setHttpHost(ApiConfiguration.getInstance().url + "/api/v1/brands/" + brandID + "/dialogues/" + dialogueID + "/questions/" + questionID + "/reject");
        req.setRequestMethod(SimpleHttpRequest.HTTP.POST);
        req.addHeader("Content-Type", "application/json");
        req.setRawBody("");
        new MyDialogueHttpRequest(getContext(), req).setListener(new MyDialogueHttpRequest.HttpRequestListener() {


            /**
             * {@inheritDoc}
             */
            @Override
            public void onSimpleHttpRequestCancelled(final SimpleHttpRequest simpleHttpRequest) {
                // Cancellation is reported as an error, the same way acceptQuestion reports it.
                removeRequest(req);
                if (callback != null) {
                    callback.onError();
                }
            }


            /**
             * {@inheritDoc}
             */
            @Override
            public void onSimpleHttpRequestFailed(final SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (callback != null) {
                    callback.onError();
                }
            }


            /**
             * {@inheritDoc}
             */
            @Override
            public void onSimpleHttpRequestCompleted(final SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
        req.run();
    }


    /**
     * @param brandID
     *      The unique identifier of the brand.
     * @param dialogueID
     *      The unique identifier of the dialogue.
     * @param questionID
     *      The unique identifier of the question.
     */
    public void unlockQuestion(final int brandID, final int dialogueID, final int questionID, final Callback callback) {
        // Same request shape as acceptQuestion and rejectQuestion, with the "/unlock" path
        // segment.
        final SimpleHttpRequest req = createAuthorizedRequest();
        req.setHttpHost(ApiConfiguration.getInstance().url + "/api/v1/brands/" + brandID + "/dialogues/" + dialogueID + "/questions/" + questionID + "/unlock");
        req.setRequestMethod(SimpleHttpRequest.HTTP.POST);
        req.addHeader("Content-Type", "application/json");
        req.setRawBody("");
        new MyDialogueHttpRequest(getContext(), req).setListener(new MyDialogueHttpRequest.HttpRequestListener() {


            /**
             * {@inheritDoc}
             */
            @Override
            public void onSimpleHttpRequestCancelled(final SimpleHttpRequest simpleHttpRequest) {
                // Cancellation is reported as an error, as in the other question actions.
                removeRequest(req);
                if (callback != null) {
                    callback.onError();
                }
            }


            /**
             * {@inheritDoc}
             */
            @Override
            public void onSimpleHttpRequestFailed(final SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (callback != null) {
                    callback.onError();
                }
            }


            /**
             * {@inheritDoc}
             */
            @Override
            public void onSimpleHttpRequestCompleted(final SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
        req.run();
    }


    /**
     * @param brandID
     *      The unique identifier of the brand.
     * @param dialogueID
     *      The unique identifier of the dialogue.
     * @param questionID
     *      The unique identifier of the question.
     */
    public void skipQuestion(final int brandID, final int dialogueID, final int questionID, final Callback callback) {
        // Unlike accept, reject and unlock, the skip POST is built with
        // createRequestForJsonContent(null) rather than createAuthorizedRequest; its header and
        // empty body are set the same way.
        final SimpleHttpRequest req = createRequestForJsonContent(null);
        req.setRequestMethod(SimpleHttpRequest.HTTP.POST);
        req.addHeader("Content-Type", "application/json");
        req.setRawBody("");
        req.setHttpHost(ApiConfiguration.getInstance().url + "/api/v1/brands/" + brandID + "/dialogues/" + dialogueID + "/questions/" + questionID + "/skip");
        new MyDialogueHttpRequest(getContext(), req).setListener(new MyDialogueHttpRequest.HttpRequestListener() {


            /**
             * {@inheritDoc}
             */
            @Override
            public void onSimpleHttpRequestCancelled(final SimpleHttpRequest simpleHttpRequest) {
                // Cancellation is reported as an error, as in the other question actions.
                removeRequest(req);
                if (callback != null) {
                    callback.onError();
                }
            }


            /**
             * {@inheritDoc}
             */
            @Override
            public void onSimpleHttpRequestFailed(final SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (callback != null) {
                    callback.onError();
                }
            }


            /**
             * {@inheritDoc}
             */
            @Override
            public void onSimpleHttpRequestCompleted(final SimpleHttpRequest simpleHttpRequest) {
                removeRequest(req);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
        req.run();
    }


    /**
     * @param json
     *      The JSON array as a string.
     * @return
     *      The array.
     */
    public static List<Question> parseQuestions(final String json) {
        // Starts as null, so a thrown exception or a null array returns null, which the listeners
        // treat as an error.
        List<Question> questions = null;
        try {
            final GsonBuilder builder = new GsonBuilder();
            // The custom Question deserializer is applied to every element of the array.
            builder.registerTypeAdapter(Question.class, new Question.QuestionDeserializer());
            builder.serializeNulls();
            final Gson gson = builder.create();
            final Question[] array = gson.fromJson(json, Question[].class);
            if (array != null) {
                questions = new ArrayList<>();
                // Elements are copied in the order the server sent them; a JSON null element would
                // be added as a null entry.
                for (final Question question : array) {
                    questions.add(question);
                }
            }
        } catch (final Exception e) {
            Log.e(TAG, "Could not parse questions: " + e.getLocalizedMessage());
        }
        return questions;
    }

    /**
     * Expects an array of RequiredQuestionsCategory objects and flattens them; for example two
     * categories holding 2 and 3 questions give one list of 5, in category order and then question
     * order.
     */
    public static List<Question> parseRequiredQuestions(final String json) {
        List<Question> questions = null;
        try {
            final GsonBuilder builder = new GsonBuilder();
            // Because the adapter is registered for Question, it also applies to the questions
            // nested inside each category.
            builder.registerTypeAdapter(Question.class, new Question.QuestionDeserializer());
            builder.serializeNulls();
            final Gson gson = builder.create();
            final RequiredQuestionsCategory[] array = gson.fromJson(json, RequiredQuestionsCategory[].class);
            if (array != null) {
                questions = new ArrayList<>();
                for (final RequiredQuestionsCategory category : array) {
                    // A category with a null or empty question list adds nothing, so a reply made
                    // only of such categories gives an empty, non-null list.
                    if (category.getQuestions() != null && !category.getQuestions().isEmpty()) {
                        for (Question q : category.getQuestions()) {
                            questions.add(q);
                        }
                    }
                }
            }
        } catch (final Exception e) {
            // On an exception the method returns null, even if some categories were added before
            // the failure.
            Log.e(TAG, "Could not parse required questions: " + e.getLocalizedMessage());
        }
        return questions;
    }


    /**
     * @param json
     *          The JSON object as a string.
     * @return
     *          The question.
     */
    public static Question parseQuestion(final String json) {
        // Returns null when Gson throws or yields null; getNextQuestion reports either case as
        // onError.
        Question question = null;
        try {
            final GsonBuilder builder = new GsonBuilder();
            // The same Question deserializer as the list parsers, so a single question maps the
            // same way as one inside an array.
            builder.registerTypeAdapter(Question.class, new Question.QuestionDeserializer());
            builder.serializeNulls();
            final Gson gson = builder.create();
            question = gson.fromJson(json, Question.class);
        } catch (final Exception e) {
            Log.e(TAG, "Could not parse question: " + e.getLocalizedMessage());
        }
        return question;
    }


    /**
     * Used by every question list request; each request ends in one of these three methods,
     * onFinished only with a list that parsed.
     */
    public interface QuestionsCallback {
        void onFinished(List<Question> questions);
        void onCancelled();
        void onError();
    }


    /**
     * Used by answerQuestion: the two specific error methods come from recognised error codes in a
     * failed response, and onError covers cancellation, unparseable errors and any other code.
     */
    public interface AnswerCallback {
        void onSuccess();
        void onErrorQuestionAlreadyAnswered();
        void onErrorQuestionHasEnoughRespondents();
        void onError();
    }


    /**
     * Used by getNextQuestion: onNoMoreQuestions corresponds to a 204 reply, and there is no
     * cancel method, so cancellation arrives as onError.
     */
    public interface NextQuestionCallback {
        void onFinished(Question question);
        void onNoMoreQuestions();
        void onError();
    }


    /**
     * Used by getQuestionStats: onFinished receives only a non-null parsed QuestionStats, and
     * parse failures and null results go to onError.
     */
    public interface StatsCallback {
        void onFinished(QuestionStats stats);
        void onCancelled();
        void onError();
    }

}
