/*
 * Base view placed by absolute coordinates inside a FrameLayout parent. It stores a frame
 * rectangle, writes it into its layout params as margins and size, and keeps bounds with the same
 * size at origin (0, 0). The context constructors run initialize and then loadView, which
 * subclasses override. loadView must install FrameLayout layout params before setFrame is used.
 * Helpers reorder or remove the view within its parent, measure other views and build image views
 * or buttons sized to a drawable. load/unload and show/hide toggle the loaded and visible flags.
 */
package de.nortenia.kalenderbloodpressure.view.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

public class CustomView extends FrameLayout
{
    public static class Point
    {
        public int x;
        public int y;

        public Point(int x, int y)
        {
            this.x = x;
            this.y = y;
        }
    }

    public static class Size
    {
        public int width;
        public int height;

        public Size(int width, int height)
        {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Rectangle stored as a mutable origin and size, with right and bottom derived as origin plus
     * size.
     */
    public static class Rect
    {
        public Point origin;
        public Size size;

        public Rect()
        {
            this(0, 0, 0, 0);
        }

        public Rect(Point origin, Size size)
        {
            this.origin = origin;
            this.size = size;
        }

        public Rect(int x, int y, int width, int height)
        {
            this(new Point(x, y), new Size(width, height));
        }

        /**
         * Builds a new Point and Size, so changing the copy's origin or size fields leaves the
         * source rectangle untouched.
         */
        public Rect(Rect rect)
        {
            this(rect.left(), rect.top(), rect.width(), rect.height());
        }

        public int left()
        {
            return origin.x;
        }

        public int top()
        {
            return origin.y;
        }

        public int width()
        {
            return size.width;
        }

        public int height()
        {
            return size.height;
        }

        public int bottom()
        {
            return origin.y + size.height;
        }

        public int right()
        {
            return origin.x + size.width;
        }

        /**
         * Edges are inclusive: for (0, 0, 10, 10) the point (10, 10) is contained.
         */
        public boolean contains(Point point)
        {
            return point.x >= this.left() &&
                point.x <= this.right() &&
                point.y >= this.top() &&
                point.y <= this.bottom();
        }

        public Rect offset(Point offset)
        {
            return this.offset(offset.x, offset.y);
        }

        public Rect offset(int dx, int dy)
        {
            Rect rect = new Rect(this);
            rect.origin = new Point(rect.left() + dx, rect.top() + dy);
            return rect;
        }

        /**
         * Shrinks every side by the given amounts, e.g. (0, 0, 100, 50) inset by (10, 5) becomes
         * (10, 5, 80, 40). Insets over half the width or height yield a negative width or height.
         */
        public Rect inset(Size size)
        {
            Rect rect = new Rect(this);
            rect.origin.x += size.width;
            rect.origin.y += size.height;
            rect.size.width -= 2 * size.width;
            rect.size.height -= 2 * size.height;
            return rect;
        }

        /**
         * Each edge test is strict, so rectangles that only touch count as intersecting, e.g. (0,
         * 0, 10, 10) and (10, 0, 5, 5).
         */
        public boolean intersects(Rect rect)
        {
            if (rect.left() > this.right())
            {
                return false;
            }
            else if (rect.top() > this.bottom())
            {
                return false;
            }
            else if (rect.right() < this.left())
            {
                return false;
            }
            else if (rect.bottom() < this.top())
            {
                return false;
            }

            return true;
        }

        public FrameLayout.LayoutParams toLayoutParams()
        {
            FrameLayout.LayoutParams layoutParameter = new FrameLayout.LayoutParams(this.width(), this.height());
            layoutParameter.leftMargin = this.left();
            layoutParameter.topMargin = this.top();
            return layoutParameter;
        }

        /**
         * Margins are read only from MarginLayoutParams, otherwise the origin is (0, 0). Width and
         * height are copied raw, so MATCH_PARENT or WRAP_CONTENT arrive as their negative
         * constants.
         */
        public static Rect fromLayoutParams(ViewGroup.LayoutParams layoutParameter)
        {
            int marginLeft = 0;
            int marginTop = 0;

            if (layoutParameter instanceof ViewGroup.MarginLayoutParams)
            {
                marginLeft = ((ViewGroup.MarginLayoutParams)layoutParameter).leftMargin;
                marginTop = ((ViewGroup.MarginLayoutParams)layoutParameter).topMargin;
            }

            return new Rect(marginLeft, marginTop, layoutParameter.width, layoutParameter.height);
        }
    }

    /**
     * Null until setFrame is first called, so getFrame, getCenter and setCenter need a prior
     * setFrame.
     */
    private Rect _frame;
    private Rect _bounds;
    private boolean _isLoaded;
    private boolean _isVisible;

    public CustomView()
    {
        super(null);
    }

    public CustomView(Context context)
    {
        this(context, null);
    }

    public CustomView(Context context, Object param)
    {
        super(context);
        this.initialize(param);
        this.loadView();
    }

    private ViewGroup getParentView()
    {
        if (this.getParent() == null)
        {
            return null;
        }
        else if (this.getParent() instanceof ViewGroup)
        {
            return (ViewGroup)this.getParent();
        }

        return null;
    }

    public ArrayList<View> getSubviews()
    {
        ArrayList<View> result = new ArrayList<View>();

        for (int viewIndex = 0; viewIndex < this.getChildCount(); viewIndex++)
        {
            result.add(this.getChildAt(viewIndex));
        }

        return result;
    }

    public void removeFromSuperview()
    {
        ViewGroup parentView = this.getParentView();

        if (parentView != null)
        {
            parentView.removeView(this);
        }
    }

    public void bringToFront()
    {
        ViewGroup parentView = this.getParentView();

        if (parentView != null)
        {
            parentView.bringChildToFront(this);
        }
    }

    public void sendToBack()
    {
        ViewGroup parentView = this.getParentView();

        if (parentView != null)
        {
            int index = parentView.indexOfChild(this);

            // Each pass moves the current first child to the top, so afterwards every view that
            // was below this one is above it and this view sits at index 0. For example, [A, B,
            // this, C] becomes [this, C, A, B].
            for (int viewIndex = 0; viewIndex < index; viewIndex++)
            {
                parentView.bringChildToFront(parentView.getChildAt(0));
            }
        }
    }

    public void dispose()
    {

    }

    protected void initialize(Object param)
    {

    }

    public void load()
    {
        _isLoaded = true;
    }

    public void show()
    {
        _isVisible = true;
    }

    public void hide()
    {
        _isVisible = false;
    }

    public void unload()
    {
        _isLoaded = false;
    }

    protected void loadView()
    {
        // Zero-sized params of type FrameLayout.LayoutParams, which setFrame later casts and fills
        // in.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);
        this.setLayoutParams(layoutParams);
        this.setClipChildren(true);
    }

    protected Size customViewMeasureViewWithMaxWidth(View view, int maxWidth)
    {
        int widthMeasureSpecMode = 0;

        // A positive maxWidth forces the view to exactly that width, while zero or less lets it
        // choose freely. Height is always unconstrained.
        if (maxWidth > 0)
        {
            widthMeasureSpecMode = View.MeasureSpec.EXACTLY;
        }
        else
        {
            widthMeasureSpecMode = View.MeasureSpec.UNSPECIFIED;
        }

        view.measure(View.MeasureSpec.makeMeasureSpec(maxWidth, widthMeasureSpecMode), View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return new Size(view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    protected ImageView customViewCreateImageWithImage(int imageResourceId)
    {
        ImageView imageView = new ImageView(this.getContext());
        Drawable resourceImage = this.getResources().getDrawable(imageResourceId);
        int width = 0;
        int height = 0;

        // If no drawable is returned, the image view gets a 0 x 0 size.
        if (resourceImage != null)
        {
            height = resourceImage.getIntrinsicHeight();
            width = resourceImage.getIntrinsicWidth();
        }

        imageView.setImageResource(imageResourceId);

        Rect imageRect = new Rect(0, 0, width, height);
        imageView.setLayoutParams(imageRect.toLayoutParams());

        return imageView;
    }

    protected Button customViewCreateButtonWithImage(int imageResourceId)
    {
        Button button = new Button(this.getContext());
        Drawable resourceImage = this.getResources().getDrawable(imageResourceId);
        int width = 0;
        int height = 0;

        if (resourceImage != null)
        {
            height = resourceImage.getIntrinsicHeight();
            width = resourceImage.getIntrinsicWidth();
        }

        button.setBackgroundResource(imageResourceId);

        Rect buttonRect = new Rect(0, 0, width, height);
        button.setLayoutParams(buttonRect.toLayoutParams());

        return button;
    }

    /**
     * Unlike customViewCreateButtonWithImage, this sets no layout params, so the size is left to
     * the caller or the parent.
     */
    protected Button customViewCreateButtonBigWithImage(int imageResourceId)
    {
        Button button = new Button(this.getContext());
        button.setBackgroundResource(imageResourceId);
        return button;
    }

    public Rect getFrame()
    {
        return _frame;
    }

    public void setFrame(Rect frame)
    {
        _frame = frame;
        // Bounds share the frame's Size object, so both report the same width and height.
        _bounds = new Rect(new Point(0, 0), _frame.size);

        // Requires the current layout params to be FrameLayout.LayoutParams, as installed by
        // loadView.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.getLayoutParams();
        layoutParams.leftMargin = _frame.origin.x;
        layoutParams.topMargin = _frame.origin.y;
        layoutParams.width = _frame.size.width;
        layoutParams.height = frame.size.height;
        this.setLayoutParams(layoutParams);
        // Minimum sizes match the frame, so measuring does not shrink the view below it.
        this.setMinimumHeight(frame.height());
        this.setMinimumWidth(frame.width());
    }

    public Rect getBounds()
    {
        return _bounds;
    }

    public Point getCenter()
    {
        // Uses integer division: frame (10, 20, 101, 50) gives center (60, 45).
        return new Point(
            this.getFrame().left() + this.getFrame().size.width / 2,
            this.getFrame().top() + this.getFrame().height() / 2);
    }

    public void setCenter(Point center)
    {
        this.setCenter(center.x, center.y);
    }

    public void setCenter(int centerX, int centerY)
    {
        // Keeps the size and moves the origin. With size 101 x 50, center (60, 45) gives origin
        // (10, 20), so getCenter and setCenter round-trip.
        this.setFrame(new Rect(
                new Point(
                    centerX - this.getFrame().size.width / 2,
                    centerY - this.getFrame().size.height / 2),
                this.getFrame().size));
    }

    public boolean getIsLoaded()
    {
        return _isLoaded;
    }

    public boolean getIsVisible()
    {
        return _isVisible;
    }
}
