/*
 * Binds the views of DailySignActivity's layout onto its annotated fields and wires the raffle
 * entry's click, so the activity can use those fields as soon as binding returns. bind must run
 * after the layout is set, because each lookup goes through the finder on the given source. unbind
 * then clears the same seventeen fields so the activity stops holding the views. The raffle view
 * gets only a click handler and no field, which is why unbind has nothing to clear for it.
 */
package com.teldavik.teldavik.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.teldavik.teldavik.R;

public class DailySignActivity$$ViewBinder<T extends DailySignActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls looks up a view by id as required, then casts it to the target field's
   * type; the quoted text names the field or method, so a missing id or a wrong type can be traced
   * back to its declaration.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.daily_sign_button, "field 'dailySignButton'");
    target.dailySignButton = finder.castView(view, R.id.daily_sign_button, "field 'dailySignButton'");
    view = finder.findRequiredView(source, R.id.daily_sign_continue_text, "field 'dailySignContinueText'");
    target.dailySignContinueText = finder.castView(view, R.id.daily_sign_continue_text, "field 'dailySignContinueText'");
    view = finder.findRequiredView(source, R.id.daily_sign_point_text, "field 'dailySignPointText'");
    target.dailySignPointText = finder.castView(view, R.id.daily_sign_point_text, "field 'dailySignPointText'");
    view = finder.findRequiredView(source, R.id.daily_sign_point_rule, "field 'dailySignPointRule'");
    target.dailySignPointRule = finder.castView(view, R.id.daily_sign_point_rule, "field 'dailySignPointRule'");
    view = finder.findRequiredView(source, R.id.daily_sign_count_view, "field 'signCountView'");
    target.signCountView = finder.castView(view, R.id.daily_sign_count_view, "field 'signCountView'");
    view = finder.findRequiredView(source, R.id.item_daily_question_image, "field 'item_daily_question_image'");
    target.item_daily_question_image = finder.castView(view, R.id.item_daily_question_image, "field 'item_daily_question_image'");
    view = finder.findRequiredView(source, R.id.home_daily_read_time, "field 'home_daily_read_time'");
    target.home_daily_read_time = finder.castView(view, R.id.home_daily_read_time, "field 'home_daily_read_time'");
    view = finder.findRequiredView(source, R.id.home_daily_read_title, "field 'home_daily_read_title'");
    target.home_daily_read_title = finder.castView(view, R.id.home_daily_read_title, "field 'home_daily_read_title'");
    view = finder.findRequiredView(source, R.id.home_daily_read_pic, "field 'home_daily_read_pic'");
    target.home_daily_read_pic = finder.castView(view, R.id.home_daily_read_pic, "field 'home_daily_read_pic'");
    view = finder.findRequiredView(source, R.id.item_daily_question_title, "field 'item_daily_question_title'");
    target.item_daily_question_title = finder.castView(view, R.id.item_daily_question_title, "field 'item_daily_question_title'");
    view = finder.findRequiredView(source, R.id.item_daily_question_time, "field 'item_daily_question_time'");
    target.item_daily_question_time = finder.castView(view, R.id.item_daily_question_time, "field 'item_daily_question_time'");
    view = finder.findRequiredView(source, R.id.daily_exam, "field 'daily_exam'");
    target.daily_exam = finder.castView(view, R.id.daily_exam, "field 'daily_exam'");
    view = finder.findRequiredView(source, R.id.daily_read, "field 'daily_read'");
    target.daily_read = finder.castView(view, R.id.daily_read, "field 'daily_read'");
    view = finder.findRequiredView(source, R.id.viewpast1, "field 'viewpast1'");
    target.viewpast1 = finder.castView(view, R.id.viewpast1, "field 'viewpast1'");
    view = finder.findRequiredView(source, R.id.viewpast2, "field 'viewpast2'");
    target.viewpast2 = finder.castView(view, R.id.viewpast2, "field 'viewpast2'");
    view = finder.findRequiredView(source, R.id.exam_wrapper, "field 'exam_wrapper'");
    target.exam_wrapper = finder.castView(view, R.id.exam_wrapper, "field 'exam_wrapper'");
    view = finder.findRequiredView(source, R.id.read_wrapper, "field 'read_wrapper'");
    target.read_wrapper = finder.castView(view, R.id.read_wrapper, "field 'read_wrapper'");
    // The raffle entry is looked up for a method binding rather than a field; its view is not
    // stored anywhere, it only receives a listener.
    view = finder.findRequiredView(source, R.id.daily_sign_point_raffle, "method 'pointRaffle'");
    // The debouncing listener suppresses clicks that arrive in quick succession, so a double tap
    // opens the exchange page once; p0 is ignored because pointRaffle takes no arguments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.pointRaffle();
      }
    });
  }

  /**
   * Clears every field assigned in bind so the target no longer refers to the views; the listener
   * set on the raffle view stays attached to that view.
   */
  @Override public void unbind(T target) {
    target.dailySignButton = null;
    target.dailySignContinueText = null;
    target.dailySignPointText = null;
    target.dailySignPointRule = null;
    target.signCountView = null;
    target.item_daily_question_image = null;
    target.home_daily_read_time = null;
    target.home_daily_read_title = null;
    target.home_daily_read_pic = null;
    target.item_daily_question_title = null;
    target.item_daily_question_time = null;
    target.daily_exam = null;
    target.daily_read = null;
    target.viewpast1 = null;
    target.viewpast2 = null;
    target.exam_wrapper = null;
    target.read_wrapper = null;
  }
}
