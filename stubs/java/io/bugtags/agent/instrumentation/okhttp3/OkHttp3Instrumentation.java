/*
 * Stand-in for the Bugtags OkHttp agent (io.bugtags.agent), which no registry serves: the
 * calls that its build plugin put in place of Response.Builder calls, done plainly with no
 * recording.
 */
package io.bugtags.agent.instrumentation.okhttp3;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttp3Instrumentation {

    private OkHttp3Instrumentation() {
    }

    public static Response.Builder newBuilder(Response.Builder builder) {
        return builder;
    }

    public static Response.Builder body(Response.Builder builder, ResponseBody body) {
        return builder.body(body);
    }
}
