/*
 * Logs each outgoing request at verbose level as an EventMapper step: the URL and any body are cut
 * to 250 characters, while the headers are logged in full. It returns null rather than passing on
 * a request.
 */
package network;

import app.model.EventMapper;
import com.forter.mobile.fortersdk.utils.SdkLog;
import com.forter.mobile.fortersdk.utils.StringUtils;

public class RequestLogger implements EventMapper {

    @Override
    public HttpConnector.Request transform(final HttpConnector.Request request) {
        final String url = request.getUrl();
        final String headers = String.valueOf(request.getHeaders());
        SdkLog.verbose("ForterAPIClient","Queueing Request to " + StringUtils.truncate(url, 250) + " \n");
        SdkLog.verbose("ForterAPIClient","Headers: " + "\n" + headers);
        if (request instanceof HttpConnector.BodyRequest) {
            SdkLog.verbose("ForterAPIClient","\n Body: " + "\n" + StringUtils.truncate(((HttpConnector.BodyRequest) request).getBody(), 250));
        }
        return null;
    }

}
