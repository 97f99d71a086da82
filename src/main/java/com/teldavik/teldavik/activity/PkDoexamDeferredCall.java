package com.teldavik.teldavik.activity;

/**
 * Runnable that later hands the captured text and flag array to the owner's handleUrl; the array
 * reference is shared, not copied.
 */
final class PkDoexamDeferredCall implements Runnable
{
    private final String text;
    private final PkDoexamActivity$2 owner;
    private final boolean[] flags;
    
    private PkDoexamDeferredCall( final PkDoexamActivity$2 object, final String s, final boolean[] array )
    {
        owner = object;
        text = s;
        flags = array;
    }
    
    public static Runnable create( final PkDoexamActivity$2 object, final String s, final boolean[] array )
    {
        return new PkDoexamDeferredCall( object, s, array );
    }
    
    @Override
    public void run()
    {
        owner.handleUrl( text, flags );
    }
}
