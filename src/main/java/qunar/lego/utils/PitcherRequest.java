package qunar.lego.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lantalio.libtask.HttpHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import qunar.lego.utils.content.AbsContentStruct;
import qunar.lego.utils.content.NormalContentStruct;
import qunar.lego.utils.content.TransferContentStruct;

public class PitcherRequest {

    private final Builder builder;
    private final byte[] content;
    private final HttpHeader reqHeader;

    private PitcherRequest(Builder builder) {
        this.builder = builder;

        AbsContentStruct contentStruct;
        if (builder.contentMap != null) {
            contentStruct = new NormalContentStruct(builder.contentMap);
        } else if (builder.content != null) {
            contentStruct = new TransferContentStruct(builder.content, "application/x-www-form-urlencoded", builder.routeType);
        } else {
            MultipartEntity multipartEntity = new MultipartEntity(builder.formParts);
            contentStruct = new TransferContentStruct(getMultipartContent(multipartEntity), multipartEntity.getContentType(), builder.routeType);
        }
        content = contentStruct.pack();
        reqHeader = getHeaders(builder.url, builder.reqHeader, builder.routeType);
    }

    public String getProxyUrl() {
        return builder.proxyUrl;
    }

    public byte[] getContent() {
        return content;
    }

    public String getUrl() {
        return builder.url;
    }

    public HttpHeader getReqHeader() {
        return reqHeader;
    }

    public Context getContext() {
        return builder.context;
    }

    public int getConnectTimeout() {
        return builder.connectTimeout;
    }

    public int getReadTimeout() {
        return builder.readTimeout;
    }

    public int getWriteTimeout() {
        return builder.writeTimeout;
    }


    private HttpHeader getHeaders(String localUrl, HttpHeader httpHeader, String routeType) {
        HttpHeader header = new HttpHeader();
        header.setHeader("Content-Type", "application/x-www-form-urlencoded");
        if (!"hotdog".equals(routeType)) {
            header.setHeader("Target-Url", localUrl);
        }
        if (httpHeader != null) {
            header.addHeaders(httpHeader);
        }
        header.setHeader("L-Date", getLDate());
        if (TextUtils.isEmpty(header.getHeader("Accept-Encoding"))) {
            header.addHeader("Accept-Encoding", "identity");
        }
        return header;
    }

    private byte[] getMultipartContent(MultipartEntity multipartEntity) {
        byte[] bytes = new byte[0];
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            multipartEntity.writeTo(os);
            bytes = os.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                os.close();
            } catch (IOException ignored) {
            }
        }
        return bytes;
    }

    private static String getLDate() {
        String date = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z z");
        format.setLenient(false);
        try {
            date = format.format(new Date());
            int len = date.length();
            for (int i = 0; i < len; i++) {
                char ch = date.charAt(i);
                if ((ch > '\u001F' || ch == '\u0009') && ch < '\u007f') {
                    continue;
                } else {
                    date = "";
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return date;
    }

    public static class Builder {
        private final String url;
        private final HttpHeader reqHeader;
        private final Context context;

        private byte[] content;
        private List<FormPart> formParts;
        private Map<String, String> contentMap;
        private String routeType;
        private String dataType;
        private String proxyUrl;
        private int connectTimeout = 80000;
        private int readTimeout = 80000;
        private int writeTimeout = 80000;

        private Builder(Context context, String targetUrl, HttpHeader header) {
            this.context = context;
            this.url = targetUrl;
            this.reqHeader = header;
            proxyUrl = PitcherManager.getInstance().getDefaultProxyUrl();
        }

        public Builder(Context context, String targetUrl, HttpHeader header,
                       List<FormPart> formParts) {
            this(context, targetUrl, header);
            this.formParts = formParts;
            this.routeType = "proxy";
            this.dataType = "trans";
        }

        public Builder(Context context, String targetUrl, HttpHeader header,
                       Map<String, String> contentMap) {
            this(context, targetUrl, header);
            this.contentMap = contentMap;
        }

        public Builder(Context context, String targetUrl, HttpHeader header,
                       byte[] content) {
            this(context, targetUrl, header);
            this.content = content;
        }

        public Builder setProxyUrl(String proxyUrl) {
            this.proxyUrl = proxyUrl;
            return this;
        }

        public Builder setConnectTimeout(int timeout) {
            if (timeout < 0) {
                throw new IllegalArgumentException("timeout can not be negative");
            }
            this.connectTimeout = timeout;
            return this;
        }

        public Builder setReadTimeout(int timeout) {
            if (timeout < 0) {
                throw new IllegalArgumentException("timeout can not be negative");
            }
            this.readTimeout = timeout;
            return this;
        }

        public Builder setWriteTimeout(int timeout) {
            if (timeout < 0) {
                throw new IllegalArgumentException("timeout can not be negative");
            }
            this.writeTimeout = timeout;
            return this;
        }

        public Builder setRouteType(String routeType) {
            this.routeType = routeType;
            return this;
        }

        public Builder setDataType(String dataType) {
            this.dataType = dataType;
            return this;
        }

        public PitcherRequest build() {
            if (TextUtils.isEmpty(routeType) || TextUtils.isEmpty(dataType)) {
                throw new IllegalArgumentException("must set routeType and dataType");
            }
            return new PitcherRequest(this);
        }
    }
}
