package com.teldavik.teldavik.activity;

/**
 * Runs the captured activity's start step (its run field) whenever this runnable is executed.
 */
final class SplashActivityStartRunnable implements Runnable
{
    private final SplashActivity activity;
    
    private SplashActivityStartRunnable( final SplashActivity activity )
    {
        this.activity = activity;
    }
    
    public static Runnable create( final SplashActivity activity )
    {
        return new SplashActivityStartRunnable( activity );
    }
    
    @Override
    public void run()
    {
        activity.run.run();
    }
}
