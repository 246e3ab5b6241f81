package com.caltevik.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.caltevik.android.R;

import java.util.ArrayList;
import java.util.List;


/**
 * A view containing a row of star icons that can be tapped to adjust the set rating.
 */
public class StarView extends View {

    /**
     * Drawable state sets passed to setState for unfilled and filled stars; the one drawable is
     * switched between them per star.
     */
    private final int[] emptyState = new int[0];
    private final int[] selectedState = new int[] {android.R.attr.state_selected};

    private Drawable starDrawable;
    private int starCount;
    private int rating;
    /**
     * Rating shown while a finger is down. It only becomes the committed rating on ACTION_UP over
     * the same star.
     */
    private int tempRating;

    private List<Rect> starBounds;

    private OnRatingChangedListener ratingListener;

    public StarView(Context context) {
        this(context, null);
    }

    public StarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.StarView,
                defStyle, 0);

        starDrawable = attributes.getDrawable(R.styleable.StarView_star);
        if (starDrawable == null) {
            Drawable defaultDrawable = context.getResources().getDrawable(R.drawable.ic_rating_star);
            starDrawable = defaultDrawable;
        }
        // Defaults are five stars and a rating of zero when the attributes are absent.
        starCount = attributes.getInt(R.styleable.StarView_starCount, 5);
        rating = attributes.getInt(R.styleable.StarView_rating, 0);
        tempRating = rating;

        attributes.recycle();

        // Make sure this view receives touch events
        setClickable(true);
    }

    /**
     * Gets the number of stars configured for this view.
     */
    public int getStarCount() {
        return starCount;
    }

    /**
     * Sets the number of stars to display in this view.
     */
    public void setStarCount(int starCount) {
        this.starCount = starCount;
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        requestLayout();
        invalidate();
    }

    /**
     * Updates the rating shown by this view.
     */
    public void setRating(int rating) {
        // onDraw draws from tempRating, so it is updated too; otherwise the new rating would not
        // show until the next touch. The listener is not notified here.
        this.tempRating = rating;
        this.rating = rating;
        invalidate();
    }

    /**
     * Gets the current rating set for this view.
     */
    public int getRating() {
        return this.rating;
    }

    /**
     * Sets the drawable used to display each star in this view.
     */
    public void setStar(Drawable drawable) {
        starDrawable = drawable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The desired width is sum of the widths of each of the stars
        int desiredWidth = getContentWidth() + getPaddingLeft() + getPaddingRight();
        int desiredHeight = starDrawable.getIntrinsicHeight() + getPaddingTop() + getPaddingBottom();

        // Now try to prevent the desired size from exceeding the available space
        int specHMode = MeasureSpec.getMode(widthMeasureSpec);
        int specWSize = MeasureSpec.getSize(widthMeasureSpec);

        int specVMode = MeasureSpec.getMode(heightMeasureSpec);
        int specHSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        if (specHMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            width = specWSize;
        } else if (specHMode == MeasureSpec.AT_MOST) {
            // Limit the desired size
            width = Math.min(desiredWidth, specWSize);
        } else {
            // We can be whatever we want
            width = desiredWidth;
        }

        int height;
        if (specVMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            height = specHSize;
        } else if (specVMode == MeasureSpec.AT_MOST) {
            // Limit the desired size
            height = Math.min(desiredHeight, specHSize);
        } else {
            // We can be whatever we want
            height = desiredHeight;
        }

        // Push it back out
        setMeasuredDimension(width, height);
    }

    private int getContentWidth() {
        // Width of all stars laid edge to edge, e.g. a 48px star times 5 stars gives 240px.
        return starDrawable.getIntrinsicWidth() * getStarCount();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Store the bounds for each star so it can be tapped
        starBounds = new ArrayList<Rect>();

        final int availWidth  = getWidth()  - getPaddingLeft() - getPaddingRight();
        final int availHeight = getHeight() - getPaddingTop()  - getPaddingBottom();

        // Centres the stars vertically; when the view is shorter than a star, top lands above the
        // top padding.
        int top = getPaddingTop() + (availHeight - starDrawable.getIntrinsicHeight()) / 2;

        // Set the bounds for each of the stars
        if (starCount > 1) {
            // Spreads the stars so the first starts at the left padding and the last ends at the
            // right padding. E.g. availWidth 300, star 60, 5 stars gives increment (300 - 60) / 4
            // = 60 and lefts 0, 60, 120, 180, 240. Integer division can leave a few pixels on the
            // right.
            int increment = (availWidth - starDrawable.getIntrinsicWidth()) / (starCount - 1);

            for (int i = 0; i < starCount; i++) {
                int left = getPaddingLeft() + (i * increment);
                starBounds.add(new Rect(left,
                                        top,
                                        left + starDrawable.getIntrinsicWidth(),
                                        top + starDrawable.getIntrinsicHeight()));
            }
        } else if (starCount == 1) {
            // Center the star only if we have one
            int left = getPaddingLeft() + (availWidth - starDrawable.getIntrinsicWidth()) / 2;
            starBounds.add(new Rect(left,
                                    top,
                                    left + starDrawable.getIntrinsicWidth(),
                                    top + starDrawable.getIntrinsicHeight()));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // starBounds stays null until the first onSizeChanged.
        if (starBounds != null) {
            for (int i = 0; i < starBounds.size(); i++) {
                starDrawable.setBounds(starBounds.get(i));
                // Stars with an index below tempRating are filled, e.g. tempRating 3 fills stars
                // 0, 1 and 2.
                if (i < tempRating) {
                    starDrawable.setState(selectedState);
                } else {
                    starDrawable.setState(emptyState);
                }
                starDrawable.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();

        // Check the bounds for all elements to see if it is inside
        for (int i = starBounds.size() - 1; i >= 0; i--) {
            if (starBounds.get(i).contains((int) event.getX(), (int) event.getY())) {
                // Ratings are 1-based; 0 means no star.
                tempRating = i+1;
                invalidate();
                break;
            }
        }

        switch (action) {
            case MotionEvent.ACTION_UP:
                // Make sure we're still on the star that was pressed
                if (tempRating > 0
                        && starBounds.get(tempRating - 1).contains((int) event.getX(), (int) event.getY())) {
                    // Notify listeners that the rating has changed
                    rating = tempRating;
                    notifyRatingChanged();
                }
                // No break here since we do the same for a cancellation case!
            case MotionEvent.ACTION_CANCEL:
                // Reset the rating to the original (used when the user is selecting a rating)
                tempRating = rating;
                invalidate();
                break;
        }

        // Returning true for every action keeps MOVE, UP and CANCEL events coming after DOWN.
        return true;
    }

    /**
     * Register a listener to be notified whenever a new rating is set.
     */
    public void setOnRatingChangedListener(OnRatingChangedListener listener) {
        this.ratingListener = listener;
    }

    /**
     * Only a completed tap in onTouchEvent reaches the listener.
     */
    private void notifyRatingChanged() {
        if (ratingListener != null) {
            ratingListener.onRatingChanged(this, rating);
        }
    }

    public interface OnRatingChangedListener {
        void onRatingChanged(StarView view, int rating);
    }

}
