// Stand-in for the VPN service layer's (io.nekohasekai.sfa) service states and alert kinds.
package io.nekohasekai.sfa.constant

enum class Status { Stopped, Starting, Started, Stopping }

enum class Alert { RequestVPNPermission, RequestNotificationPermission, StartService }
