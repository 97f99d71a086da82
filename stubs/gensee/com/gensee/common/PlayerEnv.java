package com.gensee.common;

/**
 * Stand-in for the Gensee SDK's native-library state. The app loads the libraries itself and sets
 * this private flag by reflection (SoLoadUtil.loadLivingSo).
 */
public class PlayerEnv {
    private static boolean isLibLoaded;
}
