package qunar.lego.utils;

/**
 * Result of a Pitcher request: the HTTP status code, the body, or the exception that stopped it.
 */
public class PitcherResponse {
    public int respcode;
    public byte[] content;
    public Exception e;
}
