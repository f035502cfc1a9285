// Stand-in for the carrier one-key login SDK (a sign-in service): see UMVerifyHelper.
package com.umeng.umverify.listener

interface UMTokenResultListener {
    fun onTokenSuccess(result: String)

    fun onTokenFailed(result: String)
}
