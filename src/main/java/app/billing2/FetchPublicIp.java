/*
 * Coroutine body that makes a blocking GET to one URL on the shared IpFetcher client and returns
 * the body text, trimmed, as an IP address. create copies the URL into a fresh instance for the
 * given completion, and invoke runs that copy with Unit. A non-2xx status, a missing or empty
 * body, or text matching neither address pattern throws IllegalStateException, and the response is
 * closed on both paths.
 */
package app.billing2;

import ea.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class FetchPublicIp extends SuspendLambda implements Function2 {
   public final String url;

   public FetchPublicIp(String url, Continuation completion) {
      super(2, completion);
      this.url = url;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new FetchPublicIp(this.url, completion);
   }

   @Override
   public final Object invoke(Object scope, Object completion) {
      return ((FetchPublicIp)this.create((CoroutineScope)scope, (Continuation)completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      try {
         ResultKt.throwOnFailure(result);
         Request.Builder builder = new Request.Builder();
         String url = this.url;
         builder.url(url);
         builder.get();
         builder.header("User-Agent", "PublicIpFetcher/1.0");
         Request request = builder.build();
         // execute() waits for the whole response on the calling thread; the client comes from
         // IpFetcher.client.getValue().
         Response response = ((OkHttpClient)IpFetcher.client.getValue()).newCall(request).execute();
         String ip;
         validated: {
            try {
               if (!response.isSuccessful()) {
                  throw new IllegalStateException("HTTP " + response.code() + " @ " + url);
               }
               ResponseBody body = response.body();
               String text;
               // A null body or null string becomes the empty string below, which fails the length
               // check and reaches the Invalid IP throw.
               if (body != null && (text = body.string()) != null) {
                  ip = StringsKt.trim(text).toString();
               } else {
                  ip = null;
               }
               if (ip == null) {
                  ip = "";
               }
               if (ip.length() != 0) {
                  Regex ipv4Pattern = new Regex("^(25[0-5]|2[0-4]\\d|[01]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[01]?\\d?\\d)){3}$");
                  // Colon-separated hex groups such as "fe80:0:0:0:0:0:0:1", or a form with "::"
                  // at the start or between groups ("2001:db8::1").
                  Regex ipv6Pattern = new Regex("^(([0-9A-Fa-f]{1,4}:){1,7}[0-9A-Fa-f]{0,4}|::([0-9A-Fa-f]{1,4}:){0,5}[0-9A-Fa-f]{1,4}|([0-9A-Fa-f]{1,4}:){1,6}(:[0-9A-Fa-f]{1,4}){1,6})$");
                  if (ipv4Pattern.matches(ip) || ipv6Pattern.matches(ip)) {
                     break validated;
                  }
               }
               throw new IllegalStateException("Invalid IP '" + ip + "' @ " + url);
            } catch (Throwable e) {
               // closes the response while keeping the original failure
               try {
                  throw e;
               } finally {
                  kotlin.io.CloseableKt.closeFinally(response, e);
               }
            }
         }
         // Reached only through the break, so the validated response is closed here before the IP
         // is returned.
         response.close();
         return ip;
      } catch (Throwable thrown) {
         // Rethrows checked exceptions, such as an IOException from execute(), unchanged rather
         // than wrapped.
         throw sneakyThrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
