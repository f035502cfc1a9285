/*
 * Runs one request as soon as a SendHttp is built, because the init block subscribes to the
 * observable. The work runs on the IO scheduler, and results arrive on the main thread. Each
 * response is routed by its code to success, fail, a logout or an error dialog. The current
 * activity's baseViewModel gets the loading text on subscribe and is set back to "-1" on
 * completion or error.
 */
package com.tortavik.app.utils.http

import android.annotation.SuppressLint

import com.tortavik.app.BaseActivity
import com.tortavik.app.MainActivity
import com.tortavik.app.R
import com.tortavik.app.utils.Helper
import com.tortavik.app.utils.RouterUtils

import com.tortavik.app.utils.ActivityStackManager
import com.tortavik.app.utils.DialogUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

@SuppressLint("CheckResult")
class SendHttp<T>(
    observable: Observable<BaseResponse<T>>,
    isLoading: Boolean = false,
    loadingText: String = "",
    fail: (err: String?) -> Unit = {},
    errHandle: Boolean = false,
    success: (data: BaseResponse<T>) -> Unit = {}
) {
    init {
        // The cast throws if the top activity is not a BaseActivity. The same activity hosts the
        // dialogs and loading state for the whole request.
        val context = ActivityStackManager.currentActivity() as BaseActivity
        observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                {
                    when (it.code) {
                        0, 200 -> {
                            success(it)
                        }
                        else -> {
                            // Every non-success code reaches fail first, before any logout or
                            // dialog below.
                            fail(it.msg)
                            when (it.code) {
                                // only reported through fail, no dialog
                                -2 -> {}
                                // these codes log the user out and go back to MainActivity
                                8000, 8100, 8500 -> {
                                    context.baseViewModel.set("login", true)
                                    RouterUtils.logout()
                                    RouterUtils.startActivity(MainActivity::class.java)
                                }
                                else -> {
                                    if (errHandle) {
                                        // With errHandle set, success also gets failing responses,
                                        // so code 500 calls fail, then success, and shows no
                                        // dialog.
                                        success(it)
                                    } else {
                                        DialogUtils.showBasicDialogNoCancel(context, it.msg ?: "")
                                            .show()
                                    }
                                }
                            }
                        }
                    }
                },
                {
                    fail(it.message)
                    if (isLoading) {
                        // onComplete does not run after an error, so the loading state must be
                        // cleared here as well.
                        context.baseViewModel.set("loading", "-1")
                    }
                    var errorMessage: String
                    // Debug builds show the raw exception message, and release builds show the
                    // generic timeout string.
                    if (Helper.isApkInDebug(context)) {
                        errorMessage = it.message ?: ""
                    } else {
                        errorMessage = context.getString(R.string.network_timeout)
                    }
                    DialogUtils.showBasicDialogNoCancel(context, errorMessage).show()
                },
                {
                    if (isLoading) {
                        context.baseViewModel.set("loading", "-1")
                    }
                },
                {
                    // onSubscribe runs before any result arrives, so loadingText stays shown for
                    // the whole request.
                    if (isLoading) {
                        context.baseViewModel.set(
                            "loading",
                            loadingText
                        )
                    }
                })
    }
}
