package com.caltevik.android.ui.components.uriresponder

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import unnamed.DeepLinkRouter

/**
 * Target of the view and notification intents DeepLinkRouter builds: routes the link, then closes.
 */
class UriResponderActivity : AppCompatActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DeepLinkRouter().route(this, intent)
        finish()
    }
}
