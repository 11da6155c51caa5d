/*
 * Part of the warehouse server stand-in (see WarehouseServer): its in-memory H2 database, made
 * anew from warehouse.sql, with small helpers that run parameterised SQL and turn rows into the
 * JSON the app reads (column names as written in the SQL, so keys like PackageID keep their case).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

public class Db {

    private static final String URL = "jdbc:h2:mem:warehouse;DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE";
    private static Connection conn;

    /** Drops everything and loads warehouse.sql again. */
    public static synchronized void reset() {
        try {
            if (conn == null) {
                conn = DriverManager.getConnection(URL);
            }
            try (Statement st = conn.createStatement()) {
                st.execute("DROP ALL OBJECTS");
                st.execute(script());
            }
        } catch (SQLException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String script() throws IOException {
        try (InputStream in = Db.class.getResourceAsStream("/standin/warehouse.sql")) {
            return new String(WarehouseServer.readAll(in), StandardCharsets.UTF_8);
        }
    }

    private static PreparedStatement prepare(String sql, Object... params) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }

    /** All rows of a query as JSON objects. */
    public static synchronized JSONArray rows(String sql, Object... params) {
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            JSONArray out = new JSONArray();
            while (rs.next()) {
                JSONObject o = new JSONObject();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    Object v = rs.getObject(i);
                    o.put(md.getColumnLabel(i), v == null ? "" : v);
                }
                out.put(o);
            }
            return out;
        } catch (SQLException | JSONException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    /** The first row of a query, or null when there is none. */
    public static JSONObject row(String sql, Object... params) {
        JSONArray a = rows(sql, params);
        return a.length() == 0 ? null : a.optJSONObject(0);
    }

    /** The first column of the first row, or null. */
    public static synchronized Object value(String sql, Object... params) {
        try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
            return rs.next() ? rs.getObject(1) : null;
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }

    /** Runs an insert, update or delete and returns the number of rows it changed. */
    public static synchronized int exec(String sql, Object... params) {
        try (PreparedStatement ps = prepare(sql, params)) {
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(sql, e);
        }
    }
}
