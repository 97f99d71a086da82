/*
 * Answer record for one question: its id, the user's answers as an array, a correctness flag, and
 * the duration and try count as Strings.
 */
package com.teldavik.teldavik.model;

public class ExamScore {
    public String id;
    public String[] userAnswer;
    public boolean isCorrect;
    public String duration;
    public String tryTimes;
}
