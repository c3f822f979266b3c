// Stand-in for the AccuServer host (AccuServerBase.ServerCore): written from how ElbeVelNG calls it, not the real host.
// It holds the POS database settings (an Access .mdb, driver name Standard), prints what the plug-in says, hands
// calls on to the data handler that registered, and its main starts ElbeVelNG as the host does.
package AccuServerBase;

import AccuShiftBase.AccuShiftData;

import AccuShiftDataObjects.Employee;

import ElbeVel.ElbeVelNG;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Hashtable;

public class ServerCore {

    private String databasePath;
    private String databaseDriverName = "Standard";
    private String databaseHost = "localhost";
    private String databaseName = "AccuPOS";
    private String databaseUser = "";
    private String databasePswd = "";
    private AccuShiftData localDataHandler = null;

    public ServerCore(String databasePath) {
        this.databasePath = databasePath;
    }

    public void input(String text) {
        System.out.println(text);
    }

    public void raiseException(Exception exception) {
        System.err.println(exception);
    }

    public String getDatabasePath() {
        return databasePath;
    }

    public String getDatabaseDriverName() {
        return databaseDriverName;
    }

    public String getDatabaseHost() {
        return databaseHost;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public String getDatabaseUser() {
        return databaseUser;
    }

    public String getDatabasePswd() {
        return databasePswd;
    }

    public Connection getDatabaseConnection() throws Exception {
        Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
        return DriverManager.getConnection("jdbc:odbc:DRIVER=Microsoft Access Driver (*.mdb);DBQ=" + databasePath);
    }

    public void setLocalDataHandler(AccuShiftData handler) {
        localDataHandler = handler;
    }

    public ArrayList getEmployees() throws Exception {
        return localDataHandler.getEmployees();
    }

    public void getEmployeePeriodDetail(Employee employee) throws Exception {
        localDataHandler.getEmployeePeriodDetail(employee);
    }

    public void convertAccuShiftConfigurationToNG() {
        input("AccuShift settings now point at the POS database at " + databasePath);
    }

    // ServerCore <POS .mdb> [<AccuShift .mdb>]: each line of standard input is one XML command
    public static void main(String[] args) throws Exception {
        String posPath = args[0];
        if (!new File(posPath).exists()) {
            // An AccuPOS install has its POS database; here an empty one is made
            DriverManager.getConnection("jdbc:ucanaccess://" + posPath + ";newDatabaseVersion=V2000").close();
        }
        ServerCore core = new ServerCore(posPath);
        ElbeVelNG handler = new ElbeVelNG();
        Hashtable parameters = new Hashtable();
        if (args.length > 1) {
            parameters.put("path", args[1]);
        } else {
            parameters.put("path", posPath);
        }
        parameters.put("dbDriver", "Standard");
        handler.initialize(core, parameters);

        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        String line = reader.readLine();
        while (line != null) {
            handler.setCommand(line);
            handler.run();
            line = reader.readLine();
        }
        handler.shutDown();
    }
}
