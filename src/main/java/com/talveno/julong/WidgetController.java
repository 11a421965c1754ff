package com.talveno.julong;

/**
 * Type of OneFragment's unused field mWidgetController. Nothing in the app calls it, so it has
 * no members.
 */
public class WidgetController {
}
