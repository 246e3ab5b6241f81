/*
 * Shows a full-screen onboarding screen with an image from the app's assets. The allow and close
 * buttons share one listener, so both just move to the next onboarding screen through the router,
 * and neither records a choice.
 */
package com.caltevik.android.screens;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.caltevik.android.R;
import com.caltevik.android.ui.infrastructure.activity.BaseActivity;

import unnamed.ImageLoader;
import unnamed.OnboardingRouter;

public class PushNotificationActivity extends BaseActivity
{
	/**
	 * The static wrapper gives outside code and the click lambda a way to reach the private
	 * launchNextScreen.
	 */
	public static void proceed(PushNotificationActivity activity)
	{
		activity.launchNextScreen();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature and the fullscreen flag are both set before super.onCreate and
		// before the layout is inflated.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_notification);

		ImageView imageView = findViewById(R.id.bg_view);
		ImageLoader drawableLoader = new ImageLoader(this);
		// Decoded from the assets folder on each creation, so it runs on the main thread before
		// the screen appears.
		Bitmap image = drawableLoader.decodeAsset("push_onboarding_fullscreen.png");

		imageView.setImageBitmap(image);

		// The lambda captures this activity, so a click always advances the screen it was set up
		// on.
		View.OnClickListener clickListener = v -> proceed(this);
		View allowButton = findViewById(R.id.allow);
		View closeButton = findViewById(R.id.close);

		allowButton.setOnClickListener(clickListener);
		closeButton.setOnClickListener(clickListener);
	}

	private void launchNextScreen()
	{
		OnboardingRouter.INSTANCE.launchNextScreen(this, false, 0);
	}
}
