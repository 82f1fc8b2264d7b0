/*
 * Exports device and IR code listings from an SQLite file into databaseCodes.xml through SaveData.
 * createDB loads the SQLite JDBC driver and reads every M_Devices row. For each device it queries
 * M_CODES by that device's SetofCodesID. One Make/Model line, then that device's Function/IRcode
 * lines, are added to a list that SaveData writes out.
 */
package KIRA;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class sqlDB{


  public void createDB(){
    Connection c = null;
    try {
      // A driver load failure is only printed; getConnection below then throws an SQLException,
      // which the later catch reports.
      Class.forName("org.sqlite.JDBC");
    } catch ( Exception e ) {
      System.out.println( e.getMessage() );
    }
   try {
      String outputData = "";
      ArrayList MyArrayList = new ArrayList();
      SaveData MysaveData = new SaveData();
      c = DriverManager.getConnection("jdbc:sqlite:O1R_DB_SAMPLE.sqlite");

      Statement stat = c.createStatement();
      // A second Statement is needed because running a new query on stat would close rs while it
      // is still being iterated.
      Statement stat2 = c.createStatement();
      stat.setQueryTimeout(30);  // set timeout to 30 sec.
      ResultSet rs = stat.executeQuery("select * from M_Devices");
      while (rs.next()) {
        outputData = "Make = "+ rs.getString("Brand") + ".   Model = " + rs.getString("Model");
        MyArrayList.add(outputData);
        int type = rs.getInt( "SetofCodesID");
        String Strtype = Integer.toString( type );
        // The id is an int turned into text, so the query string holds only digits.
        ResultSet rs2 = stat2.executeQuery("select * from M_CODES where setofCodesID = " + Strtype );
        while (rs2.next()) {
          // Each stored code is passed through Globals.convertFromPronto before it is written.
          outputData = "Function = "+ rs2.getString("FUNCTION") + ": IRcode = " + Globals.convertFromPronto(rs2.getString("IRCode1"));

          MyArrayList.add(outputData);
        }
      }
      MysaveData.setFileName("databaseCodes.xml");
      MysaveData.setObject(MyArrayList);
      MysaveData.saveNow();
    } catch(SQLException e){
      System.err.println ("SQL Exception " + e.getMessage() );
    }finally{
      try {
        // The connection is closed in finally, after saveNow, whether or not a query failed.
        if ( c != null ) {
         c.close();
        }
      }catch(SQLException e){
         System.err.println( "SQL Finally " + e.getMessage() );
      }
    }
  }
}
