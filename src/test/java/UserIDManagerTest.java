/*
 * Tests UserIDManager against an in-memory H2 database reached through the "odbc.idpass" property.
 * Before each test, makePool points that property at the H2 URL, builds the userpool table from a
 * classpath script and seeds three rows. Each test then claims or releases IDs and checks the
 * available column through its own connection. That connection stays open until dropPool, so the
 * database lasts the whole test.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.time.Duration;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Runs UserIDManager through the stand-in bridge in stubs/, pointed at an in-memory H2 database
// made from userpool.sql. The open connection keeps that database alive for one test.
public class UserIDManagerTest {

    /**
     * A named in-memory H2 database lives only while some connection to it is open, which is why
     * conn is held for the whole test.
     */
    private static final String sURL = "jdbc:h2:mem:idpass";
    private Connection          conn;
    private UserIDManager       idManager = new UserIDManager();

    //---------------------------------------------------------------------------
    @BeforeEach
    public void makePool() throws Exception {
        // Set before the manager connects, so the bridge can resolve the data source name "idpass"
        // to this URL.
        System.setProperty("odbc.idpass", sURL);
        conn = DriverManager.getConnection(sURL, "", "");
        conn.createStatement().execute("RUNSCRIPT FROM 'classpath:/userpool.sql'");

        //----------------------------------------------------------
        // u1 is in use; the free ones are inserted out of sortfield order
        PreparedStatement stmt = conn.prepareStatement("INSERT INTO userpool VALUES (?, ?, ?, ?)");
        // Each row fills the table's four columns in order: userid, the value getNextPassword
        // later returns, the available flag and sortfield. u1 starts claimed, so the free rows by
        // sortfield are u2 (2) and then u3 (3).
        String[][] aRows = {{"u3", "p3", "1", "3"}, {"u1", "p1", "0", "1"}, {"u2", "p2", "1", "2"}};
        for (String[] aRow : aRows) {
            for (int i = 0; i < 4; i++) {
                stmt.setString(i + 1, aRow[i]);
            }//end-for
            stmt.executeUpdate();
        }//end-for
    }//end-makePool

    @AfterEach
    public void dropPool() throws Exception {
        conn.close();
    }//end-dropPool

    /**
     * Assumes the row exists, since the result of rs.next() is not checked.
     */
    private String available(String sUserID) throws Exception {
        PreparedStatement stmt = conn.prepareStatement("SELECT available FROM userpool WHERE userid = ?");
        stmt.setString(1, sUserID);
        ResultSet rs = stmt.executeQuery();
        rs.next();
        return rs.getString(1);
    }//end-available

    //---------------------------------------------------------------------------
    @Test
    public void claimTakesTheLowestFreeSortfieldThenTheNext() throws Exception {
        // u2 has the lowest free sortfield (2), and claiming it sets its flag to "0".
        assertEquals("u2", idManager.getNextUserID());
        assertEquals("p2", idManager.getNextPassword());
        assertEquals("0", available("u2"));

        assertEquals("u3", idManager.getNextUserID());
        assertEquals("p3", idManager.getNextPassword());
        assertEquals("0", available("u3"));
    }//end-claimTakesTheLowestFreeSortfieldThenTheNext

    @Test
    public void releaseUserIDFreesThatOneAndNoOther() throws Exception {
        idManager.getNextUserID();
        idManager.getNextUserID();
        // After u2 and u3 are claimed, releasing u2 must leave u3 and the seeded u1 still claimed.
        idManager.releaseUserID("u2");

        assertEquals("1", available("u2"));
        assertEquals("0", available("u3"));
        assertEquals("0", available("u1"));
    }//end-releaseUserIDFreesThatOneAndNoOther

    @Test
    public void releaseAllUserIDsFreesEveryRow() throws Exception {
        idManager.getNextUserID();
        idManager.releaseAllUserIDs();

        for (String sUserID : new String[] {"u1", "u2", "u3"}) {
            assertEquals("1", available(sUserID));
        }//end-for
    }//end-releaseAllUserIDsFreesEveryRow

    @Test
    public void emptyPoolGivesNoID() throws Exception {
        // With every row taken, the manager returns a message in place of an ID and "NOID" as the
        // password.
        conn.createStatement().execute("UPDATE userpool SET available = '0'");

        assertEquals("no UserID's are Available", idManager.getNextUserID());
        assertEquals("NOID", idManager.getNextPassword());
    }//end-emptyPoolGivesNoID

    @Test
    public void failedPoolQueryEndsTheClaimWithNOID() throws Exception {
        // Without sortfield the manager's pool query fails. The timeout catches a claim that never
        // returns, and u2 staying "1" shows nothing was marked taken.
        conn.createStatement().execute("ALTER TABLE userpool DROP COLUMN sortfield");

        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> idManager.getNextUserID());
        assertEquals("NOID", idManager.getNextPassword());
        assertEquals("1", available("u2"));
    }//end-failedPoolQueryEndsTheClaimWithNOID

    @Test
    public void unsetDataSourceGivesNOID() {
        // Without the property the bridge throws "Data source name not found", so no password is
        // claimed.
        System.clearProperty("odbc.idpass");

        idManager.getNextUserID();
        assertEquals("NOID", idManager.getNextPassword());
    }//end-unsetDataSourceGivesNOID

}//end-class
