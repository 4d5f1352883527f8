/*
 * The answers ConfigBuilder.awaitState gives: ready, servers still loading, or busy.
 */
package util

enum class ConfigState { READY, CREATING, BUSY }
