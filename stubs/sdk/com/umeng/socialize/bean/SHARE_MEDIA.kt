// Stand-in for the share SDK (WeChat sign-in and sharing, a service this build cannot reach).
package com.umeng.socialize.bean

enum class SHARE_MEDIA { WEIXIN }
