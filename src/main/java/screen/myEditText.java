/*
 * An Android text box laid over the game canvas that copies what the user types into the static
 * TextInputField.activeField. Text is pushed on each redraw when it changed, on Enter and Back
 * keys, on IME Done or Next, and before the IME handles Back. Those paths hide the soft keyboard
 * when the orientation is non-zero, clear focus on entries in GameMidlet.pendingMessages, call
 * startInput(2, this) on the activity and hide this box. Size and margins live in one layout
 * params object that setPosition and setWidthHeight edit in place.
 */
package screen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.TeaM.Avatar.CanvasAvatar;
import com.TeaM.Avatar.DebugLog;
import com.TeaM.Avatar.GameMidlet;

public class myEditText extends EditText {

	/**
	 * Static, so the last position set is shared by every instance.
	 */
	private static int posX = 0;
	private static int posY = 0;

	/**
	 * Fallback size used by the one-argument constructor, scaled once when the class loads.
	 */
	private static int defaultWidth = 100 * CanvasAvatar.scale;
	private static int defaultHeight = 35 * CanvasAvatar.scale;
	/**
	 * Created in setupEditText, so setPosition and setWidthHeight need a constructor to have run
	 * first.
	 */
	private RelativeLayout.LayoutParams layoutParams;
	public int tag;
	/**
	 * Text seen at the previous draw; onDraw compares against it to act only on changes.
	 */
	private String lastText = "";

