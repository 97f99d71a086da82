/*
 * Two-way callback: onSuccess gets a model of type E, bounded to ModelBase, and onFailure carries
 * no details.
 */
package com.teldavik.teldavik.api;

import com.teldavik.teldavik.model.ModelBase;

public interface BusinessInterface<E extends ModelBase> {
	void onSuccess(E model);
	void onFailure();
}
