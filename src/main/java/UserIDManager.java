import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class UserIDManager {

    private String      sURL         = "jdbc:odbc:idpass";
    private String      sDbUserID    = "";
    private String      sDbPass      = "";
    private String      sNextUserID;
    private String      sNextPassword;
 
    public UserIDManager() {}
    
    //---------------------------------------------------------------------------
    public synchronized String getNextUserID() {

        try {
            //----------------------------------------------------------
            // Load the database driver
            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");

            //----------------------------------------------------------
            // Create a Connection to the database
            Connection conn = DriverManager.getConnection(this.sURL, this.sDbUserID, this.sDbPass);
            
            int     iMarkUsedOK = 0;
            String  strData;
            // The loop ends on any return of 1 or more from the update, or through a break when
            // the pool is empty or the query or update fails.
            while (iMarkUsedOK < 1) {

                //-------------------------------------------------------
                // Retrieve the next available one from the pool
                strData = "SELECT userid, password, available FROM userpool "+
                          "WHERE available = '1' ORDER BY sortfield";
                // Only the first free row in sortfield order is read. It is stored in sNextUserID
                // and sNextPassword, and the update then binds that ID.
                int iGetOK = executeSQL(conn, strData);

                //-------------------------------------------------------
                // If there are no records available, then exit with
                // a notification of "NOID" and break from the loop
                if(iGetOK == 100) {
                    // Callers detect failure through the password "NOID". The returned ID text is
                    // only a message here.
                    this.sNextUserID  = "no UserID's are Available";
                    this.sNextPassword= "NOID";
                    break;
                }//end-if(iGetOK == 100)

                //-------------------------------------------------------
                // If the query failed, exit with the error code and "NOID"
                // that executeSQL has set
                if(iGetOK != 1) {
                    break;
                }//end-if(iGetOK != 1)

                //-------------------------------------------------------
                // Mark as "Used" and check results; if it failed, the
                // loop retrieves the next one from the pool
                strData = "UPDATE userpool SET available = '0' WHERE userid = ? AND available = '1'";
                // The extra "available = '1'" test makes this update change nothing if another
                // client claimed the same ID after the SELECT. A count of 0 keeps the loop going,
                // and the next SELECT overwrites the "NOID" values left by executeSQL.
                iMarkUsedOK = executeSQL(conn, strData, this.sNextUserID);

                //-------------------------------------------------------
                // An update that failed leaves its error code in place of
                // "NOID"; exit with it rather than retry
                if(iMarkUsedOK < 1 && !this.sNextUserID.equals("NOID")) {
                    break;
                }//end-if(iMarkUsedOK < 1 ...)

            }//end-while(iMarkUsedOK < 1)
            
            //----------------------------------------------------------
            //  Close the database connection
            conn.close();
            
        } catch (Exception e) {
            // On an exception, its message is returned in place of an ID and the password is set
            // to "NOID".
            this.sNextUserID   = e.getLocalizedMessage();
            this.sNextPassword = "NOID";
        }//end-try-catch
 
        return this.sNextUserID;
    }//end-getNextUserID
 
    //---------------------------------------------------------------------------
    public synchronized String getNextPassword() {
    
        // This holds the result of the last call on this instance that set the fields. Call it
        // right after getNextUserID, because another thread's call in between replaces the pair.
        return this.sNextPassword;
    }//end-getNextPassword

    //---------------------------------------------------------------------------
    // given a UserID, release it by marking available = '1'
    public synchronized void releaseUserID(String sUserID) {
    
        try {
            //----------------------------------------------------------
            // Load the database driver
            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");

            //----------------------------------------------------------
            // Create a Connection to the database
            Connection conn = DriverManager.getConnection(this.sURL, this.sDbUserID, this.sDbPass);
            
			//-------------------------------------------------------
			// Mark as available
			String strData = "UPDATE userpool SET available = '1' WHERE userid = ? AND available = '0'";
			// Releasing an ID that is already free matches no row. The update count is not
			// checked.
			executeSQL(conn, strData, sUserID);

			//----------------------------------------------------------
			//  Close the database connection
			conn.close();
			
        } catch (Exception e) {
            // Failures here also set the password to "NOID", so a later getNextPassword reports
            // them.
            this.sNextUserID   = e.getLocalizedMessage();
            this.sNextPassword = "NOID";
        }//end-try-catch

    }//end-releaseUserID( )
    
    //---------------------------------------------------------------------------
    // *** CAUTION ***
    // Marks ALL 'In Use' records as available = '1'
    // ONLY USE THIS WHEN NO IDS ARE STILL IN USE!!!
    public synchronized void releaseAllUserIDs(){
    
        try {
            //----------------------------------------------------------
            // Load the database driver
            Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");

            //----------------------------------------------------------
            // Create a Connection to the database
            Connection conn = DriverManager.getConnection(this.sURL, this.sDbUserID, this.sDbPass);
            
			//-------------------------------------------------------
			// Mark all as available
			String strData = "UPDATE userpool SET available = '1' WHERE available = '0'";
			executeSQL(conn, strData);

			//----------------------------------------------------------
			//  Close the database connection
			conn.close();
			
        } catch (Exception e) {
            this.sNextUserID   = e.getLocalizedMessage();
            this.sNextPassword = "NOID";
        }//end-try-catch

    }//end-releaseAllUserIDs()


	//---------------------------------------------------------------------------
    // executes the SQL with the given parameters bound in order.
    // For a query, returns 1 and fills in sNextUserID and sNextPassword with
    // the first record found, or returns 100 if no record is found.
    // For an update, returns the update count and fills in "NOID" for both
    // if no record was changed. On an SQL error, returns the error code.

    private int executeSQL(Connection conn, String strData, String... params){

        ResultSet          rs;
        PreparedStatement  stmt;
        // Starting at 100 makes a query that finds no row return 100, which getNextUserID treats
        // as an empty pool.
        int                iStatus = 100;
 
        try {
            stmt = conn.prepareStatement(strData);
            for (int i = 0; i < params.length; i++) {
                // JDBC parameter indexes start at 1.
                stmt.setString(i + 1, params[i]);
            }

            boolean bFoundRS = stmt.execute();
            if(bFoundRS) {
                rs = stmt.getResultSet();

                if(rs.next()) {          
                    this.sNextUserID  = rs.getString("userid");
                    this.sNextPassword= rs.getString("password");
                    iStatus = 1;
                    rs.close();
                }//end-if
            } else {
                iStatus = stmt.getUpdateCount();
                // An update that matched no row leaves "NOID" in both fields.
                if(iStatus < 1){
                    this.sNextUserID  = "NOID";
                    this.sNextPassword= "NOID";
                }//end-if
            }
            stmt.close();
		} catch (SQLException ex) {
			iStatus = ex.getErrorCode();
			this.sNextUserID   = Integer.toString(iStatus);
			this.sNextPassword = "NOID";
		}//end-try-catch
 
        return iStatus;

    }//end-executeSQL


}//end-class
