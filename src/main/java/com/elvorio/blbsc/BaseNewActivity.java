/*
 * Gives the secondary screens a shared base. The title passed to setTitle shows in the theme's
 * action bar. Subclasses also get a short toast, a modal progress dialog and a way to close the
 * soft keyboard. Subclasses call showProgressDialog before a network request and
 * dismissProgressDialog in that request's listener.
 */
package com.elvorio.blbsc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Base of the secondary screens: the title goes into the theme's action bar, plus the toast,
 * progress dialog and keyboard helpers the screens share.
 */
public class BaseNewActivity extends Activity {
	/**
	 * Holds the dialog made by the latest showProgressDialog call and is null until the first
	 * call, which is why dismissProgressDialog checks for null.
	 */
	private ProgressDialog progressDialog;

	/**
	 * May be called before or after setContentView; the action bar shows the last title set.
	 */
	protected void initTopBar(String title) {
		setTitle(title);
	}

	protected void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	protected void showProgressDialog(String text) {
		// A new dialog is made on every call, and touching outside it does not close it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(text);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	protected void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	protected void HideKeyboard(View v) {
		try {
			InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden only while the input method is active. The window token comes
			// from the given view, so any view in the same window can be passed.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
		} catch (Exception e) {

		}
	}
}
