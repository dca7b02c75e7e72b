package com.britedor;

/**
 * Host of the question controls.
 */

public interface QuestionControlHost {

    /**
     * Must be called from the user-interaction part to
     * move onto the next question.
     */
    void nextQuestion();

    /**
     * Must be called from the user-interaction part to
     * skip the current question.
     */
    void skipQuestion();

    /**
     * Informs the control side of the valid / invalid state
     * of the user interaction required to answer a question.
     * @param valid The valid / invalid state, based on the
     *              current user-interaction configuration.
     */
    void isAnswerValid(final boolean valid);

}
