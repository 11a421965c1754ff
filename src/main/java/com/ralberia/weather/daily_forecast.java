package com.ralberia.weather;

/**
 * One element of AllInfo's daily_forecast list. Nothing in the app reads its fields, so it holds none.
 */
public class daily_forecast {
}
