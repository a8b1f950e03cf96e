/*
 * Progress dialog whose onSearchRequested returns false, so pressing search starts no search while
 * it shows.
 */
package example.tools.duplicate.photovideofinder.similar;

import android.app.ProgressDialog;
import android.content.Context;

public class CustomDialog extends ProgressDialog {
	public CustomDialog(Context context) {
		super(context);
	}

	public boolean onSearchRequested() {
		return false;
	}
}
