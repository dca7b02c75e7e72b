/*
 * Immutable event whose single final field holds a count of new questions.
 */
package com.britedor.event;

public class ProfileQuestionsUpdatedEvent {
    public final int newQuestionsCount;

    public ProfileQuestionsUpdatedEvent(final int newQuestionsCount) {
        this.newQuestionsCount = newQuestionsCount;
    }
}
