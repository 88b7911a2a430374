/*
 * Binds a ContainerBase model to a screen made of optional top bars above a scroll view that holds
 * one content view, and gives subclasses factory methods for styled buttons, labels, text fields,
 * checkboxes and a busy overlay. The lifecycle runs in order: initialize stores the container and
 * runs its load command, load registers this template as property listener and login-command
 * listener and then calls updateState, and unload and dispose undo these steps and run the unload
 * command. loadView stacks the login bar first and the navigation bar under it, then sizes the
 * scroll view to the height left below them. Changes to the container's loading or busy property
 * show or remove a single busy overlay. Focus callbacks track the focused text field so that
 * clicks and hide can dismiss the keyboard, and keyboard callbacks shrink or regrow the scroll
 * view by the keyboard height.
 */
package de.nortenia.kalenderbloodpressure.view.templates;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import de.nortenia.kalenderbloodpressure.R;
import de.nortenia.kalenderbloodpressure.commands.ICommand;
import de.nortenia.kalenderbloodpressure.valueObjects.ContainerBase;
import de.nortenia.kalenderbloodpressure.view.BaseView;
import de.nortenia.kalenderbloodpressure.view.controls.CustomTextField;
import de.nortenia.kalenderbloodpressure.view.controls.CustomView;
import de.nortenia.kalenderbloodpressure.view.controls.ObservableScrollView;
import de.nortenia.kalenderbloodpressure.view.styles.Styles;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Implements the listener interfaces itself so that every control it builds can register this
 * instance; subclasses configure the screen by overriding baseTemplateLoadsBarLogin,
 * baseTemplateLoadsBarNavigation and baseTemplateGetTitle.
 */
public class ContainerBaseTemplate extends BaseView implements PropertyChangeListener, TextWatcher, View.OnFocusChangeListener, ICommand.ICommandListener {
    
    //Public enum
    public static enum ButtonColor {
        /**
         * Picks the background drawable and height in baseTemplateCreateButtonWithText: Empty,
         * Green, Red and Yellow keep the default button height, OvalGreen and OvalYellow triple it
         * and OvalRed quadruples it.
         */
        Empty,
        Green,
        Red,
        Yellow,
        OvalGreen,
        OvalRed,
        OvalYellow
    }
    
    /**
     * Assigned only in initialize; load, unload, dispose and click handling all dereference it, so
     * it must be set before any of them run.
     */
    protected ContainerBase _container;
    protected ObservableScrollView _viewScroll;
    protected CustomView _viewBarNavigationTop;
    protected CustomView _viewContent;
    protected Button _viewBarNavigationTopButtonBack;
    /**
     * Non-null only while the overlay is attached; baseTemplateStopBusyAnimation relies on its
     * child at index 1 being the spinner image.
     */
    protected CustomView _busyAnimation;
    /**
     * Set only when a CustomTextField gains focus and cleared whenever a watched view loses focus;
     * null means there is no keyboard to hide.
     */
    protected CustomTextField _textFieldCurrent;
    /**
     * Stays null unless baseTemplateLoadsBarLogin returns true; the whole bar is the login click
     * target.
     */
    protected CustomView _viewBarLoginTop;
    protected TextView _labelLogin;
    
    /**
     * The container goes to the BaseView constructor as its data; the _container field itself is
     * assigned only in initialize.
     */
    public ContainerBaseTemplate(ContainerBase container, Context context) {
        super(context, container);
    }
    
    @Override
    protected void initialize(Object data) {
        super.initialize(data);
        // Throws ClassCastException if data is not a ContainerBase; the load command runs only
        // when it exists and canExecute(null) is true.
        _container = (ContainerBase) data;
        if (_container.getCommandLoad() != null && _container.getCommandLoad().canExecute(null)) {
            _container.getCommandLoad().execute(null);
        }
    }
    
    @Override
    public void dispose() {
        // Guarded the same way as the load command in initialize, and runs before the base
        // teardown.
        if (_container.getCommandUnload() != null && _container.getCommandUnload().canExecute(null)) {
            _container.getCommandUnload().execute(null);
        }
        super.dispose();
    }
    
    @Override
    protected void updateState() {
        super.updateState();
    }
    
