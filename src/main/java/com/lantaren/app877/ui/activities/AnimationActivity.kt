package com.lantaren.app877.ui.activities

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.airbnb.lottie.LottieAnimationView
import com.lantaren.app877.R

class AnimationActivity : AppCompatActivity() {

    lateinit var animView: LottieAnimationView
    lateinit var tvInit: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_animation)
        animView = findViewById(R.id.animation_view)
        tvInit = findViewById(R.id.tv_init)

        // Zero repeats means the animation plays once, so onAnimationEnd fires a single time.
        animView.repeatCount = 0

        val animationListener = object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            // finish() takes this screen off the back stack, so Back from HomeActivity does not
            // replay the animation.
            override fun onAnimationEnd(animation: Animator) {
                tvInit.visibility = View.INVISIBLE
                startActivity(Intent(this@AnimationActivity, HomeActivity::class.java))
                finish()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        }
        // The listener is attached before playAnimation so the end event cannot be missed.
        animView.addAnimatorListener(animationListener)

        animView.playAnimation()
    }
}
