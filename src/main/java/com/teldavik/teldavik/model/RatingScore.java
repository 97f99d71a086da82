/*
 * Plain holder for a title, exam totals, right count and summed time.
 */
package com.teldavik.teldavik.model;

public class RatingScore {
   public String title;
   public int sumExams;
   public int rightExams;
   public long sumTime;
}