    @Override
    protected void buttonClicked(View button) {
        // Any click while a text field has focus first hides the keyboard, which also moves focus
        // off that field.
        super.buttonClicked(button);
        
        //Check current textfield
        if (_textFieldCurrent != null) {
            baseTemplateKeyboardHide();
        }
        
        //Button click animation
        ScaleAnimation animationClick = new ScaleAnimation(1f,0.95f,1f,0.95f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        // Shrinks the button to 95% around its centre over 100 ms; fillAfter is false, so the
        // button snaps back to full size when the animation ends.
        animationClick.setFillAfter(false);
        animationClick.setDuration(100);
        animationClick.setInterpolator(new LinearInterpolator());
        button.startAnimation(animationClick);
        
        // The back button exists only if the back command could execute when the navigation bar
        // was built.
        if (button == _viewBarNavigationTopButtonBack){
            _container.getCommandBack().execute(null);
        } else if (button == _viewBarLoginTop){
            if (_container.commandLogin.canExecute(null)) {
                _container.commandLogin.execute(null);
            }
        } 

    }
    
    @Override
    public void load() {
        super.load();
        // Registering on commandLogin routes its canExecute changes to commandCanExecuteChanged;
        // updateState then runs once so the view matches the current state.
        _container.addPropertyChangeListener(this);
        _container.commandLogin.setListener(this);
        updateState();
    }
    
    @Override
    public void show() {
        super.show();
    }
    
    @Override
    public void hide() {
        super.hide();
        // Does nothing when no text field has focus.
        baseTemplateKeyboardHide();
        
    }
    
    @Override
    public void unload() {
        // Removes both registrations made in load before the base unload runs.
        _container.removePropertyChangeListener(this);
        _container.commandLogin.setListener(null);
        super.unload();
    }
    
    @Override
    protected void loadView() {
        super.loadView();
        
        this.setBackgroundResource(R.mipmap.background_metal);

        // Ends up as the bottom edge of the lowest bar created. With a 40 px login bar and a 50 px
        // navigation bar, the navigation bar sits at y 40, so this becomes 90.
        int offsetNavigation = 0;
        if (baseTemplateLoadsBarLogin()) {
            baseTemplateCreateBarLoginTop();
            offsetNavigation = _viewBarLoginTop.getFrame().bottom();
        }
        
        if (baseTemplateLoadsBarNavigation()) {
            baseTemplateCreateBarNavigationTop();
            offsetNavigation = _viewBarNavigationTop.getFrame().bottom();
        }
        
        
        _viewScroll = new ObservableScrollView(this.getContext());
        // Inserting at index 0 draws the scroll view first, so the bars already added are drawn
        // over it.
        this.addView(_viewScroll, 0);
        
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.getBounds().width(), 0);
        layoutParams.topMargin = offsetNavigation;
        // The scroll view fills what is left below the bars; bounds height 800 with offset 90
        // gives 710.
        layoutParams.height = this.getBounds().height() - layoutParams.topMargin;
        _viewScroll.setLayoutParams(layoutParams);
        _viewScroll.setScrollbarFadingEnabled(false);
        _viewScroll.setVerticalFadingEdgeEnabled(false);
        _viewScroll.setVerticalScrollBarEnabled(false);
        _viewScroll.setHorizontalFadingEdgeEnabled(false);
        _viewScroll.setHorizontalScrollBarEnabled(false);
        _viewScroll.setPadding(0, 0, 0, 0);
        
        _viewContent = new CustomView(getContext());
        _viewScroll.addView(_viewContent);
        // The content view starts exactly the size of the scroll viewport, with a default bottom
        // margin as padding.
        _viewContent.setFrame(new CustomView.Rect(0, 0, _viewScroll.getLayoutParams().width, _viewScroll.getLayoutParams().height));
        _viewContent.setPadding(0, 0, 0, Styles.marginDefault());
        
    }

    /**
     * Hook for subclasses; by default no login bar is built.
     */
    protected boolean baseTemplateLoadsBarLogin() {
        return false;
    }
    
    private void baseTemplateCreateBarLoginTop() {
        //Create Login bar
        _viewBarLoginTop = new CustomView(this.getContext());
        addView(_viewBarLoginTop);
        // Starts at zero height and is resized to the measured label height below.
        _viewBarLoginTop.setFrame(new CustomView.Rect(0, 0, this.getBounds().width(), 0));
        _viewBarLoginTop.setBackgroundColor(Styles.colorGreen());
        
        _labelLogin = baseTemplateCreateLabel("MEASURE");
        _viewBarLoginTop.addView(_labelLogin);
        _labelLogin.setGravity(Gravity.RIGHT);
        _labelLogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, Styles.fontSizeSmall());
        _labelLogin.setTextColor(Styles.colorBackgroundDefault());
        
