/*
 * Handler that reports through canHandle whether it accepts a key, and produces the result through
 * resolve.
 */
package unnamed;

public interface RequestHandler extends HandlerBase {
   Boolean canHandle(RequestKey key);

   Object resolve(RequestContext context, RequestManager manager, Interceptor interceptor);
}
