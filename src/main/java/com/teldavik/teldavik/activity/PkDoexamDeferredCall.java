/*
 * Runnable that calls handleUrl on the captured PkDoexamWebViewClient with the string and boolean
 * array given at creation, so that call can be queued and run later.
 */
package com.teldavik.teldavik.activity;

final class PkDoexamDeferredCall implements Runnable
{
    private final String text;
    private final PkDoexamWebViewClient owner;
    /**
     * The caller's own array is held, so handleUrl sees any element changes made before run
     * executes.
     */
    private final boolean[] flags;
    
    private PkDoexamDeferredCall( final PkDoexamWebViewClient object, final String s, final boolean[] array )
    {
        owner = object;
        text = s;
        flags = array;
    }
    
    public static Runnable create( final PkDoexamWebViewClient object, final String s, final boolean[] array )
    {
        return new PkDoexamDeferredCall( object, s, array );
    }
    
    @Override
    public void run()
    {
        owner.handleUrl( text, flags );
    }
}
