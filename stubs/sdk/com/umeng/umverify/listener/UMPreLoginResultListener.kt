// Stand-in for the carrier one-key login SDK (a sign-in service): see UMVerifyHelper.
package com.umeng.umverify.listener

interface UMPreLoginResultListener {
    fun onTokenSuccess(vendor: String)

    fun onTokenFailed(vendor: String, result: String)
}
