/*
 * A channel post showing a map: marker points with labels, plus a stored camera of latitude,
 * longitude and zoom. The camera is turned into a Maps CameraPosition on first request. Later
 * camera moves can be kept through setCameraPosition without changing the stored camera.
 */
package com.caltevik.android.api.content;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class MapChannelContent extends ChannelContent {

    public List<Pointer> markers;

    public CameraPos camera;

    private transient CameraPosition currentCamera;

    public static class Pointer {
        public float lat;
        public float lng;
        public String label;
    }

    public static class CameraPos {
        public float lat;
        public float lng;
        public float zoom;
    }

    /**
     * Starts with an empty marker list and a zero camera, so neither is null for objects built
     * here.
     */
    public MapChannelContent() {
        markers = new ArrayList<>();
        camera = new CameraPos();
    }

    public CameraPosition getCameraPosition() {
        // Built only once. Changes made to camera after this are ignored until the cache is
        // replaced.
        if( currentCamera == null ) {
            currentCamera = CameraPosition.fromLatLngZoom( new LatLng( camera.lat, camera.lng ), camera.zoom );
        }
        return currentCamera;
    }

    public void setCameraPosition( CameraPosition position ) {
        // Replaces the cached position only. Passing null makes the next get rebuild it from
        // camera.
        currentCamera = position;
    }
}
