/*
 * Shows a spinning loading image while it is animating or when it is forced visible, and sets
 * itself to GONE otherwise. The base constructor reaches loadView, which applies the small style
 * and then syncs visibility and animation. The small style sizes the frame to the image's bitmap.
 * setIsAnimating and setIsAlwaysVisible re-run that sync only when their value actually changes.
 */
package de.nortenia.kalenderbloodpressure.view.controls;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import de.nortenia.kalenderbloodpressure.R;

public class CustomActivityIndicatorView extends CustomView
{
    public static final int StyleSmallDark = 2;

    /**
     * Starts at 0, so the first setStyle(StyleSmallDark) call is never skipped as unchanged.
     */
    private int _style;
    private boolean _isAnimating;
    private boolean _isAlwaysVisible;

    public CustomActivityIndicatorView(Context context)
    {
        super(context);
    }

    @Override
    protected void initialize(Object param)
    {
        super.initialize(param);

    }

    private void updateState()
    {
        // Visibility depends on both flags, so turning always-visible off while animating keeps
        // the view shown.
        this.setVisibility(_isAlwaysVisible || _isAnimating ? View.VISIBLE : View.GONE);

        if (_isAnimating)
        {
            startAnimating();
        }
        else
        {
            stopAnimating();
        }
    }

    private void startAnimating()
    {
        // One full turn about the view's center every 3000 ms at constant speed, repeating until
        // clearAnimation is called.
        RotateAnimation rotationAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotationAnimation.setStartOffset(0);
        rotationAnimation.setDuration(3000);
        rotationAnimation.setInterpolator(new LinearInterpolator());
        rotationAnimation.setRepeatCount(Animation.INFINITE);
        this.startAnimation(rotationAnimation);
    }

    private void stopAnimating()
    {
        this.clearAnimation();
    }

    @Override
    protected void loadView()
    {
        // The base loadView installs FrameLayout layout params, and setFrame in setStyle casts and
        // edits them, so this call must come first.
        super.loadView();

        this.setClipChildren(true);

        this.setStyle(StyleSmallDark);
        this.updateState();
    }

    public void setStyle(int style)
    {
        if (style != _style)
        {
            _style = style;
            // Stays 0 for any style other than StyleSmallDark. In that case the style is recorded
            // but the image and frame are left as they were.
            int animationImageResourceId = 0;

            switch (style)
            {
                case StyleSmallDark :
                    animationImageResourceId = R.mipmap.animation_loading_small_blue;
                    break;
            }

            if (animationImageResourceId > 0)
            {
                BitmapDrawable image = (BitmapDrawable)this.getContext().getResources().getDrawable(animationImageResourceId);
                // Sizes the view to the bitmap's pixel dimensions at origin (0, 0) before the
                // image becomes the background.
                this.setFrame(new Rect(0, 0, image.getBitmap().getWidth(), image.getBitmap().getHeight()));
                this.setCenter(this.getCenter());
                this.setBackgroundDrawable(image);
            }
        }
    }

    public void setIsAnimating(boolean isAnimating)
    {
        if (isAnimating != _isAnimating)
        {
            _isAnimating = isAnimating;

            this.updateState();
        }
    }

    public void setIsAlwaysVisible(boolean isAlwaysVisible)
    {
        if (isAlwaysVisible != _isAlwaysVisible)
        {
            _isAlwaysVisible = isAlwaysVisible;

            this.updateState();
        }
    }
}
