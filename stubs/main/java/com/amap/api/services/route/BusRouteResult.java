// Stand-in for AMap search's com.amap.api.services.route.BusRouteResult: a bus route answer. The
// app asks for driving routes only, so none is ever made.
package com.amap.api.services.route;

public class BusRouteResult {
}
