// Stand-in for ironSource LevelPlay's AdInfo (the network and revenue data of a loaded ad).
package com.ironsource.mediationsdk.adunit.adapter.utility

class AdInfo
