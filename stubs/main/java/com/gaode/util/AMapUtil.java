// Stand-in for the AMap demo helper com.gaode.util.AMapUtil: reads a search box.
package com.gaode.util;

import android.widget.EditText;

public class AMapUtil {

	/** The box's text without surrounding blanks, "" for none. */
	public static String checkEditText(EditText editText) {
		if (editText != null && editText.getText() != null) {
			return editText.getText().toString().trim();
		}
		return "";
	}
}
