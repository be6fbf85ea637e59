/*
 * Renders text in a custom typeface, applies emoji processing to its text, caps compound drawable
 * sizes, and can optionally split its text into lines with roughly equal word counts. The
 * constructor reads the styled attributes, sets the drawable size limits and the emoji
 * transformation through initAttributes, then applies a font. onMeasure does the line balancing
 * after the normal measure pass by calling setText with the rebalanced text. adjustDrawableBounds
 * rescales the compound drawables whenever new drawables are set.
 */
package via.rider.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;
import androidx.emoji.widget.EmojiTextViewHelper;

import java.util.Objects;

import pickup.carts.R;

import via.rider.StyleableIds;
import via.rider.listeners.BoundsListener;
import via.rider.util.TypefaceUtils;

/**
 * TextView which uses a default custom TTF for its rendering.
 */
public class CustomTextView extends AppCompatTextView {
	
	/**
	 * Makes sure updateTransformationMethod runs only once, even if initAttributes is called
	 * again.
	 */
	private boolean transformationInitialized;
	
	/**
	 * Created on first use by getEmojiTextViewHelper, so the emoji overrides below never work on a
	 * null helper.
	 */
	@Nullable
	private EmojiTextViewHelper emojiHelper;

	/**
	 * Optional; onSizeChanged skips the callback while this is null.
	 */
	private BoundsListener sizeChangeListener;

	/**
	 * Plain integer set and read by callers through setViewState and getViewState; nothing else in
	 * this class reads it.
	 */
	private int viewState = 0;

	public CustomTextView(final Context context) {
		this(context, null);
	}

	public CustomTextView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The other two constructors delegate here, so every instance reads its attributes and gets a
	 * font from this path.
	 */
	public CustomTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(context, attrs, defStyleAttr, 0);

