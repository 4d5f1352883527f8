// Stand-in for the InMobi SDK's native-ad image model.
package com.inmobi.media.ads.network.inmobiJson.model

class Image
