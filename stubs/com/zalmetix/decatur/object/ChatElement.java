/*
 * Stand-in for the decatur core engine: one element of a chat's history. Join and leave notices
 * are system messages too.
 */
package com.zalmetix.decatur.object;

public class ChatElement {
    public enum Type {Message, System, Join, Leave}

    private final String mMember;
    private final String mText;
    private final Type mType;

    public ChatElement(String member, String text, Type type) {
        mMember = member;
        mText = text;
        mType = type;
    }

    public String getMember() {
        return mMember;
    }

    public String getText() {
        return mText;
    }

    public boolean isSystemMessage() {
        return mType != Type.Message;
    }

    public boolean isJoinMessage() {
        return mType == Type.Join;
    }

    public boolean isLeaveMessage() {
        return mType == Type.Leave;
    }
}
