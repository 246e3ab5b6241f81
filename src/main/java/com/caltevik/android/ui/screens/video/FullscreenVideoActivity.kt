/*
 * Plays a video full screen by hiding the status bar and attaching the VideoPlayerHolder entry for
 * the intent's URL to this screen's PlayerView. Each lifecycle step looks up that entry again with
 * getOrCreate and the same URL: onPause calls pauseAndSave and onResume calls restore. The
 * player's fullscreen button becomes a shrink button that finishes the activity after its
 * transition.
 */
package com.caltevik.android.ui.screens.video

import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.caltevik.android.R
import com.google.android.exoplayer2.ui.PlayerView
import unnamed.VideoPlayerHolder

class FullscreenVideoActivity : AppCompatActivity() {

    /**
     * Null when the intent has no URL, and then no lifecycle step touches any holder.
     */
    private var videoUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_fullscreen_video)

        // Setup PlayerView
        val playerView: PlayerView = findViewById(R.id.player_view)!!
        videoUrl = intent.getStringExtra(VideoPlayerHolder.VIDEO_URI_KEY)
        // Attach the shared holder
        videoUrl?.let { uri ->
            VideoPlayerHolder.getOrCreate(uri).attach(this, playerView)
        }

        // Handle fullscreen button
        val fullscreenButton: ImageView = playerView.findViewById(R.id.exo_full)!!
        fullscreenButton.setImageResource(R.drawable.ic_shrink)
        fullscreenButton.setOnClickListener {
            // When the button is clicked, exit the shared element transition
            supportFinishAfterTransition()
        }
    }

    override fun onResume() {
        super.onResume()
        videoUrl?.let { uri ->
            VideoPlayerHolder.getOrCreate(uri).restore()
        }
    }

    override fun onPause() {
        super.onPause()
        videoUrl?.let { uri ->
            VideoPlayerHolder.getOrCreate(uri).pauseAndSave()
        }
    }
}
