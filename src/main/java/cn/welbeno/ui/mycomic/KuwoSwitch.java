/*
 * A two-state switch drawn at the right end of a CompoundButton. Its track drawable is picked
 * between an on and an off image by which half the thumb sits in, and a thumb drawable slides
 * across it when dragged. onMeasure reads intrinsic sizes from the drawables, onLayout places the
 * track by vertical gravity and snaps the thumb to the checked end, and onDraw paints the track
 * and a clipped thumb at thumbPosition. A touch passes through three modes: idle, pressed on the
 * thumb, and dragging once it moves past the touch slop. Releasing a drag picks the new state from
 * the fling velocity or, if the release is slow, from the thumb's position.
 */
package cn.welbeno.ui.mycomic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import cn.welbeno.comicbang.R;
import cn.welbeno.comicbang.StyleableIds;

public class KuwoSwitch extends CompoundButton {
	/**
	 * Merged into the drawable state while checked, so the drawables can show their checked look.
	 */
	private static final int[] CHECKED_STATE_SET = {
        android.R.attr.state_checked
    };

    private Drawable thumbDrawable;
    /**
     * The thumb's offset in pixels from the track's left, from 0 when unchecked up to
     * getThumbScrollRange() when checked.
     */
    private float thumbPosition;
    /**
     * switchWidth and switchHeight are the intrinsic size of the current track drawable, read in
     * onMeasure.
     */
    private int switchWidth;
    private int switchHeight;
    private int thumbWidth; // Does not include padding

	/**
	 * Track bounds in view coordinates, set in onLayout and used for drawing and hit testing.
	 */
	private int trackTop;
	private int trackLeft;
	private int trackBottom;
	private int trackRight;
    
    private int minFlingVelocity;

    private TextPaint textPaint;
    private ColorStateList textColors;
    private int textGap;
    
    /**
     * Obtained once and fed every touch event; it is cleared only when a touch ends without a
     * drag.
     */
    private VelocityTracker velocityTracker = VelocityTracker.obtain();
    /**
     * 0 is idle, 1 means pressed on the thumb but not yet moved past touchSlop, and 2 means
     * dragging.
     */
    private int touchMode;
    private int touchSlop;
    private float touchDownX;
    private float touchDownY;
    
    /**
     * A scratch rect shared for drawable paddings; each use refills it first through getPadding.
     */
    private final Rect contentPadding = new Rect();
    
	private Drawable trackOnDrawable;
	private Drawable trackOffDrawable;
	private Context context;

    public KuwoSwitch(Context context) {
        this(context, null);
        this.context=context;
    }

