// A short example of the library's jobs, run as a caller would. It connects through the
// stand-in bridge in stubs/ to the database that -Dodbc.idpass=<JDBC URL> names (see README).
public class UserIDExample {

    //---------------------------------------------------------------------------
    public static void main(String[] args) {

        UserIDManager idManager = new UserIDManager();

        //----------------------------------------------------------
        // Claim two IDs with their passwords
        String sFirstID = idManager.getNextUserID();
        System.out.println("claimed:  " + sFirstID + " / " + idManager.getNextPassword());
        String sSecondID = idManager.getNextUserID();
        System.out.println("claimed:  " + sSecondID + " / " + idManager.getNextPassword());

        //----------------------------------------------------------
        // Release the first one; the next claim gives it back
        idManager.releaseUserID(sFirstID);
        System.out.println("released: " + sFirstID);
        String sAgainID = idManager.getNextUserID();
        System.out.println("claimed:  " + sAgainID + " / " + idManager.getNextPassword());

        //----------------------------------------------------------
        // Free every ID again
        idManager.releaseAllUserIDs();
        System.out.println("released all");
    }//end-main

}//end-class
