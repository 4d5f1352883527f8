/*
 * Holds one server entry: its addresses, location, credentials, port, protocol, ordering and VIP
 * flag, plus per-type config lists and an optional node config. Every field has a default, so an
 * entry can be built from any subset of them.
 */
package com.pack.deeply.words.pages.bean

/**
 * The icon default is computed once from code by getIcon() when the object is built. An unset sort
 * is Int.MAX_VALUE.
 */
data class Server(
    var ipv4: String = "",
    var ipv6: String = "",
    var country: String = "",
    var city: String = "",
    val code: String = "", val password: String = "", val method: String = "",
    val port: Int = 0,
    val icon: Int = code.getIcon(),
    val protocol: String = "",
    val sort: Int = Int.MAX_VALUE,
    val isVip: Boolean = false, // 是否是vip
    val sType: Int = 0,
    val displayTime: String = "",
    var speed: Double = 0.0,
    var groupIcon: String ="",
    var serverTypeList: List<ServerType> = ArrayList(), // 服务器类型列表
    val videoList: List<String> = ArrayList(),
    val gameList: List<String> = ArrayList(),
    val serverConfigList : List<ServerConfig> = ArrayList(),
    val nodeConfig : NodeConfig? = null,
) {

    /**
     * Reads ipv4 on every access, so it follows later changes to ipv4. ipv6 is never used here.
     */
    val host: String
        get() = this.ipv4

    data class ServerConfig(
        var type : String = "",
        val config : String = ""
    )

    /**
     * The trojan, hysteria and ss fields default to -1, while the string fields default to empty.
     */
    data class NodeConfig(
        var server : String = "",
        var password : String = "",
        var ws : String = "",
        var grpc : String = "",
        var httpup : String = "",
        var trojan: Int = -1,
        val hysteria: Int = -1,
        val ss: Int =-1
    )


}
