/*
 * Writes a REST response by running the job's request loop against the output stream. Each write
 * call builds its own map holding the stream and request, adds the job context, runs the loop, and
 * then appends any closing text the loop left in the map.
 */
package symelia.searchcustomerfortier3_0_1;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.StreamingOutput;

class RestStreamingOutput implements StreamingOutput {

    final SearchCustomerForTier3.RestServiceProviderImpl4TalendJob provider;
    private final Map request;
    
    RestStreamingOutput(SearchCustomerForTier3.RestServiceProviderImpl4TalendJob provider, Map req) {
        this.provider = provider;
        this.request = req;
    }

    public void write(OutputStream responseStream) {
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("restResponseStream", responseStream);
            map.put("restRequest", request);
            provider.populateRequestWithJobContext(map, provider.job);

            provider.job.tRESTRequest_1_LoopProcess(map);

            // The loop may leave this entry; its text goes after the loop's own output.
            if (map.containsKey("restResponseWrappingClosure")) {
                String responseClose = (String)map.get("restResponseWrappingClosure");
                responseStream.write(responseClose.getBytes()); 
            }
        } catch (Throwable e) {
            e.printStackTrace();
            // Any Throwable, Errors included, becomes an HTTP 500.
            throw new WebApplicationException(e, 500);
       } finally {
            // Runs after success or failure, so data source connections passed through the map are
            // closed either way.
            provider.closePassedDataSourceConnections(map);
        }
    }
}