	public myEditText(Context context, int width, int height) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setupEditText(width, height);
	}

	public myEditText(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setupEditText(defaultWidth, defaultHeight);
	}

	private void setupEditText(int width, int height) {
		// Only when the HTC ChaCha flag is false are the extract UI suppressed and an
		// EditorActionHandler attached.
		if (!GameMidlet.isHtcChaCha) {
			setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			setOnEditorActionListener(new EditorActionHandler(this));
		}
		layoutParams = new RelativeLayout.LayoutParams(width, height);
		layoutParams.leftMargin = 0;
		layoutParams.topMargin = 0;
		setLayoutParams(layoutParams);
		setWidth(width);
		setHeight(height);
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setTextColor(Color.BLACK);
		this.setSingleLine();
		// The size is 13 scaled units below 400 px wide and 10 otherwise; with scale 2 on a
		// 320-wide screen that is 30 - 4 = 26.
		if (CanvasAvatar.screenWidth < 400)
			setTextSize(15 * CanvasAvatar.scale - 2 * CanvasAvatar.scale);
		else
			setTextSize(12 * CanvasAvatar.scale - 2 * CanvasAvatar.scale);
		// On API 11 and later this overrides both choices with 20 scaled units.
		if (Build.VERSION.SDK_INT >= 11)
			setTextSize(20 * CanvasAvatar.scale);

	}


    private void hideKeyboard(){
        // The keyboard is hidden only when the reported orientation is not 0.
        if (GameMidlet.getOrientation2() != 0) {
            InputMethodManager inputMethodManager = (InputMethodManager) CanvasAvatar.context
                    .getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    this.getWindowToken(), 0);
        }
    }
    /**
     * Clears the active field and editor references before hiding the keyboard and box, then calls
     * startInput(2, this).
     */
    public final void dismiss() {
        TextInputField.activeField = null;
		hideKeyboard();
		setVisible(false);
		TextInputField.editor = null;
		((GameMidlet) CanvasAvatar.context).startInput(2, this);
	}

	public final void handleEditorAction(int actionCode) {
		if (actionCode == EditorInfo.IME_ACTION_DONE
				|| actionCode == EditorInfo.IME_ACTION_NEXT) {
			DebugLog.log("action_Next_Done: "+GameMidlet.getOrientation2());
			// In orientation 1 the loop skips entries while no field is active and breaks after
			// the first entry handled while one is.
			if (GameMidlet.getOrientation2() == 1) {
                hideKeyboard();
                for (int i = 0; i < GameMidlet.pendingMessages.size(); i++) {  
                	if (TextInputField.activeField == null) continue;
                	TextInputField.activeField.setText(getTextValue());
					// The entry's callback runs once and is then set to null, so a later Done does
					// not run it again.
					if(((TextInputField)GameMidlet.pendingMessages.elementAt(i)).callback != null){
                    ((TextInputField)GameMidlet.pendingMessages.elementAt(i)).callback.execute();
                    ((TextInputField)GameMidlet.pendingMessages.elementAt(i)).callback = null;
                    }
                    ((TextInputField)GameMidlet.pendingMessages.elementAt(i)).focused = false;
					((GameMidlet) CanvasAvatar.context).startInput(2, this);
					if (GameMidlet.getOrientation2() == 1) {
						GameMidlet.finishPosition();
					}
                    TextInputField.activeField = null;
					break;
				}
				setVisible(false);
			} else {
				// In other orientations no text is copied here; only the active field's callback
				// runs, if both exist.
				if(TextInputField.activeField != null){
				if (TextInputField.activeField.callback != null) TextInputField.activeField.callback.execute();
				}
			}
		}
	}

	public final String getTextValue() {
		return getText().toString();
	}

	public final void clearText() {
		setText("", BufferType.EDITABLE);
	}

	/**
	 * Writes the text into the active field once per pending entry, so with no pending entries
	 * nothing is copied before the box hides.
	 */
	public final void commitAndHide() {
		for (int i = 0; i < GameMidlet.pendingMessages.size(); i++) {
			if (TextInputField.activeField != null) {
				TextInputField.activeField.setText(getTextValue());
				((GameMidlet) CanvasAvatar.context).startInput(2, this);
			}
		}
		setVisible(false);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Runs on every draw but acts only when the text differs from lastText, so each edit
		// reaches the active field.
		if(lastText.compareTo(getTextValue()) != 0){
			
			DebugLog.log("1111111111111111: "+TextInputField.activeField +"    "+getTextValue() +"    "+lastText);
			lastText = getTextValue();
			if(TextInputField.activeField != null){
				TextInputField.activeField.setText(getTextValue());
			}else if(GameMidlet.getOrientation2() == 0){
				ListScreen2.getInstance().open();
				TextInputField.activeField.setText(getTextValue());
			}
		}
	}

	@Override
	public void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Enter commits the text, unfocuses pending entries and hides the box, yet still falls
		// through to default key handling.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			hideKeyboard();

			for (int i = 0; i < GameMidlet.pendingMessages.size(); i++) {
				if (TextInputField.activeField != null) {
					TextInputField.activeField.setText(getTextValue());
					((TextInputField)GameMidlet.pendingMessages.elementAt(i)).focused = false;
					((GameMidlet) CanvasAvatar.context).startInput(2, this);
				}
			}

			setVisible(false);
		}
		// Back also writes the text into each pending entry itself and consumes the event by
		// returning true.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboard();
			
			for (int i = 0; i < GameMidlet.pendingMessages.size(); i++) {
				if (TextInputField.activeField != null) {
					TextInputField.activeField.setText(getTextValue());
					((TextInputField)GameMidlet.pendingMessages.elementAt(i)).setText(getTextValue());
					((TextInputField)GameMidlet.pendingMessages.elementAt(i)).focused = false;
					((GameMidlet) CanvasAvatar.context).startInput(2, this);
				}
			}

			setVisible(false);

			return true;

		}

		return super.onKeyDown(keyCode, msg);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Back is caught before the IME sees it; after commitAndHide and finishPosition, returning
		// false lets the event continue to normal handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			commitAndHide();
			GameMidlet.finishPosition();
            return false;

		}

		return super.onKeyPreIme(keyCode, event);
	}

	public void setMaxTextInput(int number) {
		// Replaces any existing filters with a single length limit.
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(number);
		this.setFilters(FilterArray);
	}

	/**
	 * Also stores the position in the shared statics before reapplying the params.
	 */
	public void setPosition(int x, int y) {
		posX = x;
		posY = y;
		layoutParams.leftMargin = posX;
		layoutParams.topMargin = posY;
		setLayoutParams(layoutParams);
	}

	public void setPositionLogin() {
	}

	/**
	 * INVISIBLE keeps the view's layout space; hiding also flushes a canvas frame.
	 */
	public void setVisible(boolean visible) {
		if (visible) {
			setVisibility(VISIBLE);
		} else {
			setVisibility(INVISIBLE);
			CanvasAvatar.flushFrame();
		}
	}

	/**
	 * Edits the params in place without calling setLayoutParams; setWidth and setHeight apply the
	 * new size.
	 */
	public void setWidthHeight(int w, int h) {
		layoutParams.width = w;
		layoutParams.height = h;
		setWidth(w);
		setHeight(h);
	}

	public void setmyInputType(int inputType) {
		// Modes 0 and 3 give plain text, 1 numbers and 2 masked text; any other value leaves the
		// input type unchanged.
		switch (inputType) {
		case 0:
			setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		case 1:
			setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		case 2:
			setInputType(InputType.TYPE_CLASS_TEXT);
			setTransformationMethod(PasswordTransformationMethod.getInstance());
			break;
		case 3:
			setInputType(InputType.TYPE_CLASS_TEXT);
			break;
		}
	}
}
