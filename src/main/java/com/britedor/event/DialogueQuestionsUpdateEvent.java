/*
 * Event that BrandsInteractor posts with the summed unanswered-question count.
 */
package com.britedor.event;

public class DialogueQuestionsUpdateEvent {
    public final int newQustionsCount;

    public DialogueQuestionsUpdateEvent(final int newQuestionsCount) {
        this.newQustionsCount = newQuestionsCount;
    }
}
