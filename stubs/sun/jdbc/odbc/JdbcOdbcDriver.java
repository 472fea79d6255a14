// STAND-IN for the JDBC-ODBC bridge that the JDK dropped after version 7; it is no ODBC driver.
// It accepts "jdbc:odbc:<DSN>" and hands the connection on to the JDBC URL named by the system
// property "odbc.<DSN>" (in the tests and the example an H2 database), which stands in for the
// ODBC data source setup. Only for the tests and the example; not part of the library's jar.
package sun.jdbc.odbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class JdbcOdbcDriver implements Driver {

    private static final String sPrefix = "jdbc:odbc:";

    //---------------------------------------------------------------------------
    // Class.forName loads the class, which registers the driver
    static {
        try {
            DriverManager.registerDriver(new JdbcOdbcDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }//end-try-catch
    }//end-static

    //---------------------------------------------------------------------------
    public Connection connect(String sURL, Properties info) throws SQLException {

        if (!acceptsURL(sURL)) {
            return null;
        }//end-if

        //----------------------------------------------------------
        // Look up the data source name
        String sDSN    = sURL.substring(sPrefix.length());
        String sTarget = System.getProperty("odbc." + sDSN);
        if (sTarget == null) {
            throw new SQLException("Data source name not found: " + sDSN);
        }//end-if

        //----------------------------------------------------------
        // Hand on, with the given user and password
        return DriverManager.getConnection(sTarget, info);
    }//end-connect

    //---------------------------------------------------------------------------
    public boolean acceptsURL(String sURL) {
        return sURL != null && sURL.startsWith(sPrefix);
    }//end-acceptsURL

    public DriverPropertyInfo[] getPropertyInfo(String sURL, Properties info) {
        return new DriverPropertyInfo[0];
    }//end-getPropertyInfo

    public int getMajorVersion() {
        return 1;
    }//end-getMajorVersion

    public int getMinorVersion() {
        return 0;
    }//end-getMinorVersion

    public boolean jdbcCompliant() {
        return false;
    }//end-jdbcCompliant

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }//end-getParentLogger

}//end-class
