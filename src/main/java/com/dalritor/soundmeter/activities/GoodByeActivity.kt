/*
 * Shows a farewell screen that closes itself about one second after it is done. When the loaded
 * settings enable splash ads, it first shows a SplashAd in the screen's container, and any of the
 * four listener callbacks starts the one-second close. With no settings, or with the flag off, it
 * goes straight to the close.
 */
package com.dalritor.soundmeter.activities

import android.os.Bundle
import android.os.CountDownTimer
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.dalritor.soundmeter.R
import lib.ui.common.util.ScreenUtils
import lib.core.app.util.SettingsLoader
import lib.app.shared.helper.AdListener
import lib.app.shared.helper.SplashAd

class GoodByeActivity : AppCompatActivity() {
    private lateinit var goodByeContainer: ViewGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_good_bye)
        ScreenUtils.initWindow(this)

        showAdOrFinish()
    }

    fun showAdOrFinish() {
        // The container comes from the layout set in onCreate, so this method must only run after
        // setContentView.
        goodByeContainer = findViewById(R.id.good_bye_container)
        if (SettingsLoader.settings?.isSplash() == true) {
            SplashAd(this, goodByeContainer).show(object : AdListener {
                override fun onAdClose() = startFinishTimer()
                override fun onAdTimeOver() = startFinishTimer()
                override fun onAdSkip() = startFinishTimer()
                override fun onTimeout() = startFinishTimer()
            })
        } else {
            startFinishTimer()
        }
    }

    private fun startFinishTimer() {
        // One one-second interval: onTick does nothing and onFinish closes the activity.
        object : CountDownTimer(1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() = finish()
        }.start()
    }

}
