/*
 * Wraps a scrollToChecked call on CourseActivity$CourseListPage$1 in a Runnable, so the scroll can
 * be handed to anything that takes a Runnable instead of running at once.
 */
package com.teldavik.teldavik.activity;

final class CourseListPageRunnable implements Runnable {
    private final CourseActivity$CourseListPage$1 owner;

    private CourseListPageRunnable(CourseActivity$CourseListPage$1 courseActivity$CourseListPage$1) {
        this.owner = courseActivity$CourseListPage$1;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.owner.scrollToChecked();
    }

    public static Runnable create(CourseActivity$CourseListPage$1 courseActivity$CourseListPage$1) {
        return new CourseListPageRunnable(courseActivity$CourseListPage$1);
    }
}
