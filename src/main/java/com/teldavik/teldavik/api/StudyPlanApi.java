/*
 * Declares one Retrofit GET to users/plan/init that yields an RxJava Observable of HomePlan.
 */
package com.teldavik.teldavik.api;

import com.teldavik.teldavik.model.HomePlan;

import retrofit2.http.GET;

import rx.Observable;

public interface StudyPlanApi {

    @GET("users/plan/init")
    Observable<HomePlan> getPlan();
}
