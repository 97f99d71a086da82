/*
 * Adds nothing to the support Fragment it extends.
 */
package com.teldavik.teldavik.fragment;

import android.support.v4.app.Fragment;

public class OrderBookFragment extends Fragment {
}
