package qunar.lego.utils.content;

/**
 * A ready-made body (form text or multipart data) passed on as it is; its content type and the
 * route ("proxy", "hotdog") it is sent by are kept with it.
 */
public class TransferContentStruct extends AbsContentStruct {
    private final byte[] content;
    private final String contentType;
    private final String routeType;

    public TransferContentStruct(byte[] content, String contentType, String routeType) {
        this.content = content;
        this.contentType = contentType;
        this.routeType = routeType;
    }

    public String getContentType() {
        return contentType;
    }

    public String getRouteType() {
        return routeType;
    }

    @Override
    public byte[] pack() {
        return content == null ? new byte[0] : content;
    }
}
