/*
 * Sends one VolumeSettingsChange through an ElementSender as a suspend function. The result is
 * SendResult(Unit) on success, or SendResult wrapping a SendFailure that carries the caught
 * exception.
 */
package app.channels

import com.unity3d.ads.core.data.datasource.VolumeSettingsChange
import coroutine.TaskScope

class SettingsChangeCoroutine(
    @JvmField val sender: ElementSender,
    @JvmField val change: VolumeSettingsChange
) : suspend (TaskScope) -> SendResult {

    override suspend fun invoke(scope: TaskScope): SendResult {
        val result = runCatching { sender.send(change) }
        val value: Any = if (!result.isFailure) Unit else SendFailure(result.exceptionOrNull())
        return SendResult(value)
    }
}
