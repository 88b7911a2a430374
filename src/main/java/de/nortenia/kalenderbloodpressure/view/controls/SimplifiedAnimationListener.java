package de.nortenia.kalenderbloodpressure.view.controls;

import android.view.animation.Animation;

/**
 * Animation listener whose callbacks do nothing, so callers override only the ones they need.
 */
public class SimplifiedAnimationListener implements Animation.AnimationListener
{
    @Override
    public void onAnimationStart(Animation animation)
    {
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }
}
