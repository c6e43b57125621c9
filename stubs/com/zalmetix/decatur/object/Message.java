/*
 * Stand-in for the decatur core engine: a message of the inbox.
 */
package com.zalmetix.decatur.object;

public class Message {
    public enum Priority {None, Information, Question, Warning, Stop}

    private final String mSender;
    private final String mText;
    private final Priority mPriority;

    public Message(String sender, String text, Priority priority) {
        mSender = sender;
        mText = text;
        mPriority = priority;
    }

    public String getText() {
        return mText;
    }

    public String getSender() {
        return mSender;
    }

    public Priority getPriority() {
        return mPriority;
    }
}
