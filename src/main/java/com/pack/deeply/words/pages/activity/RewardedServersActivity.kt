package com.pack.deeply.words.pages.activity

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import app.premium.WifiAdapter
import com.pack.deeply.words.pages.bean.Server

/** The rewarded-servers choice (ClickHandler kind 7): its list's adapter and the free servers to switch to. */
class RewardedServersActivity : AppCompatActivity() {
    var serverAdapter: WifiAdapter? = null
    val freeServers = MutableLiveData<List<Server>>(emptyList())
}
