/*
 * Displays a map post with the post's markers. A coordinator given through setMapViewCoordinator
 * registers the map and is told when this view attaches to or detaches from a window, so it must
 * be set before the view is attached. setContent adjusts line limits and colors for detail mode,
 * fills the base fields, then positions the camera from the content and adds one marker per
 * pointer.
 */
package com.caltevik.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.caltevik.android.R;
import com.caltevik.android.api.content.MapChannelContent;
import com.caltevik.android.api.content.MapChannelContent.Pointer;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import unnamed.CameraUpdate;
import unnamed.CameraUpdateFactory;
import unnamed.MapClickListener;
import unnamed.MapItemClickListener;
import unnamed.MapTouchTrapListener;
import unnamed.MapViewCoordinator;
import unnamed.MapsInitializer;

public class ChannelMapItemView extends ChannelContentView<MapChannelContent> {
  private MapView mapView;
  private MapViewCoordinator coordinator;
  private View touchView;
  private boolean detailMode;

  public ChannelMapItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void bindViews() {
    super.bindViews();
    mapView = (MapView) findViewById(R.id.map_view);
    touchView = findViewById(R.id.map_view_touch_trap);
    touchView.setOnTouchListener(new MapTouchTrapListener(this));
    setOnClickListener(new MapItemClickListener(this));
  }

  public void onItemClick() {
    if (listener != null && content != null) {
      listener.onItemSelected(this, content);
    }
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    coordinator.attach(mapView);
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    coordinator.detach(mapView);
  }

  @Override public void setContent(MapChannelContent mapChannelContent) {
    // detailMode is read only here, so setDetailMode must precede setContent to take effect;
    // detail mode removes the two-line limits and uses black body text.
    if (detailMode) {
      titleView.setMaxLines(Integer.MAX_VALUE);
      bodyView.setMaxLines(Integer.MAX_VALUE);
      bodyView.setTextColor(getContext().getResources().getColor(R.color.black));
    } else {
      titleView.setMaxLines(2);
      bodyView.setMaxLines(2);
      bodyView.setTextColor(getContext().getResources().getColor(R.color.text_grey));
    }
    super.setContent(mapChannelContent);
    // Maps initialization runs before a camera update is built from the content's camera position.
    MapsInitializer.initialize(getContext());
    CameraUpdate update = CameraUpdateFactory.fromCameraPosition(content.getCameraPosition());
    mapView.getMap().a(update);
    mapView.getMap().a();
    // Each pointer becomes one marker at its latitude and longitude; an empty list adds none.
    for (Pointer pointer : content.markers) {
      MarkerOptions options = new MarkerOptions()
          .position(new LatLng(pointer.lat, pointer.lng))
          .a(pointer.label)
          .a(true);
      mapView.getMap().addMarker(options);
    }
  }

  public void setDetailMode(boolean detailMode) {
    this.detailMode = detailMode;
  }

  public void setMapViewCoordinator(MapViewCoordinator coordinator) {
    this.coordinator = coordinator;
    coordinator.register(mapView);
    mapView.getMap().a(new MapClickListener(this));
  }
}
