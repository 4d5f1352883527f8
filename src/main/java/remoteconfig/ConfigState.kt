package remoteconfig

/** The activated config a fetch leaves behind (Firebase Remote Config ConfigContainer). */
class ConfigState(@JvmField val values: Map<String, String>)
