/*
 * Scroll view that reports each scroll position to a listener and signals the end of a scroll once
 * positions stop changing. The first change starts a handler that polls every 100 ms. Once more
 * than 250 ms have passed since the last change, the poll re-enables the view, calls scrollEnded
 * with whether the scroll was animated, and clears the handler so the next change starts a new
 * poll. An animated scrollTo disables the view until that end is reported.
 */
package de.nortenia.kalenderbloodpressure.view.controls;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView implements IObservableScrollView
{
    private IObservableScrollViewListener _listener;
    /**
     * Wall-clock time in milliseconds of the latest scroll change, checked by the polling task.
     */
    private long _lastScrollTimestamp;
    private Handler _timerHandler;
    private boolean _animated;
    private boolean _withInterception;
    private IObservableScrollView _scrollView;

    private Runnable _timerTask = new Runnable()
    {
        @Override
        public void run()
        {
            if (System.currentTimeMillis() - _lastScrollTimestamp > 250)
            {
                ((View)_scrollView).setEnabled(true);

                if (_listener != null)
                {
                    _listener.scrollEnded(_scrollView, _animated);
                }

                _animated = false;
                // Null marks that no poll is running, and onScrollChanged starts a new one only in
                // that state.
                _timerHandler = null;
            }
            else
            {
                _timerHandler.postAtTime(this, SystemClock.uptimeMillis() + 100);
            }
        }
    };

    public ObservableScrollView(Context context)
    {
        super(context);
        _withInterception = false;
    }

    public ObservableScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        _withInterception = false;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY)
    {
        super.onScrollChanged(x, y, oldX, oldY);

        _lastScrollTimestamp = System.currentTimeMillis();

        if (_listener != null)
        {
            _listener.scrollChanged(this, x, y);
        }

        // While a poll runs, later changes only refresh the timestamp. For example, changes at 0
        // and 200 ms are reported as ended on the poll at about 500 ms.
        if (_timerHandler == null)
        {
            _scrollView = this;
            _timerHandler = new Handler();
            _timerHandler.removeCallbacks(_timerTask);
            _timerHandler.postDelayed(_timerTask, 100);
        }
    }

    @Override
    public void setListener(IObservableScrollViewListener listener)
    {
        _listener = listener;
    }

    @Override
    public void scrollTo(int x, int y, boolean animated)
    {
        // Kept for the next scrollEnded call and reset after it.
        _animated = animated;

        if (animated)
        {
            this.setEnabled(false);
            this.smoothScrollTo(x, y);
            // Starts the timer task also when the view is already there and nothing scrolls.
            this.onScrollChanged(this.getScrollX(), this.getScrollY(), this.getScrollX(), this.getScrollY());
        }
        else
        {
            this.scrollTo(x, y);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if (!_withInterception)
        {
            return super.onInterceptTouchEvent(ev);
        }

        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                // With interception on, down and cancel events also go through the scroll view's
                // own touch handling. Returning false keeps them flowing to the children.
                super.onTouchEvent(ev);
            }
            break;

            case MotionEvent.ACTION_CANCEL:
            {
                super.onTouchEvent(ev);
            }
            break;
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Always returns true, so touch sequences that reach this view are consumed here.
        super.onTouchEvent(ev);
        return true;
    }

    public void setWithInterception(boolean withInterception)
    {
        _withInterception = withInterception;
    }
}
