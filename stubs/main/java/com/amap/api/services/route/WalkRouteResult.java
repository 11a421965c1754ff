// Stand-in for AMap search's com.amap.api.services.route.WalkRouteResult: a walking route answer.
// The app asks for driving routes only, so none is ever made.
package com.amap.api.services.route;

public class WalkRouteResult {
}
