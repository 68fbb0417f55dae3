public interface ProxyListener
{
    void onResponse(final byte[] p0, final int p1, final String p2);
    
    void onDone();
}
