package org.geometerplus.zlibrary.ui.android.image;

/** Stand-in for FBReader's ZLAndroidImageManager: the plain-text reader stand-in shows no images, so there is nothing to set up. */
public class ZLAndroidImageManager {
}
