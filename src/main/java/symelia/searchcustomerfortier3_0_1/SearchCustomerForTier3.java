/*
 * Serves a GET endpoint on port 8088 that searches an H2 customer table by name substring and
 * streams the matches as a JSON array. The request name, a connection and the response stream
 * travel in one shared map. The connection must be added before the loop method reads it.
 */
package symelia.searchcustomerfortier3_0_1;

import java.io.OutputStream;
import java.sql.*;
import java.util.Map;

import javax.ws.rs.*;

import org.jboss.resteasy.plugins.server.sun.http.SunHttpJaxrsServer;

public class SearchCustomerForTier3 {

    /**
     * A "url" system property overrides this default, whose INIT clause creates the table on
     * connect if it is missing.
     */
    final String url = System.getProperty("url", "jdbc:h2:./customers;INIT=CREATE TABLE IF NOT EXISTS customer(id INT, name VARCHAR)");

    public static void main(String[] args) {
        SunHttpJaxrsServer server = new SunHttpJaxrsServer();
        server.getDeployment().getResources().add(new RestServiceProviderImpl4TalendJob());
        server.setPort(8088).start();
    }

    public void tRESTRequest_1_LoopProcess(Map map) throws Exception {
        PreparedStatement query = ((Connection)map.get("connection")).prepareStatement("SELECT id, name FROM customer WHERE name LIKE ?");
        // The % wildcards make LIKE match any substring, so the empty default name matches every
        // non-null name.
        query.setString(1, "%" + ((Map)map.get("restRequest")).get("name") + "%");
        ResultSet rows = query.executeQuery();
        String out = "[";
        while (rows.next()) {
            // The separator is skipped only while out is still just "[", so only the first object
            // has no leading comma.
            out += (out.length() > 1 ? "," : "") + "{\"id\":" + rows.getInt(1) + ",\"name\":\"" + rows.getString(2) + "\"}";
        }
        ((OutputStream)map.get("restResponseStream")).write(out.getBytes("UTF-8"));
        // The closing bracket is stored in the map rather than written here.
        map.put("restResponseWrappingClosure", "]");
    }

    @Path("customers")
    public static class RestServiceProviderImpl4TalendJob {

        final SearchCustomerForTier3 job = new SearchCustomerForTier3();

        @GET
        @Produces("application/json")
        public RestStreamingOutput search(@QueryParam("name") @DefaultValue("") String name) {
            return new RestStreamingOutput(this, Map.of("name", name));
        }

        void populateRequestWithJobContext(Map map, SearchCustomerForTier3 job) throws Exception {
            // Each call opens a new connection, which closePassedDataSourceConnections closes
            // through try-with-resources, printing any failure.
            map.put("connection", DriverManager.getConnection(job.url));
        }

        void closePassedDataSourceConnections(Map map) {
            try (Connection connection = (Connection)map.get("connection")) {
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
