package de.nortenia.kalenderbloodpressure.view.controls;

/**
 * Interface definition for a callback to be invoked when a scroll view is scrolled.
 */
public interface IObservableScrollViewListener
{
    void scrollChanged(IObservableScrollView scrollView, int x, int y);
    /**
     * Called once scrolling has stopped; animated tells whether the scroll came from an animated
     * scrollTo.
     */
    void scrollEnded(IObservableScrollView scrollView, boolean animated);
}
