/*
 * Declares the steps of one request/response exchange: creating a request body sink, writing
 * request headers, flushing and finishing, then reading response headers, body length, body and
 * trailers. It also covers cancel, connection access and a reuse check.
 */
package unnamed;

import java.io.IOException;

public interface ExchangeCodec {
    RequestSink createRequestBody(RequestBody requestBody,
                                                 long contentLength);

    void writeRequestHeaders(RequestBody requestBody)
        throws IOException;

    void flushRequest();

    void finishRequest();

    ResponseStream readResponseHeaders(boolean expectContinue);

     long reportedContentLength(ResponseHeaders response);

    ResponseSource openResponseBody(ResponseHeaders response);

    TrailerSource getTrailers();

    void cancel();

    ConnectionHandle getConnection();

    boolean isReusable();
}
