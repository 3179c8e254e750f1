/*
 * Sends one form-encoded call and waits for its result. execute builds an HttpRequest2 against the
 * config's base URL and adds id, operationType and gzip query parameters, a fresh uuid header and
 * any headers from the config. It then submits the request to the config's HTTP client and blocks
 * on the returned future. The Response2 result is returned. Failures become RequestException
 * codes: interruption and cancellation give 13, a null response or a failure that is not a
 * ResponseError gives 9, and ResponseError codes are translated through a fixed table.
 */
package com.alipay.alipaysecuritysdk.modules.http;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

final public class BlockingRequest extends BaseRequest2 {
	private ClientConfig config;

	public BlockingRequest(ClientConfig config, Method method, int id, String operationType, byte[] body, boolean isGzip) {
		super(method, id, operationType, body, "application/x-www-form-urlencoded", isGzip);

		this.config = config;
	}

	@Override
	public Object execute() throws RequestException {

		String url = this.config.getBaseUrl();

		HttpRequest2 httpRequest = new HttpRequest2(url);
		// Body, content type and gzip flag come from this request, while the gzip query parameter
		// below comes from the config, so the two values can differ.
		httpRequest.body = this.body;
		httpRequest.contentType = this.contentType;
		httpRequest.gzip = this.gzip;
		httpRequest.putParam("id", String.valueOf(id));
		httpRequest.putParam("operationType", this.operationType);
		httpRequest.putParam("gzip", String.valueOf(this.config.isGzip()));

		// A new random UUID is made on every call, so each execution carries a distinct uuid
		// header even when the requests are otherwise identical.
		String uuid = UUID.randomUUID().toString();
		Header uuidHeader = new BasicHeader("uuid", uuid);
		httpRequest.addHeader(uuidHeader);

		// getHeaderConfig must not return null; a null or empty header list just adds no extra
		// headers.
		List<Header> headers = this.config.getHeaderConfig().headers;
		if (headers != null && !headers.isEmpty()) {
			for (Header header : headers) {
				httpRequest.addHeader(header);
			}
		}

        StringBuilder sb = new StringBuilder();
		sb.append("threadid = ").append(Thread.currentThread().getId()).append("; ").append(httpRequest.toString());

		try {
			Future<?> future = this.config.getHttpClient().execute(httpRequest);
			Response2 response = (Response2) future.get();
			if (response == null) {
				throw new RequestException(9, "response is null");
			}
			return response.getResult();

		} catch (InterruptedException e) {
			throw new RequestException(13, "", e);
		} catch (ExecutionException e) {
			Throwable cause = e.getCause();
			if (cause != null && (cause instanceof ResponseError)) {
				ResponseError re = (ResponseError) cause;
                // map transport error codes to request error codes
                int subcode=0;
                // Transport codes 1 to 7 shift up by one, and 8 and 9 become 15 and 16; for
                // example, code 3 throws subcode 4, while 0, 10 or a negative code passes through
                // unchanged.
                switch(re.code) {
                    case 1 :
                        subcode=2;
                        break;
                    case 2 :
                        subcode=3;
                        break;
                    case 3 :
                        subcode=4;
                        break;
                    case 4 :
                        subcode=5;
                        break;
                    case 5 :
                        subcode=6;
                        break;
                    case 6 :
                        subcode=7;
                        break;
                    case 7 :
                        subcode=8;
                        break;
                    case 8 :
                        subcode=15;
                        break;
                    case 9 :
                        subcode=16;
                        break;
                    default :
                        subcode=re.code;
                        break;
                }
		
				throw new RequestException(subcode, re.message);
			} else
				throw new RequestException(9, "", e);
		} catch (CancellationException e) {
			throw new RequestException(13, "", e);
		}

	}
}
