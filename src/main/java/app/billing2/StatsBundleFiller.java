/*
 * Fills a Bundle with connection statistics: first country, the host, code, group and protocol of
 * ServerState.emptyServer, a ping flag, the network string and, for short spans, a duration
 * bucket; returns Unit.
 */
package app.billing2;

import android.os.Bundle;

import app.pages.AppSettings;
import app.pages.ServerState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class StatsBundleFiller implements Function1 {
   public final long endTime;
   public final long startTime;
   public final String network;

   public StatsBundleFiller(long endTime, long startTime, String network) {
      this.endTime = endTime;
      this.startTime = startTime;
      this.network = network;
   }

   @Override
   public final Object invoke(Object value) {
      Bundle bundle = (Bundle)value;
      bundle.putString("startstate", AppSettings.getFirstCountry());
      bundle.putString("endip", ServerState.emptyServer.getHost());
      bundle.putString("endstate", ServerState.emptyServer.getCode());
      bundle.putString("endtype", ServerState.currentGroup());
      boolean flag;
      // Integer division floors the difference, so 9999 gives 9 and adds times while 10000 gives
      // 10 and skips it; a negative difference also adds it.
      if ((this.endTime - this.startTime) / 1000L < 10L) {
         flag = true;
      } else {
         flag = false;
      }

      if (flag) {
         bundle.putString("times", ServerState.durationBucket(this.startTime));
      }

      bundle.putString("protocol", ServerState.mapProtocolName(ServerState.emptyServer.getProtocol()));
      if (ServerState.emptyServer.getSpeed() > 0.0) {
         flag = true;
      } else {
         flag = false;
      }

      bundle.putBoolean("ping", flag);
      bundle.putString("network", this.network);
      return Unit.INSTANCE;
   }
}