		String fontId = null;
		if(attrs != null) {
			final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableIds.CustomFontView);
			// Index 0 of CustomFontView holds the font identifier and index 2 the balance flag;
			// balanceText stays false when there are no attributes.
			fontId = (String) typedArray.getText(0);
			balanceText = typedArray.getBoolean(2, false);
			typedArray.recycle();
		}

		// A font that is missing or empty falls back to the typeface_thin string resource.
		if(TextUtils.isEmpty(fontId)) {
			fontId = context.getString(R.string.typeface_thin);
		}
		applyFont(fontId);
	}
	
	@NonNull
	private EmojiTextViewHelper getEmojiTextViewHelper() {
		if (emojiHelper == null) {
			emojiHelper = new EmojiTextViewHelper(this);
		}
		return emojiHelper;
	}

	protected void initAttributes(
			@NonNull final Context context,
			@Nullable final AttributeSet attrs,
			final int defStyleAttr,
			final int defStyleRes) {
		if (!transformationInitialized) {
			transformationInitialized = true;
			getEmojiTextViewHelper().updateTransformationMethod();
		}

		final TypedArray typedArray = context.obtainStyledAttributes(
				attrs,
				StyleableIds.TextViewDrawableSize, defStyleAttr, defStyleRes);

		try {
			// -1 marks a limit that is not set, and adjustDrawableBounds ignores any limit that is
			// not positive.
			maxDrawableWidth = typedArray.getDimensionPixelSize(1, -1);

			maxDrawableHeight = typedArray.getDimensionPixelSize(0, -1);
		} finally {
			typedArray.recycle();
		}

		// Only rescales drawables when at least one limit is positive.
		if (maxDrawableWidth > 0 || maxDrawableHeight > 0) {
			adjustDrawableBounds();
		}
	}

	/**
	 * Applies the provided font to the view.
	 * @param typeface font identifier.
	 */
	public void applyFont(final String typeface) {
		// Skipped in the layout editor's edit mode and for a null identifier.
		if(typeface != null && !isInEditMode()) {
			TypefaceUtils.applyTypeface(getContext(), typeface, this);
		}
	}

	/**
	 * @return View state.
	 */
	public int getViewState() {
		return viewState;
	}

	private boolean balanceText;
	private int maxDrawableWidth;
	private int maxDrawableHeight;
	/**
	 * The text last balanced, with its newlines removed, so the next measure can tell whether the
	 * text really changed.
	 */
	private CharSequence lastMeasuredText;
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final CharSequence charSequence = getText();
		// Balances only when the flag is set, the newline-free text differs from the last balanced
		// text, and the view has a measured width.
		if (balanceText && charSequence != null && !Objects.equals(lastMeasuredText, charSequence.toString().replace("\n", "")) && getMeasuredWidth() > 0) {
			lastMeasuredText = charSequence.toString().replace("\n", "");
			double lines = 0;
			// Counts how many lines the text needs at the available width, which is the measured
			// width minus start and end padding. Each breakText call takes as many characters of
			// the rest as fit on one line.
			for (int i = 0; i < lastMeasuredText.length(); ) {
				final int count = getPaint().breakText(lastMeasuredText.toString().substring(i, lastMeasuredText.length()), true, getMeasuredWidth() - getPaddingStart() - getPaddingEnd(), null);
				// Stops counting if not even one character fits, which avoids an endless loop.
				if (count <= 0) {
					break;
				}
				i += count;
				lines += 1;
			}
			String[] words = lastMeasuredText.toString().trim().split("\\s+");
			if (lines > 0) {
				// Because lines is a double, this is a floating-point division. For example, 7
				// words over 3 lines gives 2.33, rounded up to 3, so the lines hold 3, 3 and 1
				// words.
				int numberOfWordsPerLine = (int) Math.ceil(words.length / lines);
				if (numberOfWordsPerLine > 0) {
					StringBuilder text = new StringBuilder();
					int wordsPerLine = 0;
					for (String word : words) {
						// Starts a new line once the current line holds numberOfWordsPerLine
						// words.
						if (wordsPerLine == numberOfWordsPerLine) {
							text.append("\n");
							wordsPerLine = 0;
						}
						text.append(" ").append(word);
						wordsPerLine++;
					}
					// If the original words were separated by single spaces, this text with its
					// newlines removed equals lastMeasuredText, so the measure that follows does
					// not balance the text again.
					setText(text.toString().trim());
				}
			}
		}
	}

	public void setSizeChangeListener(BoundsListener listener) {
		sizeChangeListener = listener;
	}
	
	@Override
	protected void onSizeChanged(int width, int height, int old_width, int old_height) {
		super.onSizeChanged(width, height, old_width, old_height);
		// Reads the field once, so the null check and the call use the same listener.
		BoundsListener sizeChangeListener = this.sizeChangeListener;
		if (sizeChangeListener != null) {
			sizeChangeListener.onPaddingChanged(width, height, old_width, old_height);
		}
	}
	
	@Override
	public void setAllCaps(boolean allCaps) {
		super.setAllCaps(allCaps);
		// Passes the caps setting to the emoji helper so emoji processing and the caps
		// transformation stay consistent.
		getEmojiTextViewHelper().setAllCaps(allCaps);
	}
	
	/**
	 * Sets the compound drawables and reapplies the maximum drawable size.
	 *
	 * @param left The left Drawable.
	 * @param top The top Drawable.
	 * @param right The right Drawable.
	 * @param bottom The bottom Drawable.
	 */
	@Override
	public void setCompoundDrawablesWithIntrinsicBounds(
			final Drawable left,
			final Drawable top,
			final Drawable right,
			final Drawable bottom) {
		super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
		// The call above resets bounds to the intrinsic sizes, so the size limits are applied
		// again afterwards.
		adjustDrawableBounds();
	}

	/**
	 * Sets the view's content description using a string resource id.
	 *
	 * @param contentDescriptionResourceId The resource id of the string containing the content description.
	 */
	public void setContentDescription(@StringRes final int contentDescriptionResourceId) {
		// Resolves the resource to a string and passes it to the CharSequence overload.
		setContentDescription(getContext().getString(contentDescriptionResourceId));
	}

	@Override
	public void setFilters(final InputFilter[] filters) {
		// The emoji helper wraps the given filters before they are installed.
		super.setFilters(getEmojiTextViewHelper().getFilters(filters));
	}

	/**
	 * Sets autosize and min text size
	 *
	 * @param minTextSize minimum text size, in pixels.
	 */
	public void setMinAutoTextSize(final int minTextSize) {
		// Turns on uniform autosizing from minTextSize up to the current text size, in 1 px steps.
		// For example, 24 and a 40 px text allow sizes from 24 to 40 px.
		TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, minTextSize,
				(int) getTextSize(), 1, TypedValue.COMPLEX_UNIT_PX);
		
	}

	/**
	 * Reset the current drawable bounds and
	 * reapply the transformed bounds.
	 */
	private void adjustDrawableBounds() {
		final Drawable[] currentDrawables = getCompoundDrawables();

		for (Drawable drawable : currentDrawables) {
			if(drawable == null) {
				continue;
			}

			Rect bounds = drawable.getBounds();

			// Keeps the aspect ratio. For example, 100x50 bounds give a factor of 0.5; a width
			// limit of 40 yields 40x20, and an extra height limit of 10 then yields 20x10.
			final float factor = (float) bounds.height() / bounds.width();
			float width = bounds.width();
			float height = bounds.height();

			if (maxDrawableWidth > 0 && width > maxDrawableWidth) {
				width = maxDrawableWidth;
				height = width * factor;
			}

			if (maxDrawableHeight > 0 && height > maxDrawableHeight) {
				height = maxDrawableHeight;
				width = height / factor;
			}

			// Keeps the left and top edges and moves only the right and bottom edges.
			bounds.right = bounds.left + Math.round(width);
			bounds.bottom = bounds.top + Math.round(height);
			drawable.setBounds(bounds);
		}

		// Uses setCompoundDrawables, not the intrinsic-bounds variant, so the adjusted bounds are
		// kept.
		setCompoundDrawables(currentDrawables[0], currentDrawables[1],
				currentDrawables[2], currentDrawables[3]);
	}

	/**
	 * Sets the view state.
	 * @param viewState Requested view state.
	 */
	public void setViewState(final int viewState) {
		this.viewState = viewState;
	}

}
