/*
 * Prompts the user to update. It sets the application's isUpdateScreenShown flag and shows any
 * message passed under errorMessageKey. The update button opens the store page, and the ignore
 * button goes on to MainActivity and finishes this screen.
 */
package com.caltevik.android.ui.screens.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.caltevik.android.R
import com.caltevik.android.app.Figure1Application
import com.caltevik.android.ui.infrastructure.activity.BaseActivity

class UpdateActivity : BaseActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (this.getApplication() as? Figure1Application)?.isUpdateScreenShown = true
        setContentView(R.layout.activity_update)
        val update: Button = findViewById(android.R.id.button1)
        val ignore: Button = findViewById(android.R.id.button2)
        val errorMessage: TextView = findViewById(android.R.id.message)
        update.setOnClickListener {
            openMarket()
        }
        ignore.setOnClickListener {
            navigateToMain()
        }
        val message: String? = intent.getStringExtra(errorMessageKey)
        if (message != null) {
            errorMessage.setText(message)
        }
    }

    /**
     * Back sends the whole task to the background instead of finishing, so the user cannot return
     * past this screen.
     */
    override public fun onBackPressed() {
        moveTaskToBack(true)
    }

    private fun openMarket() {
        startActivity(
                Intent(
                        "android.intent.action.VIEW",
                        Uri.parse("market://details?id=com.caltevik.android")
                )
        )
    }

    private fun navigateToMain() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    companion object {
        @JvmField
        var errorMessageKey: String = "PARAM_ERROR_MESSAGE"
    }
}
