/*
 * An EditText that refits its text size to its bounds whenever the text or its width changes, and
 * that holds a displayed name and a picture URI. Each edit clears both, refits, and calls
 * DialerFragment.reset() once a DialerFragment has been set. The fit binary-searches sizes for the
 * hint and for the text separately and applies the smaller result, in pixels.
 */
package com.dalvolor.pro.hdUtils;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import com.dalvolor.pro.R;
import com.dalvolor.pro.contacts.DialerFragment;
import com.dalvolor.pro.hdLibs.SipManager;

public final class AutoSizeEditText extends EditText implements SipManager.AddressInput {

	public final void setPictureUri(Uri pictureUri) {
		this.pictureUri = pictureUri;
	}

	public final Uri getPictureUri() {
		return this.pictureUri;
	}

	private DialerFragment dialerFragment;
	/**
	 * Scratch paint for probing sizes, so the search never changes the size of the paint that
	 * draws the text.
	 */
	private Paint measurePaint;
	private String displayedName;
	private Uri pictureUri;

	public AutoSizeEditText(Context context) {
		super(context, null);
		this.measurePaint = new Paint();
		this.measurePaint.set(this.getPaint());
	}

	public final String getDisplayedName() {
		return this.displayedName;
	}

	@Override
	public final void setDisplayedName(String name) {
		this.displayedName = name;
	}

	private String getHintText() {
		String defaultHint = this.getContext().getString(R.string.addressHint);
		return this.getHint() != null ? this.getHint().toString() : defaultHint;
	}

	@Override
	protected final void onTextChanged(CharSequence text, int start, int before, int after) {
		// Any edit drops the name and picture URI, so they stay only until the text next changes.
		this.displayedName = null;
		this.pictureUri = null;
		this.updateTextSize(this.getWidth(), this.getHeight());
		if (this.dialerFragment != null) {
			DialerFragment.reset();
		}

		super.onTextChanged(text, start, before, after);
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w != oldw) {
			this.updateTextSize(this.getWidth(), this.getHeight());
		}

	}

	// Binary search for the largest text size that fits inside the padded bounds.
	private float fitTextSize(String text, int availableWidth, int availableHeight) {
		float maxSize = 90.0F;
		float minSize = 2.0F;
		availableWidth -= this.getPaddingLeft() + this.getPaddingRight();
		availableHeight -= this.getPaddingTop() + this.getPaddingBottom();
		this.measurePaint.set(this.getPaint());

		// Example: the first probe is 46; if it fits, the range becomes 46 to 90 and the next
		// probe is 68, otherwise 2 to 46 and then 24; the loop stops at a gap of 0.5 or less.
		while (maxSize - minSize > 0.5F) {
			float size = (maxSize + minSize) / 2.0F;
			this.measurePaint.setTextSize(size);
			// The text must be strictly narrower than the padded width, and the size in pixels is
			// compared directly with the padded height.
			if (this.measurePaint.measureText(text) < availableWidth && size < availableHeight) {
				minSize = size;
			} else {
				maxSize = size;
			}
		}

		// minSize is the largest probe that fitted; if none fitted it stays at 2.
		return minSize;
	}

	private void updateTextSize(int displayedWidth, int displayedHeight) {
		if (displayedWidth > 0) {
			float hintTextSize = this.fitTextSize(this.getHintText(), displayedWidth, displayedHeight);
			float bestTextSize = this.fitTextSize(this.getText().toString(), displayedWidth, displayedHeight);
			// Use the smaller size so that both the hint and the text fit.
			if (!(bestTextSize < hintTextSize)) {
				bestTextSize = hintTextSize;
			}

			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, bestTextSize);
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Takes the spec size whatever the spec mode, and sets it below as the measured width.
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = this.getMeasuredHeight();
		this.updateTextSize(width, height);
		this.setMeasuredDimension(width, height);
	}

	public final void setDialerFragment(DialerFragment dialerFragment) {
		this.dialerFragment = dialerFragment;
	}
}
