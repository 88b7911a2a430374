/*
 * Fades a view by writing its alpha directly on every animation frame, moving linearly from a
 * start value to an end value. The shorter constructor takes the start value from the view's alpha
 * at construction.
 */
package de.nortenia.kalenderbloodpressure.view.controls;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class AlphaAnimation extends Animation
{
    private View _view;
    private float _alphaStart;
    private float _alphaEnd;

    public AlphaAnimation(View view, float alphaEnd)
    {
        this(view, view.getAlpha(), alphaEnd);
    }

    public AlphaAnimation(View view, float alphaStart, float alphaEnd)
    {
        _view = view;
        _alphaStart = alphaStart;
        _alphaEnd = alphaEnd;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation)
    {
        // Linear blend, e.g. start 0.2 and end 1.0 at interpolated time 0.5 gives 0.6.
        _view.setAlpha(_alphaStart + interpolatedTime * (_alphaEnd - _alphaStart));
    }
}
