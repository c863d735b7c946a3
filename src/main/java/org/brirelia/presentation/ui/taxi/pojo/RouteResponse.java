/*
 * Gson-mapped model of a route response: a list of routes, each holding legs made of steps with
 * start and end coordinates, plus an encoded overview polyline read through getPoints. Fields
 * without an annotation bind to JSON keys of exactly the same name, so names such as
 * overview_polyline must match the incoming keys.
 */
package org.brirelia.presentation.ui.taxi.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RouteResponse {

    private Object[] geocoded_waypoints;

    public List<Route> routes;

    /**
     * Reads only the first route; an empty routes list throws IndexOutOfBoundsException, and a
     * response without routes throws NullPointerException.
     */
    public String getPoints() {
        return routes.get(0).overview_polyline.points;
    }

    public static class Route {

        private Object copyrights;
        public List<Leg> legs;

        private Object bounds;

        OverviewPolyline overview_polyline;

        public static class Leg {

            public static class Step {

                @SerializedName("end_location")
                public EndLocation endLocation;

                @SerializedName("start_location")
                public StartLocation startLocation;

                public static class EndLocation {
                    @SerializedName("lat")
                    public double lat;
                    @SerializedName("lng")
                    public double lng;
                }

                public static class StartLocation {
                    @SerializedName("lat")
                    public double lat;
                    @SerializedName("lng")
                    public double lng;

                }

            }

            /**
             * Typed as Object, so Gson fills these with generic maps, lists, numbers or strings
             * rather than typed classes.
             */
            Object distance;
            Object duration;
            Object end_address;
            Object end_location;
            Object lat;
            Object lng;
            Object start_address;
            Object start_location;

            @SerializedName("steps")
            public List<Step> steps;

        }
    }

    class OverviewPolyline {
        String points;
    }
}
