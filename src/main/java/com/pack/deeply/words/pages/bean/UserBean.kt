package com.pack.deeply.words.pages.bean

/** The backend's user info ("console"). */
class UserBean {
    /** One device logged in to the user ("pressure" entries). */
    data class LoginInfo(val devId: String = "", val devName: String = "")
}
