package com.gensee.entity;

/** Stand-in for the Gensee SDK's question and answer; times are epoch ms, an unanswered question has empty answer fields. */
public class QAMsg {
    private final String question;
    private final String questOwnerName;
    private final long questTimgstamp;
    private final String answer = "";
    private final String answerOwner = "";
    private final long answerTimestamp = 0;

    public QAMsg(String question, String questOwnerName, long questTimgstamp) {
        this.question = question;
        this.questOwnerName = questOwnerName;
        this.questTimgstamp = questTimgstamp;
    }

    public String getQuestion() {
        return question;
    }

    public String getQuestOwnerName() {
        return questOwnerName;
    }

    public long getQuestTimgstamp() {
        return questTimgstamp;
    }

    public String getAnswer() {
        return answer;
    }

    public String getAnswerOwner() {
        return answerOwner;
    }

    public long getAnswerTimestamp() {
        return answerTimestamp;
    }

    @Override
    public String toString() {
        return questOwnerName + ": " + question;
    }
}