    public KuwoSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.switchStyle);
        this.context=context;
    }

    public KuwoSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = getResources().getDisplayMetrics().density;

        // Index 0 supplies the thumb, indexes 1 and 2 the on and off tracks, index 8 the gap
        // before the text, and index 6 an optional text appearance, where a resource id of 0 means
        // none.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.Switch, defStyle, 0);
        thumbDrawable = a.getDrawable(0);
        trackOnDrawable= a.getDrawable(1);
        trackOffDrawable= a.getDrawable(2);
        textGap = a.getDimensionPixelSize(8, 0);
        
        final int appearance = a.getResourceId(6, 0);
        if (appearance != 0) {
            setSwitchTextAppearance(context, appearance);
        }
        a.recycle();

        final ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        minFlingVelocity = config.getScaledMinimumFlingVelocity();
        
        // The checked value is applied before measurement, so onLayout sets thumbPosition again
        // once sizes are known.
        refreshDrawableState();
        setChecked(isChecked());
    }
    
    private void applyTextStyle(int typefaceIndex, int textStyle) {
        // Indexes 1 to 3 pick sans serif, serif or monospace; any other value leaves tf null,
        // which setSwitchTypeface(Typeface, int) resolves from the style alone.
        Typeface tf = null;
        switch (typefaceIndex) {
        case 1:
            tf = Typeface.SANS_SERIF;
            break;

        case 2:
            tf = Typeface.SERIF;
            break;

        case 3:
            tf = Typeface.MONOSPACE;
            break;
        }

        setSwitchTypeface(tf, textStyle);
    }
    
    private void cancelTouch(MotionEvent event) {
        // Passes a cancel copy of the event to the base class so its press tracking ends without a
        // click; the copy is recycled afterwards.
        final MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }
    
    private void animateTo(boolean checkState) {
    	setChecked(checkState);
    }
    
    /**
     * Hit area is the thumb's bounds, including its padding, widened by touchSlop on every side.
     * Example: trackLeft 100, position 20.4, slop 8 gives a left edge of 100 + 20 - 8 = 112.
     */
    private boolean hitThumb(float x, float y) {
        thumbDrawable.getPadding(contentPadding);
        
    	final int thumbTop = this.trackTop - touchSlop;
    	final int thumbLeft = this.trackLeft + (int) (thumbPosition + 0.5f) - touchSlop;
    	// thumbLeft already has the slop taken off, so the right edge adds it twice.
    	final int thumbRight = thumbWidth + thumbLeft +
                contentPadding.left + contentPadding.right + touchSlop * 2;
        final int thumbBottom = this.trackBottom + touchSlop;
    	
        return x > thumbLeft && x < thumbRight && y > thumbTop && y < thumbBottom;
    }
    
    private void handleTouchUp(MotionEvent event){
    	final boolean commitChange;
    	// Reset first, so the next touch starts idle whatever the outcome.
    	touchMode = 0;
    	
    	// Only a real release on an enabled switch commits a new state; a cancel, or a disabled
    	// view, snaps back to the current state.
    	if(event.getAction() == MotionEvent.ACTION_UP && isEnabled()){
    		commitChange = true;
    	}else{
    		commitChange = false;
    	}
    	
    	cancelTouch(event);
    	
    	if(commitChange){
    		boolean newState;
    		
    		// Units of 1000 give pixels per second, which is the unit of the scaled minimum fling
    		// velocity. For example, with a minimum of 100, +900 px/s flings to checked and -900
    		// flings to unchecked.
    		velocityTracker.computeCurrentVelocity(1000);
    		final float xVelocity = velocityTracker.getXVelocity();
    		if(Math.abs(xVelocity) > minFlingVelocity){
    			newState = xVelocity  > 0;
    		}else{
    			// A slow release settles by position: a thumb at or past half the range becomes
    			// checked.
    			newState = getTargetCheckedState();
    		}
    		animateTo(newState);
    	}else{
    		animateTo(isChecked());
    	}
    }
    
    private boolean getTargetCheckedState(){
    	// The half is integer division: a range of 41 gives 20, so a thumb at 20.0 counts as
    	// checked.
    	return thumbPosition >= getThumbScrollRange() / 2;
    }

    private int getThumbScrollRange() {
         // Without an on track there is no range, and thumbPosition stays 0 in both states.
         if (trackOnDrawable== null) {
             return 0;
         }
         trackOnDrawable.getPadding(contentPadding);
         // The range uses the on track's padding even while the off track is shown; for example,
         // width 100, thumb 40 and padding 5 and 5 give 50.
         return switchWidth - thumbWidth
                 - contentPadding.left - contentPadding.right;
     }

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		
		int[] myDrawableState = getDrawableState();
		
		if(thumbDrawable != null){
			thumbDrawable.setState(myDrawableState);
		}
		
		// Only the track that matches the thumb's current side receives the new state.
		final Drawable trackDrawable = getTargetCheckedState()
				? trackOnDrawable : trackOffDrawable;
		
		if(trackDrawable != null){
			trackDrawable.setState(myDrawableState);
		}
		
		invalidate();
	}
	
	@Override
	public int getCompoundPaddingRight() {
		// Reserves room for the switch at the right of the text, plus textGap only when there is
		// text, so the base class lays the text out to its left.
		int padding = super.getCompoundPaddingRight() + switchWidth;
        if (!TextUtils.isEmpty(getText())) {
            padding += textGap;
        }
        return padding;
	}

	 @Override
     protected int[] onCreateDrawableState(int extraSpace) {
         // One extra slot leaves room for the checked state merged below.
         final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
         if (isChecked()) {
             mergeDrawableStates(drawableState, CHECKED_STATE_SET);
         }
         return drawableState;
     }

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int left;
		int right;
		
		final int top = trackTop;
		final int bottom = trackBottom;
		
		left = trackLeft;
		right = trackRight;
		
		// The track follows the thumb's side, not isChecked, so it flips mid-drag as the thumb
		// crosses the half-way point.
		final Drawable trackDrawable = ((getTargetCheckedState())
				?  trackOnDrawable :  trackOffDrawable);
		trackDrawable.setBounds(left, top, right, bottom);
		
		trackDrawable.draw(canvas);
		
		canvas.save();

		// Clips to the track's inner area, so the thumb never draws over the track's padding.
		trackDrawable.getPadding(contentPadding);
		
		left += contentPadding.left;
		
		canvas.clipRect(left, top, right - contentPadding.right, bottom);
		
		final Drawable thumbDrawable=this.thumbDrawable;
		thumbDrawable.getPadding(contentPadding);

		// The thumb spans thumbWidth plus its own padding on each side; for example, left 105,
		// thumb padding 3, position 20.4 and width 40 give bounds 122 to 168.
		final int thumbLeft = left - contentPadding.left + (int) (thumbPosition + 0.5f);
		final int thumbRight = left + (int)(thumbPosition + 0.5f) + thumbWidth + contentPadding.right;
		thumbDrawable.setBounds(thumbLeft, top, thumbRight, bottom);
		thumbDrawable.draw(canvas);
		
		if (textColors != null) {
            textPaint.setColor(textColors.getColorForState(
                    getDrawableState(), textColors.getDefaultColor()));
        }
        textPaint.drawableState = getDrawableState();
        
        canvas.restore();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		final int switchRight = getWidth() - getPaddingRight();
		final int switchLeft = switchRight - switchWidth;

		// Re-seats the thumb at the end matching isChecked now that the sizes are known.
		thumbPosition = isChecked() ? getThumbScrollRange() : 0;
		
		int switchTop;
        int switchBottom;
        // When no vertical gravity is set, the default case falls through to TOP. For
        // CENTER_VERTICAL with padding 4 and 4, height 60 and switch height 30, the top is (4 + 60
        // - 4) / 2 - 15 = 15.
        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            default:
            case Gravity.TOP:
                switchTop = getPaddingTop();
                switchBottom = switchTop + switchHeight;
                break;

            case Gravity.CENTER_VERTICAL:
                switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2 -
                        switchHeight / 2;
                switchBottom = switchTop + switchHeight;
                break;

            case Gravity.BOTTOM:
                switchBottom = getHeight() - getPaddingBottom();
                switchTop = switchBottom - switchHeight;
                break;
        }
        
        trackLeft = switchLeft;
        trackTop = switchTop;
        trackBottom = switchBottom;
        trackRight = switchRight;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sizes come from whichever track the thumb's side picks, and thumbWidth is the thumb's
		// intrinsic width.
		Drawable drawable = (getTargetCheckedState()
				?  trackOnDrawable :  trackOffDrawable);
		int drawableHeight = drawable.getIntrinsicHeight();
		thumbWidth = thumbDrawable.getIntrinsicWidth();
		
		switchWidth=drawable.getIntrinsicWidth();
		switchHeight=drawable.getIntrinsicHeight();
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// The view is never measured shorter than the track; its width is left to the base
		// measure.
		if(getMeasuredHeight() < drawableHeight){
			setMeasuredDimension(getMeasuredWidth(), drawableHeight);
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		velocityTracker.addMovement(event);
		// getActionMasked exists from API 8; older versions fall back to getAction.
		final int action = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ?
		          event.getActionMasked() : event.getAction();
		switch(action){
		case MotionEvent.ACTION_DOWN:{
			final float x = event.getX();
			final float y = event.getY();
			// A press outside the thumb leaves touchMode at 0, so the base class handles it as a
			// plain tap, which toggles the button.
			if(isEnabled() && hitThumb(x,y)){
				touchMode = 1;
				touchDownX=x;
				touchDownY=y;
			}
			break;
		}
		
		case MotionEvent.ACTION_MOVE:{
			switch(touchMode){
			case 1:{
				final float x = event.getX();
				final float y = event.getY();
				final float dx = Math.abs(x - touchDownX);
				final float dy = Math.abs(y - touchDownY);
				// Past the slop the touch becomes a drag. The parent is stopped from intercepting
				// it, so an enclosing scroller does not take it, and the origin is reset so the
				// thumb moves from this point.
				if(dx > touchSlop || dy >touchSlop){
					touchMode = 2;
					getParent().requestDisallowInterceptTouchEvent(true);
					touchDownX=x;
					touchDownY=y;
					return true;
				}
				break;
			}
			
			case 2:{
				final float x= event.getX();
				// Moves by the finger's travel since the last event, clamped to the track; for
				// example, position 10, delta 15 and range 50 give 25, while a delta of -20 gives
				// 0.
				final float newPos = Math.max(0, Math.min(x - touchDownX + thumbPosition,
                        getThumbScrollRange()));
				if (newPos != thumbPosition) {
	                 thumbPosition = newPos;
	                 touchDownX = x;
	                 invalidate();
	             }
				 // Drag moves are consumed, so the base class never sees them.
				 return true;
			}
			}
			break;
		}
		
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL : {
			// A finished drag is settled by handleTouchUp and consumed; any other release reaches
			// the base class, which may toggle on a tap.
			if(touchMode==2){
				handleTouchUp(event);
				return true;
			}
			touchMode=0;
			velocityTracker.clear();
			break;
		}
		}
		
		return super.onTouchEvent(event);
	}

	@Override
	public void setChecked(boolean checked) {
		// The thumb jumps straight to the end; animateTo only calls this. It moves first, so the
		// state refresh in super.setChecked picks the track by the new position.
		thumbPosition=checked? getThumbScrollRange():0;
		super.setChecked(checked);
		invalidate();
	}

	public void setSwitchTextAppearance(Context context, int resid) {
		this.context = context;
		TypedArray appearance =
                context.obtainStyledAttributes(resid, StyleableIds.TextAppearance);

    ColorStateList colors;
    int textSize;

    colors = appearance.getColorStateList(0);
    if (colors != null) {
        textColors = colors;
    } else {
        // If the appearance has no colour list, the button's own text colours are used.
        textColors = getTextColors();
    }

    textSize = appearance.getDimensionPixelSize(1, 0);
    // A size of 0 means the appearance sets none, and layout is requested only when the size
    // actually changes.
    if (textSize != 0) {
        if (textSize != textPaint.getTextSize()) {
            textPaint.setTextSize(textSize);
            requestLayout();
        }
    }

    // Index 3 picks the typeface family and index 2 the style; a missing value of -1 leads to no
    // typeface and no style.
    applyTextStyle(appearance.getInt(3, -1), appearance.getInt(2, -1));
    appearance.recycle();
	}
	
	public void setSwitchTypeface(Typeface tf) {
	    // This is a reference comparison, so only a different Typeface object triggers a new
	    // layout.
	    if (textPaint.getTypeface() != tf) {
	        textPaint.setTypeface(tf);
	
	        requestLayout();
	        invalidate();
	    }
	}

	public void setSwitchTypeface(Typeface tf, int style) {
		if (style > 0) {
	        Typeface typeface;
	        if (tf == null) {
	            typeface = Typeface.defaultFromStyle(style);
	        } else {
	            typeface = Typeface.create(tf, style);
	        }
	
	        setSwitchTypeface(typeface);
	        // now compute what (if any) algorithmic styling is needed
	        int typefaceStyle = typeface != null ? typeface.getStyle() : 0;
	        // Styles the chosen typeface lacks are faked: bold with fake bold, italic with a -0.25
	        // skew. For example, asking for BOLD_ITALIC on a face that has only BOLD leaves need =
	        // ITALIC.
	        int need = style & ~typefaceStyle;
	        textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
	        textPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0);
	    } else {
	        textPaint.setFakeBoldText(false);
	        textPaint.setTextSkewX(0);
	        setSwitchTypeface(tf);
	    }
	}
	
	@Override
	protected boolean verifyDrawable(Drawable who) {
		final Drawable trackDrawable=(getTargetCheckedState()?trackOnDrawable:trackOffDrawable);
		// Declares the thumb and the currently chosen track as this view's drawables, so their
		// invalidations redraw the switch.
		return super.verifyDrawable(who) || who == thumbDrawable || who == trackDrawable;
	}
}
