/*
 * Value wrapper around one ResponseData. Equality compares responses with ByteComparator.areEqual,
 * and the hash is the response's hash, or 0 when it is null.
 */
package unnamed;

public final class ReadResult {

    public final ResponseData response;

    public ReadResult(ResponseData response) {
        super();
        this.response = response;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other)
            return true;

        boolean res = false;
        if ((other instanceof ReadResult)) {
            final ReadResult result = (ReadResult) other;

            res = ByteComparator.areEqual(this.response, result.response);
        }

        return res;
    }

    @Override
    public final int hashCode() {
        ResponseData response = this.response;
        if (response != null) {
            return response.hashCode();
        }
        return 0;
    }

    @Override
    public final String toString() {
        // Always prints request=null, since a cast null is concatenated; only the response part
        // varies.
        return "ReadResult(request=" + (ResponseData)null + ", response=" + this.response + ')';
    }
}
