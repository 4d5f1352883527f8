// Stand-in for the Vungle (Liftoff) SDK's asset download listener of BaseAdLoader: a is its
// posted success step, c its error step (DispatchTask kinds 27, 28).
package com.vungle.ads.internal.load;

import com.vungle.ads.internal.downloader.AssetDownloadListener;
import com.vungle.ads.internal.downloader.DownloadRequest;
import java.io.File;

public final class BaseAdLoader$assetDownloadListener$1 implements AssetDownloadListener {
    public static void a(File file, BaseAdLoader$assetDownloadListener$1 listener, DownloadRequest request, BaseAdLoader loader) {
        loader.getDownloaded().add(file);
    }

    public static void c(DownloadRequest request, BaseAdLoader loader, BaseAdLoader$assetDownloadListener$1 listener, AssetDownloadListener.DownloadError error) {
        loader.getErrors().add(error);
    }
}
