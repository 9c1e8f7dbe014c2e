package com.lantaren.app877.services

import android.content.Context
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.utils.Logger
import app.utils.AppUtils
import java.util.concurrent.TimeUnit

class PaymentService(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    val timer: PaymentTimer by lazy { PaymentTimer() }

    /**
     * Counts down five minutes (300000 ms), ticking once per second.
     */
    class PaymentTimer : CountDownTimer(300000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Seconds are the remainder within the current minute. For example, 125000 ms left
            // gives "2 min:5 sec".
            val timeLeft = String.format("%d min:%d sec", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)))
            AppUtils.timerLiveData.value = timeLeft
        }

        override fun onFinish() {
            Logger.log("jobStatus", "finished")
        }
    }

    override fun doWork(): Result {
        // Reports success right after posting the timer start to the main thread, without waiting
        // for the countdown to end.
        Handler(Looper.getMainLooper()).post { timer.start() }
        return Result.success()
    }
}
