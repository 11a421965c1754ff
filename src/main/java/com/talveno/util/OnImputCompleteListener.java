/*
 * Callback interface with a single no-argument method, visible only inside com.talveno.util.
 */
package com.talveno.util;

interface OnImputCompleteListener {
	void onImputComplete();
}
