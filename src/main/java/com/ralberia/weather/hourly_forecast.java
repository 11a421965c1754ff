package com.ralberia.weather;

/**
 * One element of AllInfo's hourly_forecast list. Nothing in the app reads its fields, so it holds none.
 */
public class hourly_forecast {
}
