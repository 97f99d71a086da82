/*
 * Attaches a Q&A row holder's six views (question text, asker and time, answer text, answerer and
 * time) to the fields of the same names, by id under the row's root. Every id is required, so a
 * layout missing one makes bind fail with the quoted field name, and each view is cast to the
 * field's declared type. unbind nulls the same six fields, so any field added to the holder has to
 * be added to both methods.
 */
package com.teldavik.teldavik.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.teldavik.teldavik.R;

public class LivingClassActivity$VodQaPage$QaAdapter$QaHolder$$ViewBinder<T extends LivingClassActivity.VodQaPage.QaAdapter.QaHolder> implements ButterKnife.ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_qa_question_content, "field 'question'");
    target.question = finder.castView(view, R.id.item_qa_question_content, "field 'question'");
    view = finder.findRequiredView(source, R.id.item_qa_question_user, "field 'qUser'");
    target.qUser = finder.castView(view, R.id.item_qa_question_user, "field 'qUser'");
    view = finder.findRequiredView(source, R.id.item_qa_question_time, "field 'qTime'");
    target.qTime = finder.castView(view, R.id.item_qa_question_time, "field 'qTime'");
    view = finder.findRequiredView(source, R.id.item_qa_answer_content, "field 'answer'");
    target.answer = finder.castView(view, R.id.item_qa_answer_content, "field 'answer'");
    view = finder.findRequiredView(source, R.id.item_qa_answer_user, "field 'aUser'");
    target.aUser = finder.castView(view, R.id.item_qa_answer_user, "field 'aUser'");
    view = finder.findRequiredView(source, R.id.item_qa_answer_time, "field 'aTime'");
    target.aTime = finder.castView(view, R.id.item_qa_answer_time, "field 'aTime'");
  }

  @Override public void unbind(T target) {
    target.question = null;
    target.qUser = null;
    target.qTime = null;
    target.answer = null;
    target.aUser = null;
    target.aTime = null;
  }
}
