/*
 * Passes every editor action from a TextView to the wrapped myEditText's handleEditorAction and
 * always reports it as handled.
 */
package screen;

import android.view.KeyEvent;
import android.widget.TextView;

final class EditorActionHandler implements TextView.OnEditorActionListener {
	private myEditText editText;


	EditorActionHandler(myEditText editText) {
		this.editText = editText;
	}

	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		this.editText.handleEditorAction(actionId);
		return true;
	}
}
