/*
 * A player view whose mute button switches the attached player's volume between 0 and 1 and flips
 * the button's activated state on each click, while setMuted changes only that state, never the
 * volume.
 */
package com.caltevik.android.ui.screens.shared

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.caltevik.android.R
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView

class Figure1PlayerView(context: Context, st: AttributeSet) : PlayerView(context, st) {
    init {
        findViewById<ImageView?>(R.id.exo_mute_button)?.let { btn ->
            btn.setOnClickListener {
                (player as SimpleExoPlayer).apply {
                    // Any volume above zero, such as 0.4, goes to 0, and only exactly 0 goes back
                    // to 1, so a partial volume is not restored.
                    volume = if (volume > 0) 0f else 1f
                }
                btn.isActivated = !btn.isActivated
            }
        }
    }

    fun setMuted(value: Boolean) {
        findViewById<ImageView?>(R.id.exo_mute_button)?.isActivated = value
    }
}
