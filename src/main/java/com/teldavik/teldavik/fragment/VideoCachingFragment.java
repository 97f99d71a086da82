/*
 * An empty Fragment subclass with no members of its own, so every lifecycle call uses Fragment's
 * default behavior.
 */
package com.teldavik.teldavik.fragment;

import android.support.v4.app.Fragment;

public class VideoCachingFragment extends Fragment {
}
