package qunar.lego.utils.content;

/**
 * The body of a Pitcher request, packed into the bytes that are posted.
 */
public abstract class AbsContentStruct {

    public abstract byte[] pack();
}
