/*
 * A Dialog showing _process_dialog_layout, styled emptry_dialog unless another theme is passed.
 */
package seldetro.com.ihagroy.base;

import android.app.Dialog;
import android.content.Context;

import seldetro.com.ihagroy.R;

public class ProcessDialog extends Dialog {

	public ProcessDialog(Context context) {
		this(context, R.style.emptry_dialog);

	}

	public ProcessDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout._process_dialog_layout);
	}

}
