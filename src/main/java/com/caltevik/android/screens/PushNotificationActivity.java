package com.caltevik.android.screens;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.caltevik.android.R;

import unnamed.AssetImageLoader;
import unnamed.PushNotificationClickListener;
import unnamed.ScreenLauncher;

public class PushNotificationActivity extends BaseActivity
{
	/**
	 * This is static so the click listener can reach the private launchNextScreen.
	 */
	public static void proceed(PushNotificationActivity activity)
	{
		activity.launchNextScreen();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setScreenMode(1);
		// The screen mode and the fullscreen flag are both set before super.onCreate and before
		// the layout is inflated.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_notification);

		ImageView imageView = (ImageView) findViewById(R.id.bg_view);
		AssetImageLoader drawableLoader = new AssetImageLoader(this);
		Bitmap image = drawableLoader.loadBitmap("push_onboarding_fullscreen.png");

		imageView.setImageBitmap(image);

		PushNotificationClickListener clickListener = new PushNotificationClickListener(this);
		View allowButton = findViewById(R.id.allow);
		View closeButton = findViewById(R.id.close);

		// The allow button and the close button share a single listener instance.
		allowButton.setOnClickListener(clickListener);
		closeButton.setOnClickListener(clickListener);
	}

	private void launchNextScreen()
	{
		ScreenLauncher.launch(this, false, 0);
	}
}
