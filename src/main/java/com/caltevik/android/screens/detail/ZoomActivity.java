/*
 * Shows one image full screen inside a PanZoomView. The image size, initial focus point, optional
 * metadata JSON and image URL all come from intent extras. The image is sized to the screen width
 * while keeping its aspect ratio. When the metadata carries arrows, the image is wrapped in a
 * FrameLayout with an ArrowOverlayView of the same size. After layout the view zooms to the focus
 * point, and ImageLoader2 loads the picture into the ImageView.
 */
package com.caltevik.android.screens.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.caltevik.android.R;
import com.caltevik.android.api.content.ImageMetadata;
import com.caltevik.android.ui.infrastructure.activity.BaseActivity;
import com.caltevik.android.ui.widgets.view.ArrowOverlayView;
import com.caltevik.android.ui.widgets.view.PanZoomView;
import com.google.gson.Gson;
import com.squareup.picasso.RequestCreator;

import unnamed.ImageLoader2;

public class ZoomActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before any content view is set.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		PanZoomView panZoomView = new PanZoomView(this);
		panZoomView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT));
		// Limits zooming to between 1x and 3x of the fit scale.
		panZoomView.setScaleBounds(panZoomView.new FitScale(1), panZoomView.new FitScale(3));
		setContentView(panZoomView);

		int imageWidth = getIntent().getIntExtra("PARAM_WIDTH", ViewGroup.LayoutParams.WRAP_CONTENT);
		int imageHeight = getIntent().getIntExtra("PARAM_HEIGHT", ViewGroup.LayoutParams.WRAP_CONTENT);
		float initialX = getIntent().getFloatExtra("PARAM_INITIAL_X", .5f);
		float initialY = getIntent().getFloatExtra("PARAM_INITIAL_Y", .5f);
		// If neither size extra is present, both default to WRAP_CONTENT (-2), so the ratio
		// becomes -2 / -2 = 1.
		float aspectRatio = (float) imageWidth / (float) imageHeight;

		// fit the image into the screen width while keeping its aspect ratio
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Example with a 2000x1000 image on a 1080 px screen: the ratio is 2.0, this line gives
		// min(1000, 1080) = 1000, the next gives min(2000, 1080) = 1080, so the target is
		// 1080x540. A 400x800 image (ratio 0.5) gives 800, then 400, so the target is 400x800.
		int targetSize = Math.min(imageHeight, screenWidth);
		targetSize = (int) Math.min(targetSize * aspectRatio, screenWidth);
		int targetWidth = targetSize;
		int targetHeight = (int) (targetWidth / aspectRatio);

		ImageView imageView = new ImageView(this);
		imageView.setBackgroundColor(getResources().getColor(R.color.zoom_background));
		View dataView = imageView;
		// Applies to whichever view ends up as dataView: the bare image or the image-plus-overlay
		// frame.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(targetWidth, targetHeight);
		String metadataString = getIntent().getStringExtra("PARAM_METADATA");
		if (!TextUtils.isEmpty(metadataString)) {
			ImageMetadata metadata = new Gson().fromJson(metadataString, ImageMetadata.class);
			if (metadata != null && metadata.arrows != null && !metadata.arrows.isEmpty()) {
				FrameLayout frameLayout = new FrameLayout(this);
				frameLayout.addView(imageView,
					new FrameLayout.LayoutParams(targetWidth, targetHeight));

				ArrowOverlayView arrowOverlayView = new ArrowOverlayView(this, null);
				// Disabled so the overlay only displays the arrows.
				arrowOverlayView.setEnabled(false);
				arrowOverlayView.setData(metadata.arrows);
				frameLayout.addView(arrowOverlayView, new FrameLayout.LayoutParams(targetWidth, targetHeight));
				dataView = frameLayout;
			}
		}
		panZoomView.setContentView(dataView, layoutParams);
		// The zoom is deferred until PanZoomView has laid out its content. It centres on the
		// fractional point, which defaults to (0.5, 0.5), at 3x the fit scale.
		panZoomView.setPostLayoutAction(
			() -> panZoomView.zoomAt(initialX, initialY, panZoomView.new FitScale(3), false));

		RequestCreator request = ImageLoader2.buildRequest(this,
			getIntent().getStringExtra("PARAM_IMAGE_URL"),
			null, targetWidth, targetHeight, false);
		// buildRequest can return null. In that case nothing is loaded and only the background
		// colour shows.
		if (request != null) request.into(imageView);
	}
}
