package codec

import android.media.MediaCodecInfo
import android.media.MediaCrypto
import android.media.MediaFormat
import android.view.Surface
import codec.async.AsyncCodecAdapter

/** What a codec is made and configured with (media3 MediaCodecAdapter.Configuration). */
class CodecConfig(val codecInfo: MediaCodecInfo, val format: MediaFormat?, val surface: Surface?, val crypto: MediaCrypto?)

/** Makes a started codec for a configuration (media3 MediaCodecAdapter.Factory). */
interface CodecAdapterFactory {
    fun createAdapter(config: CodecConfig): AsyncCodecAdapter
}
