// Stand-in for AMap's search SDK (com.amap.api.services.route), not served: ride searches are not
// made here, the type only completes the listener.
package com.amap.api.services.route;

public class RideRouteResult {
}
