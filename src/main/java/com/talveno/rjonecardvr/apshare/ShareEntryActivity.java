/*
 * An empty public class with no members, supertype or behaviour.
 */
package com.talveno.rjonecardvr.apshare;

public class ShareEntryActivity {
}
