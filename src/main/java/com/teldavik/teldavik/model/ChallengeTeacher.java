/*
 * Response wrapper whose data is a list of ExamPaper.Examp exam entries; it reuses that nested
 * type instead of defining its own.
 */
package com.teldavik.teldavik.model;

import java.util.List;

public class ChallengeTeacher extends ModelBase  {
    public List<ExamPaper.Examp> data;
}
