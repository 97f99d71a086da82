package com.teldavik.teldavik.model;

/**
 * Declares nothing; code that uses it can rely only on its type.
 */
public class MvdLoading {

}
