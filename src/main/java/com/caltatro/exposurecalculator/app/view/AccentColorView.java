package com.caltatro.exposurecalculator.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.caltatro.exposurecalculator.donate.R;

/**
 * Selectable accent color swatch. It shows a check mark while it is selected.
 */
public class AccentColorView extends FrameLayout {
	public AccentColorView(Context context) {
		super(context);
		initForeground(context);
	}

	public AccentColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initForeground(context);
	}

	public AccentColorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initForeground(context);
	}

	/**
	 * Every constructor calls this, so the theme's touch feedback is drawn above the swatch color
	 * rather than replacing the background.
	 */
	private void initForeground(Context context) {
		TypedArray a =
				context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});

		// Set the foreground to be the selectableItemBackground
		setForeground(a.getDrawable(0));

		// Methods on TypedArray are only valid until recycle() is called...
		a.recycle();
	}

	@Override
	public void setSelected(boolean selected) {
		// The change is measured before super.setSelected, because afterwards isSelected() already
		// returns the new value. Repeating the same state leaves the children alone, so no second
		// check mark is added.
		boolean hasChanged = (selected != isSelected());
		super.setSelected(selected);
		if (hasChanged) {
			// If the selected state is different than the current selected state, we should
			// change the children
			removeAllViews();
			if (selected) {
				// Add an ImageView showing a check mark
				ImageView imageView = new ImageView(getContext());
				// The check mark is a new child created on each selection and removed by
				// removeAllViews on deselection.
				imageView.setImageResource(R.drawable.ic_done_white_24dp);
				// Add the image check mark in the center of the FrameLayout
				LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				layoutParams.gravity = Gravity.CENTER;
				addView(imageView, layoutParams);
			}
		}
	}
}
