/*
 * A dialog that builds an ARGB colour from four sliders, one byte each, and hands the result to an
 * optional listener. The constructor paints both panels with the starting colour and sets each
 * slider from it. After that, every slider move rebuilds the whole colour from all four sliders
 * and repaints only the new panel. A tap on the new panel reports the current colour and dismisses
 * the dialog, so the listener must be set before that tap to receive anything.
 */
package ru.drarovio.affirmations.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import ru.drarovio.affirmations.R;

/**
 * Picks a colour with four sliders: alpha, red, green and blue. The old panel shows the starting
 * colour and the new panel follows the sliders; a press on the new panel hands its colour to the
 * listener and closes the dialog.
 */
public class ColorPickerDialog extends Dialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {

	public interface OnColorChangedListener {
		public void onColorChanged(int color);
	}

	private LinearLayout colorPickerView;
	private View newColorPanel;
	private OnColorChangedListener listener;
	/**
	 * The colour last built by onProgressChanged, or the initial colour if no slider has moved;
	 * onClick reports this value.
	 */
	private int color;

	public ColorPickerDialog(Context context, int initialColor) {
		super(context);
		setTitle(R.string.dialog_color_picker);
		setContentView(R.layout.dialog_color_picker);
		color = initialColor;
		colorPickerView = (LinearLayout) findViewById(R.id.color_picker_view);
		// The old panel is painted here once and never changed again, so it keeps showing the
		// starting colour.
		findViewById(R.id.old_color_panel).setBackgroundColor(initialColor);
		newColorPanel = findViewById(R.id.new_color_panel);
		newColorPanel.setBackgroundColor(initialColor);
		newColorPanel.setOnClickListener(this);
		// Slider i holds the byte at bit 24 - 8 * i. Each listener is set before its slider moves,
		// so the colour is rebuilt from all four once the last non-zero byte is in place.
		for (int i = 0; i < 4; i++) {
			SeekBar slider = (SeekBar) colorPickerView.getChildAt(i);
			slider.setOnSeekBarChangeListener(this);
			slider.setProgress((initialColor >>> (24 - 8 * i)) & 0xFF);
		}
	}

	public void setAlphaSliderVisible(boolean visible) {
		// GONE hides the alpha slider but keeps its progress, so the alpha byte of the initial
		// colour still goes into every rebuilt colour.
		colorPickerView.getChildAt(0).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		color = 0;
		for (int i = 0; i < 4; i++) {
			// Shifts in one byte per slider, alpha first: 0x80, 0xFF, 0x10, 0xFF give 0x80FF10FF.
			// The progress argument is not used, since all four sliders are read each time.
			color = (color << 8) | ((SeekBar) colorPickerView.getChildAt(i)).getProgress();
		}
		newColorPanel.setBackgroundColor(color);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	public void onClick(View v) {
		// With no listener set, the tap only closes the dialog.
		if (listener != null) {
			listener.onColorChanged(color);
		}
		dismiss();
	}
}