        // The label keeps the default label width (bounds width minus two margins), is moved right
        // by one margin and is measured for its height at that width.
        CustomView.Rect currentFrameLogin = CustomView.Rect.fromLayoutParams(_labelLogin.getLayoutParams());
        currentFrameLogin.size.height = customViewMeasureViewWithMaxWidth(_labelLogin, currentFrameLogin.width()).height;
        currentFrameLogin.origin.x = Styles.marginDefault();
        _labelLogin.setLayoutParams(currentFrameLogin.toLayoutParams());
        CustomView.Rect currentFrameView = _viewBarLoginTop.getFrame();
        currentFrameView.size.height = currentFrameLogin.height();
        _viewBarLoginTop.setFrame(currentFrameView);
        
        _viewBarLoginTop.setOnClickListener(this);

    }

    /**
     * Hook for subclasses; by default the navigation bar is built.
     */
    protected boolean baseTemplateLoadsBarNavigation() {
        return true;
    }
    
    private void baseTemplateCreateBarNavigationTop() {
        //Create navigation bar
        int offsetNavigation = 0;
        // Relies on loadView creating the login bar first, so the navigation bar is placed
        // directly under it.
        if (_viewBarLoginTop != null) {
            offsetNavigation = _viewBarLoginTop.getFrame().bottom();
        }
        
        _viewBarNavigationTop = new CustomView(this.getContext());
        this.addView(_viewBarNavigationTop);
        _viewBarNavigationTop.setFrame(new CustomView.Rect(0, offsetNavigation, this.getBounds().width(), Styles.heightButtonDefault()));
        _viewBarNavigationTop.setBackgroundResource(R.mipmap.navbar_bg);
        
        int offsetLabelTitle = Styles.marginSmall();
        // The back button and separator are decided once at build time; later changes to the back
        // command's canExecute do not add or remove them.
        if (this.getContainer().getCommandBack().canExecute(null)) {
            _viewBarNavigationTopButtonBack = baseTemplateCreateButtonWithImageId(R.mipmap.ic_action_back_white);
            _viewBarNavigationTop.addView(_viewBarNavigationTopButtonBack);
            CustomView.Rect currentFrame = CustomView.Rect.fromLayoutParams(_viewBarNavigationTopButtonBack.getLayoutParams());
            currentFrame.origin.x = Styles.marginSmall();
            // Centres the button vertically: a 50 px bar and a 30 px button give y 10.
            currentFrame.origin.y = (_viewBarNavigationTop.getFrame().height() - currentFrame.height()) / 2;
            _viewBarNavigationTopButtonBack.setLayoutParams(currentFrame.toLayoutParams());
            offsetLabelTitle = currentFrame.right();
            
            CustomView viewSeparator = new CustomView(this.getContext());
            _viewBarNavigationTop.addView(viewSeparator);
            viewSeparator.setBackgroundColor(Styles.colorBackgroundDefault());
            // The separator starts one small margin right of the button, is marginSeparator wide
            // and is inset by a small margin at top and bottom; the title then starts one small
            // margin after it.
            viewSeparator.setFrame(new CustomView.Rect(offsetLabelTitle + Styles.marginSmall(),Styles.marginSmall() , Styles.marginSeparator(), _viewBarNavigationTop.getBounds().height() - Styles.marginSmall() * 2));
            offsetLabelTitle = viewSeparator.getFrame().right() + Styles.marginSmall();
            
        }
        
        TextView labelTop = new TextView(this.getContext());
        _viewBarNavigationTop.addView(labelTop);
        labelTop.setTextColor(Styles.colorBackgroundDefault());
        labelTop.setTypeface(Styles.fontDefault());
        labelTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, Styles.fontSizeBig());
        labelTop.setGravity(Gravity.CENTER);
        labelTop.setMaxLines(2);
        labelTop.setText(baseTemplateGetTitle());
        // The title is inset by offsetLabelTitle on both sides so centred text stays centred on
        // the bar. Bar width 480 and offset 60 give x 60 and width 360; without a back button the
        // inset is marginSmall.
        labelTop.setLayoutParams(new CustomView.Rect(offsetLabelTitle, 0, _viewBarNavigationTop.getBounds().width() - offsetLabelTitle * 2, _viewBarNavigationTop.getBounds().height()).toLayoutParams());
        
    }

    
    /**
     * Registers this template as the click listener so the click reaches buttonClicked.
     */
    protected Button baseTemplateCreateButtonWithImageId(int imgId) {
        Button button = super.customViewCreateButtonWithImage(imgId);
        button.setOnClickListener(this);
        return button;
    }
    
    protected Button baseTemplateCreateButtonWithText(int text) {
        // The int overloads resolve string resource ids, and the overloads without a colour
        // default to Green.
        return baseTemplateCreateButtonWithText(this.getContext().getString(text), ButtonColor.Green);
    }
    
    protected Button baseTemplateCreateButtonWithText(int text, ButtonColor buttonColor) {
        return baseTemplateCreateButtonWithText(this.getContext().getString(text), buttonColor);
    }
    
    protected Button baseTemplateCreateButtonWithText(String text) {
        return baseTemplateCreateButtonWithText(text, ButtonColor.Green);
    }
    
    protected Button baseTemplateCreateButtonWithText(String text, ButtonColor buttonColor) {

        int buttonHeight = Styles.heightButtonDefault();
        // The green background also stands for the default branch.
        int buttonDrawable = R.mipmap.button_green_bg;
        switch (buttonColor) {
            case Empty: {
                buttonDrawable = R.mipmap.button_empty_bg;
                break;
            }
            case Green: {
                buttonDrawable = R.mipmap.button_green_bg;
                break;
            }
            case Red: {
                buttonDrawable = R.mipmap.button_red_bg;
                break;
            }
            case Yellow: {
                buttonDrawable = R.mipmap.button_yellow_bg;
                break;
            }
            case OvalGreen: {
                buttonDrawable = R.mipmap.button_oval_green;
                buttonHeight = Styles.heightButtonDefault() * 3;
                break;
            }
            case OvalRed: {
                buttonDrawable = R.mipmap.button_oval_red;
                buttonHeight = Styles.heightButtonDefault() * 4;
                break;
            }
            case OvalYellow: {
                buttonDrawable = R.mipmap.button_oval_yellow;
                buttonHeight = Styles.heightButtonDefault() * 3;
                break;
            }
            default:
                break;
        }
        
        Button button = super.customViewCreateButtonBigWithImage(buttonDrawable);
        // The button spans the full width minus one default margin on each side at y 0; callers
        // set its vertical position.
        button.setLayoutParams(new CustomView.Rect(Styles.marginDefault(), 0, this.getBounds().width() - Styles.marginDefault() * 2, buttonHeight).toLayoutParams());
        button.setText(text);
        button.setMaxLines(1);
        button.setTextColor(Styles.colorTextButton());
        button.setTypeface(Styles.fontBold());
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Styles.fontSizeBig());
        button.setPadding(Styles.marginDefault(), 0, Styles.marginDefault(), 0);
        button.setOnClickListener(this);
        return button;
    }
    
    protected CustomView baseTemplateCreateCustomImage(int imageId) {
        CustomView view = new CustomView(getContext());
        // The frame is as wide as the content area and three quarters as tall: width 400 gives
        // height 300.
        view.setFrame(new CustomView.Rect(Styles.marginDefault(), 0, this.getBounds().width() - Styles.marginDefault() * 2, (this.getBounds().width() - Styles.marginDefault() * 2) * 3 / 4));

        ImageView image = new ImageView(getContext());
        // The image is added at the frame's full width and height.
        view.addView(image, view.getBounds().width(), view.getBounds().height());
        image.setImageResource(imageId);

        
        return view;
    }
    
    protected CustomTextField baseTemplateAddTextFieldWithLabel(ViewGroup viewContainer, int label, int offset, int lines) {
        // A hint id of 0 means no hint is set.
        return baseTemplateAddTextFieldWithLabel(viewContainer, label, 0, offset, lines);
    }
    
    protected CustomTextField baseTemplateAddTextFieldWithLabel(ViewGroup viewContainer, int label, int hint, int offset, int lines) {
        TextView labelView = baseTemplateCreateLabel(this.getContext().getString(label));
        viewContainer.addView(labelView);
        // The label is shifted down by offset and the field is placed directly under the label's
        // bottom edge; only the field is returned, so callers lay out further rows from the
        // field's frame.
        CustomView.Rect frame = CustomView.Rect.fromLayoutParams(labelView.getLayoutParams()).offset(0, offset);
        labelView.setLayoutParams(frame.toLayoutParams());
        labelView.setPadding(Styles.marginDefault(), 0, 0, 0);
        labelView.setGravity(Gravity.LEFT);
        CustomTextField field = baseTemplateCreateCustomTextField(null, lines);
        viewContainer.addView(field);
        frame = CustomView.Rect.fromLayoutParams(field.getLayoutParams()).offset(0, frame.bottom());
        field.setLayoutParams(frame.toLayoutParams());
        if (hint != 0) {
            field.setHint(hint);
        }
        return field;
    }
    
    protected CustomTextField baseTemplateCreateCustomTextField(String text, int lines) {
        CustomTextField field = new CustomTextField(this.getContext());
        // The text parameter becomes the hint, not the content.
        field.setHint(text);
        field.setTypeface(Styles.fontDefault());
        field.setTextSize(TypedValue.COMPLEX_UNIT_PX, Styles.fontSizeMedium());
        field.setLines(lines);
        field.setPadding(Styles.marginDefault(), Styles.marginDefault(), Styles.marginDefault(), Styles.marginDefault());
        // The height is measured with the line count and padding already set, at content width.
        field.setLayoutParams(new CustomView.Rect(Styles.marginDefault(), 0,this.getBounds().width() - Styles.marginDefault() * 2, this.customViewMeasureViewWithMaxWidth(field, this.getBounds().width() - Styles.marginDefault() * 2).height).toLayoutParams());
        // These registrations are what keep _textFieldCurrent up to date and feed the TextWatcher
        // methods.
        field.setOnFocusChangeListener(this);
        field.addTextChangedListener(this);
        return field;
    }
    
    protected TextView baseTemplateCreateLabel(String text) {
        return baseTemplateCreateLabel(text, this.getBounds().width() - Styles.marginDefault() * 2);
    }
    
    protected TextView baseTemplateCreateLabel(String text, int width) {
        // Null is treated as empty text.
        if (text == null){
            text = "";
        }
        
        // Text is parsed as HTML, where raw newlines collapse to spaces, so they become <br>;
        // markup characters in text are interpreted as HTML too.
        text = text.replace("\n", "<br>");
        
        TextView label = new TextView(this.getContext());
        label.setTextColor(Styles.colorTextDefault());
        label.setTypeface(Styles.fontDefault());
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, Styles.fontSizeMedium());
        label.setGravity(Gravity.CENTER);
        label.setText(Html.fromHtml(text));
        // Height is measured for the given width, so wrapped text gets a taller label.
        label.setLayoutParams(new CustomView.Rect(0, 0, width, this.customViewMeasureViewWithMaxWidth(label, width).height).toLayoutParams());

        return label;
    }
    
    protected CustomView baseTemplateCreateCheckBoxWithLabel(String text, Object tag) {
        return this.baseTemplateCreateCheckBoxWithLabel(text, tag, false);
    }
    
    protected CustomView baseTemplateCreateCheckBoxWithLabel(String text, Object tag, boolean checked) {
        CustomView view = new CustomView(this.getContext());
        final CheckBox checkbox = new CheckBox(this.getContext());
        view.addView(checkbox);
        // The row's tag holds the CheckBox and the CheckBox's tag holds the caller's tag, so both
        // are reachable from the returned row.
        view.setTag(checkbox);
        checkbox.setTag(tag);
        checkbox.setChecked(checked);
        int heightCheckbox = this.customViewMeasureViewWithMaxWidth(checkbox, 0).height;
        // Label width leaves room for the checkbox and three default margins: left of the
        // checkbox, between the two, and at the right edge.
        TextView label = baseTemplateCreateLabel(text, this.getBounds().width() - Styles.marginDefault() * 3 - this.customViewMeasureViewWithMaxWidth(checkbox, 0).width);
        view.addView(label);
        label.setGravity(Gravity.LEFT);
        CustomView.Rect labelLayoutParams = CustomView.Rect.fromLayoutParams(label.getLayoutParams());
        int heightLabel = labelLayoutParams.height();
        
        // The row takes the taller child's height and the shorter one is centred vertically:
        // checkbox 48 and label 30 give a row of 48 with the label at y 9.
        int height = heightCheckbox > heightLabel ? heightCheckbox : heightLabel;
        
        CustomView.Rect checkboxFrame = new CustomView.Rect(Styles.marginDefault(), (height - heightCheckbox) / 2, this.customViewMeasureViewWithMaxWidth(checkbox, 0).width, heightCheckbox);
        checkbox.setLayoutParams(checkboxFrame.toLayoutParams());
        label.setLayoutParams(labelLayoutParams.offset(checkboxFrame.right() + Styles.marginDefault(), (height - heightLabel) / 2).toLayoutParams());
        view.setFrame(new CustomView.Rect(0, 0, this.getBounds().width(), height));
        
        return view;
    }
    
    protected void baseTemplateShowBusyAnimation(String busyMessage) {
        
        //If already showing -> Stop before
        if (_busyAnimation != null) {
            // Only one overlay exists at a time; a second call replaces the first.
            this.baseTemplateStopBusyAnimation();
        }
        
        int padding = Styles.ConvertDPToPX(50);
        
        //Background view
        _busyAnimation = new CustomView(getContext());
        this.addView(_busyAnimation);
        _busyAnimation.setBackgroundColor(Color.WHITE);

        //Label
        TextView labelBusy = new TextView(getContext());
        _busyAnimation.addView(labelBusy);
        labelBusy.setTextColor(Styles.colorTextDefault());
        labelBusy.setTypeface(Styles.fontDefault());
        labelBusy.setTextSize(TypedValue.COMPLEX_UNIT_PX, Styles.fontSizeBig());
        labelBusy.setGravity(Gravity.CENTER);
        labelBusy.setText(busyMessage);
        labelBusy.setMaxLines(1);
        CustomView.Rect labelBusyFrame = new CustomView.Rect(0, 0, this.customViewMeasureViewWithMaxWidth(labelBusy, 0).width, this.customViewMeasureViewWithMaxWidth(labelBusy, 0).height);
        
        //Image busy
        ImageView image = customViewCreateImageWithImage(R.mipmap.loading);
        _busyAnimation.addView(image);
        CustomView.Rect imageFrame = CustomView.Rect.fromLayoutParams(image.getLayoutParams());
        
        //Resize
        int width = labelBusyFrame.width() > imageFrame.width() ? labelBusyFrame.width() : imageFrame.width();
        width = width + padding * 2;
        
        
        labelBusyFrame = labelBusyFrame.offset((width - labelBusyFrame.width()) / 2, padding);
        labelBusy.setLayoutParams(labelBusyFrame.toLayoutParams());
        
        // The image goes one default margin under the label, and the overlay ends one padding
        // below the image.
        imageFrame = imageFrame.offset((width - imageFrame.width()) / 2, labelBusyFrame.bottom() + Styles.marginDefault());
        image.setLayoutParams(imageFrame.toLayoutParams());
        
        _busyAnimation.setFrame(new CustomView.Rect(0, 0, width, imageFrame.bottom() + padding));
        // Centres the overlay on this view.
        _busyAnimation.setCenter(this.getBounds().width() / 2, this.getBounds().height() /2);
        _busyAnimation.setBackgroundResource(R.mipmap.dialog_background_white);

        // Turns the image once around its centre every 3000 ms at constant speed and repeats
        // forever until cleared.
        RotateAnimation rotate = new RotateAnimation(0, 359, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setStartOffset(0);
        rotate.setDuration(3000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        image.startAnimation(rotate);

    }
    
    protected void baseTemplateStopBusyAnimation() {
        if (_busyAnimation == null) {
            return;
        }
        // Index 1 is the image because the label was added first; reordering the addView calls in
        // baseTemplateShowBusyAnimation would break this.
        _busyAnimation.getChildAt(1).clearAnimation();
        _busyAnimation.removeFromSuperview();
        _busyAnimation = null;
    }
    
    protected String baseTemplateGetTitle() {
        // By default the title is the runtime subclass's simple name.
        return this.getClass().getSimpleName();
    }
    
    /***
     * This method creates a rounded-corner image.
     */
    public BitmapDrawable baseTemplateGetRoundedCornerBitmapDrawable(BitmapDrawable bitmapDrawable, int pixels) {
        Bitmap bitmap = bitmapDrawable.getBitmap();
        // ARGB_8888 gives the output an alpha channel, so the clipped corners can stay
        // transparent.
        Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final android.graphics.Rect rect = new android.graphics.Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixels;

        paint.setAntiAlias(true);
        // Clears the output to transparent, then draws an opaque rounded rectangle with radius
        // pixels as a mask; only the paint's alpha matters for the result.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the mask already has alpha, so only the part of
        // the bitmap inside the rounded rectangle survives.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        
        return new BitmapDrawable(getResources(),outputBitmap);
        
    }
    
    //Helper
    protected boolean baseTemplateDoStringDiffer(String source, String target) {
        // Null and empty count as the same value: (null, "") gives false, ("a", null) gives true,
        // ("a", "a") gives false and ("a", "b") gives true.
        if ((source == null || source.length() == 0) && (target == null || target.length() == 0)) {
            return false;
        }
        
        if (source != null && source.length() != 0 && target != null && target.length() != 0) {
            return !source.equals(target);
        }

        return true;
    }
    
    protected void baseTemplateKeyboardHide() {
        if (_textFieldCurrent == null) {
            return;
        }
        // Hides the keyboard through the focused field's window token.
        InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(_textFieldCurrent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // Making this view focusable and requesting focus takes focus from the field, which fires
        // onFocusChange and clears _textFieldCurrent.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();

    }
    
    protected void baseTemplateKeyboardShow(final EditText finalEditText) {
        //show keyboard manually
        finalEditText.postDelayed(new Runnable(){
             public void run() {
                 finalEditText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                 finalEditText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
              }}, 100);      
    }
    
    @Override
    public void baseViewKeyboardDidShowWithHeight(int height) {
        super.baseViewKeyboardDidShowWithHeight(height);
        // Shrinks the scroll view by the keyboard height (710 minus 300 gives 410); the hide
        // callback adds it back, so show and hide calls must pair with equal heights or the height
        // drifts.
        if (this.baseViewHandlesKeyboard() && _viewScroll != null){
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) _viewScroll.getLayoutParams();
            layoutParams.height = layoutParams.height - height;
            _viewScroll.setLayoutParams(layoutParams);
        }
    }
    
    @Override
    public void baseViewKeyboardDidHideWithHeight(int height) {
        super.baseViewKeyboardDidHideWithHeight(height);
        if (this.baseViewHandlesKeyboard() && _viewScroll != null){
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) _viewScroll.getLayoutParams();
            layoutParams.height = layoutParams.height + height;
            _viewScroll.setLayoutParams(layoutParams);
        }
    }
    
    
    //<--implements PropertyChangeListener-->
    @Override
    public void propertyChange(PropertyChangeEvent e) {
        // Ignores events from any source other than this template's container.
        if (e.getSource() != this._container){
            return;
        }
        // Loading and busy both show the same saving message; either flag turning false removes
        // the overlay.
        if (e.getPropertyName().equals(ContainerBase.PropertyIsLoading)){
            if (_container.getIsLoading()) {
                baseTemplateShowBusyAnimation(getResources().getString(R.string.NetworkSaving));
            } else {
                baseTemplateStopBusyAnimation();
            }
        }else if (e.getPropertyName().equals(ContainerBase.PropertyIsBusy)) {
            if (_container.getIsBusy()){
                baseTemplateShowBusyAnimation(getResources().getString(R.string.NetworkSaving));
            } else {
                baseTemplateStopBusyAnimation();
            }
        }
    }
  //</--implements PropertyChangeListener-->
    
  //<--implements OnFocusChangeListener -->
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Losing focus clears the field for any view, while gaining focus is tracked only for
        // CustomTextField instances.
        if (hasFocus == false){
            _textFieldCurrent = null;
        }else {
            if (view != null && (view instanceof CustomTextField) == false){
                return;
            }
            _textFieldCurrent = (CustomTextField) view;
        }
    }
  //</--implements OnFocusChangeListener-->
    
  //<--implements TextWatcher-->
    @Override
    public void afterTextChanged(Editable s) {
        //Nothing to do
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //Nothing to do
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      //Nothing to do
    }
  //</--implements TextWatcher-->

    @Override
    public void commandCanExecuteChanged(ICommand command) {
        // A canExecute change on any command this template listens to triggers a full updateState.
        updateState();
    }
    
    /**
     * Returns null until initialize has run.
     */
    public ContainerBase getContainer() {
        return _container;
    }
}
