// Stand-in for Yandex DivKit's image download callback.
package com.yandex.div.core.images

open class DivImageDownloadCallback
