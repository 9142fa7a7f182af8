// Stands in for OkHttp's Call under its obfuscated name: wraps a real okhttp3.Call.
package okhttp3;

public class nO4 {
    private final Call call;

    public nO4(Call call) {
        this.call = call;
    }

    /** The request of the call. */
    public Req nW0() {
        return new Req(call.request());
    }

    /** Cancels the call. */
    public void cE2() {
        call.cancel();
    }

    public static class Req {
        private final Request request;

        Req(Request request) {
            this.request = request;
        }

        /** The request's URL. */
        public Url Yi3() {
            return new Url(request.url());
        }
    }

    public static class Url {
        private final HttpUrl url;

        Url(HttpUrl url) {
            this.url = url;
        }

        /** The URL as a java.net.URI. */
        public java.net.URI kB1() {
            return url.uri();
        }
    }
}
