/*
 * A callback interface that delivers one string of information on a change.
 */
package com.talveno.service;

public interface Datalistener {

	public void onSomeChange(String info);
}
