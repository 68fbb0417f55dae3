/**
 * Receives a request's start, and its response data, id and status.
 */
public interface ProxyListener
{
    void onResponse(final byte[] data, final int requestId, final String status);
    
    void onStart();
}
