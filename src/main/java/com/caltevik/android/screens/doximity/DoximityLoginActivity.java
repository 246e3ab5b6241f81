package com.caltevik.android.screens.doximity;

/**
 * Login screen accessing {@link DoximityActivity}
 */
public class DoximityLoginActivity extends DoximityActivity {
}
