/*
 * Acts as a local data handler for employee time clocking: it opens a JDBC connection chosen by
 * initialization parameters and reads or writes the Employees, control and times tables. A caller
 * stores an XML-like request with setCommand and then runs the object, which dispatches on the
 * request's Action element to employee lookup, clock-in or clock-out and reports any exception to
 * the server core. All database methods share one cached connection from getDatabaseConnection,
 * which rebuilds it when a probe fails and returns null after shutDown. initialize must run first,
 * since it supplies the core and the driver, path and login settings that connection building
 * reads.
 */
package ElbeVel;

import AccuServerBase.ServerCore;
import AccuServerBase.ServerObject;
import AccuServerBase.Utility;

import AccuShiftBase.AccuShiftData;

import AccuShiftDataObjects.CompanyInfo;
import AccuShiftDataObjects.Employee;
import AccuShiftDataObjects.PayPeriodInfo;
import AccuShiftDataObjects.TimeDetail;

import POSDataObjects.POSDataContainer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;

public class ElbeVel_2 implements AccuShiftData, ServerObject, Runnable
{
	/**
	 * Database file location from the "path" parameter, spliced into the URL of every connection
	 * branch except sqlexpress.
	 */
	private String path;
	
	/**
	 * Set by initialize; run and shutDown report exceptions through it, so neither should run
	 * before initialize.
	 */
	ServerCore core = null;
    /**
     * Pending request text; run reads its Action element and then resets it to an empty string.
     */
    private String command = "";
    static int c;
    /**
     * Picks the branch in getOneConnection; initialize defaults it to "Standard", which falls
     * through to the ODBC branch.
     */
    String dbDriver;
    /**
     * host, user, password and databaseName feed only the sqlexpress branch; initialize replaces a
     * default only when its parameter is present and non-empty.
     */
    String host = "localhost";
    String user = "";
    String password = "";
    String databaseName = "AccuPOS";

    /**
     * Shared by every query method and kept open between calls; only getDatabaseConnection creates
     * or replaces it, and shutDown closes it.
     */
    Connection oneConnection = null; // The working connection

    /**
     * Set while getDatabaseConnection closes and reopens a failed connection; a caller that sees
     * it set waits up to ten 500 ms sleeps before going on.
     */
    boolean isResetting = false;
    /**
     * Only shutDown sets this and nothing clears it, so after shutDown every getDatabaseConnection
     * returns null and each query method takes its no-connection exit.
     */
    boolean blockConnection = false; // Used to prevent new connections from being made

    public void setCommand(String command)
    {
        this.command = command;
    }

    /**
     * Action is matched case-insensitively against three names and anything else does nothing;
     * EmployeeId and PayLevelNumber are read from inside the Employee element, so the request must
     * nest them there. Return values of the called methods are discarded.
     */
    public void run()
    {
    	String action = Utility.getElement("Action", command);
    	if (action.compareToIgnoreCase("GetEmployeeInfo") == 0)
        {
            try
            {
                String employeeXml = Utility.getElement("Employee", command);
                String employeeId = Utility.getElement("EmployeeId", employeeXml);
                getEmployeeInfo(employeeId);
            } catch (Exception e)
            {
                core.raiseException(e);
            }
        }
        if (action.compareToIgnoreCase("EmployeeClockIn") == 0)
        {
            try
            {
                String employeeXml = Utility.getElement("Employee", command);
                String employeeId = Utility.getElement("EmployeeId", employeeXml);
                String payLevelNumber = Utility.getElement("PayLevelNumber", employeeXml);
                // A non-numeric PayLevelNumber makes parseInt throw, which is reported through the
                // core and no row is inserted; the break id passed from here is always 0.
                setEmployeeClockIn(employeeId, Integer.parseInt(payLevelNumber), 0);
            } catch (Exception e)
            {
                core.raiseException(e);
            }
        }
        if (action.compareToIgnoreCase("EmployeeClockOut") == 0)
        {
            try
            {
                String employeeXml = Utility.getElement("Employee", command);
                String employeeId = Utility.getElement("EmployeeId", employeeXml);
                setEmployeeClockOut(employeeId);
            } catch (Exception e)
            {
                core.raiseException(e);
            }
        }
        // Reached even when an action failed, because each catch reports the exception and carries
        // on.
        command = "";
    }

    public void shutDown()
    {
        if (oneConnection != null)
        {
            try
            {
                // The flag is raised before closing so that callers arriving during or after
                // shutdown get null instead of reopening the connection.
                blockConnection = true; // set flag to prevent new connections from being made
                oneConnection.close();
                oneConnection = null;
            } catch (SQLException ex)
            {
                core.raiseException(ex);
            }
        }
    }

    /**
     * Builds a new connection on every call without caching it; getDatabaseConnection decides
     * whether to keep it. dbDriver is compared case-insensitively: "jadoZoom" and the fallback
     * branch open the file at path, "sqlexpress" uses host, databaseName, user and password.
     * Class.forName loads the driver class so DriverManager can find it, and a missing class or
     * failed connect propagates to the caller unchanged.
     */
    public Connection getOneConnection() throws Exception
    {
        Connection thisConnection = null;
        try
        {
            if (dbDriver.equalsIgnoreCase("jadoZoom"))
            {
                Class.forName("com.inzoom.jdbcado.Driver");
                String url = "jdbc:izmado:Provider=MSDASQL;Driver={Microsoft Access Driver (*.mdb)};IzmRoyaltyFree=YOUR_LICENSE_KEY;Dbq=" + path;
                thisConnection = DriverManager.getConnection(url);
            }
           
             else if (dbDriver.equalsIgnoreCase("sqlexpress"))
            {
                Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
                String url = "jdbc:sqlserver://" + host + ";databaseName=" + databaseName;
                thisConnection = DriverManager.getConnection(url, user, password);
            } else
            {
                Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
                String url = "jdbc:odbc:DRIVER=Microsoft Access Driver (*.mdb);DBQ=" + path;
                thisConnection = DriverManager.getConnection(url);
            }
            
            return thisConnection;
        } catch (Exception exception)
        {
            throw exception;
        }
    }

    /**
     * Returns the cached connection, creating it when absent and replacing it when
     * databaseConnectionIsValid rejects it. The loop makes at most three passes while the result
     * is still null; an exception from getOneConnection ends it at once and reaches the caller.
     * Being synchronized, only one thread at a time runs this check-and-rebuild.
     */
    public synchronized Connection getDatabaseConnection() throws Exception
    {
         if (blockConnection)
        {
            return null; // So no new connection can be made when shutDown is called.
        }
         if (isResetting)
        {
            // Waits at most 10 × 500 ms = 5 seconds; the flag is then forced false whether or not
            // it cleared.
            for (int trys = 10; isResetting && trys > 0; trys--)
            {
                Thread.sleep(500);
            }
        }
        isResetting = false;

        int mainTrys = 3;
        do
        {
            if (oneConnection == null)
            {
                oneConnection = getOneConnection();
            } else if (!databaseConnectionIsValid(oneConnection))
            {
                isResetting = true; // make other threads wait while the connection is rebuilt
                try
                {
                    // Close errors are ignored because the connection is being discarded either
                    // way.
                    oneConnection.close();
                } catch (SQLException e)
                {
                }
                Thread.sleep(500);
                // Cleared before reconnecting so that, if getOneConnection throws, the rejected
                // connection is not kept and the next call takes the create branch.
                oneConnection = null;
                oneConnection = getOneConnection();
                isResetting = false; // allow other threads to use the connection again
            }

            mainTrys--;
        } while (oneConnection == null && mainTrys > 0);

        return oneConnection;   // return the connection
    }
    
    /**
     * Probes by creating and closing a statement without sending any query; a null connection, a
     * closed one, or any SQLException from the probe all count as invalid.
     */
    public boolean databaseConnectionIsValid(Connection connection)
    {
        boolean result = true;

        if (connection == null)
        {
            return false;
        }
        try
        {
            if (connection.isClosed())
            {
                return false;
            }
            Statement thisStatement = connection.createStatement();
            thisStatement.close();
            result = true;
        } catch (SQLException ex)
        {
            result = false;
        }
        return result;
    }

    /**
     * With null or empty parameters only the core is stored and the object is not registered as
     * the core's local data handler. Registration is the last step, after every setting has been
     * read.
     */
    public void initialize(ServerCore core, Hashtable parameters)
    {
        this.core = core;

        if (parameters != null && parameters.size() > 0)
        {
            path = (String) parameters.get("path");
            core.input("AccuShift DB: " + path);

            dbDriver = (String) parameters.get("dbDriver");
            if (dbDriver == null || dbDriver.isEmpty())
            {
                dbDriver = "Standard";
            }

            host = (String) parameters.get("Host");
            if (host == null || host.isEmpty())
            {
                host = "localhost";
            }

            String userText = (String) parameters.get("User");
            String passwordText = (String) parameters.get("Password");

            if (userText != null && !userText.isEmpty())
            {
                user = userText;
            }
            if (passwordText != null && !passwordText.isEmpty())
            {
                password = passwordText;
            }

            String dbName = (String) parameters.get("DatabaseName");
            if (dbName != null && !dbName.isEmpty())
            {
                databaseName = dbName;
            }

            core.setLocalDataHandler(this);
        }
    }

    public int getType()
    {
        return 4;
    }

    public void output(String output)
    {
    }

    /**
     * Appends the twenty payLevel1..payLevel20 columns of each control row in order, so with one
     * control row index n-1 holds the name of level n (payLevel7 at index 6). Each further row
     * adds another twenty entries after those, SQL NULL columns are added as null, and the list is
     * empty when there is no connection.
     */
    private ArrayList getAllPayLevelNames() throws Exception
    {

        ArrayList result = new ArrayList();

        Statement stmt = null;
        ResultSet rs = null;

        Connection conn = getDatabaseConnection();
        if (conn == null)
        {
            return result;
        }

        String query = "Select * from control";

        stmt = conn.createStatement();
        rs = stmt.executeQuery(query);
        while (rs.next())
        {
            result.add(rs.getString("payLevel1"));
            result.add(rs.getString("payLevel2"));
            result.add(rs.getString("payLevel3"));
            result.add(rs.getString("payLevel4"));
            result.add(rs.getString("payLevel5"));
            result.add(rs.getString("payLevel6"));
            result.add(rs.getString("payLevel7"));
            result.add(rs.getString("payLevel8"));
            result.add(rs.getString("payLevel9"));
            result.add(rs.getString("payLevel10"));
            result.add(rs.getString("payLevel11"));
            result.add(rs.getString("payLevel12"));
            result.add(rs.getString("payLevel13"));
            result.add(rs.getString("payLevel14"));
            result.add(rs.getString("payLevel15"));
            result.add(rs.getString("payLevel16"));
            result.add(rs.getString("payLevel17"));
            result.add(rs.getString("payLevel18"));
            result.add(rs.getString("payLevel19"));
            result.add(rs.getString("payLevel20"));
        }
        if (rs != null)
        {
            rs.close();
        }

        if (stmt != null)
        {
            stmt.close();
        }

        return result;
    }

    
    /**
     * Builds an Employee from the Employees row whose Id matches, or returns null when no such row
     * exists or there is no connection. Pay-level names come from the control table: each
     * PayLevelN flag that is true takes the name at index N-1, and other levels stay empty
     * strings. currentHours comes from getEmployeePayPeriodTime and isClockedIn from any times row
     * for the employee with no out value.
     */
    public Employee getEmployeeInfo(String employeeId) throws Exception
    {
        String accountingId = "";

        Employee result = null;

        PreparedStatement stmt = null;
        ResultSet rs = null;

        Connection conn = getDatabaseConnection();
        if (conn == null)
        {
            return result;
        }

        // Indexes 0 to 19 are read below, so a true flag for level N with fewer than N names in
        // the list throws IndexOutOfBoundsException.
        ArrayList payLevelNames = getAllPayLevelNames();

        stmt = conn.prepareStatement("Select * from Employees where Id = ?");
        stmt.setString(1, employeeId);
        rs = stmt.executeQuery();

        if (rs.next())
        {
            // The stored accountingId, not the employeeId parameter, becomes the Employee's first
            // constructor argument.
            accountingId = rs.getString("accountingId");
            String nameText = rs.getString("name");
            boolean payLevelFlag = false;

            String payLevel1 = "";
            String payLevel2 = "";
            String payLevel3 = "";
            String payLevel4 = "";
            String payLevel5 = "";
            String payLevel6 = "";
            String payLevel7 = "";
            String payLevel8 = "";
            String payLevel9 = "";
            String payLevel10 = "";
            String payLevel11 = "";
            String payLevel12 = "";
            String payLevel13 = "";
            String payLevel14 = "";
            String payLevel15 = "";
            String payLevel16 = "";
            String payLevel17 = "";
            String payLevel18 = "";
            String payLevel19 = "";
            String payLevel20 = "";

            // Example: if only PayLevel2 and PayLevel5 are true, payLevel2 gets
            // payLevelNames.get(1), payLevel5 gets get(4), and the other eighteen stay empty.
            payLevelFlag = rs.getBoolean("PayLevel1");
            if (payLevelFlag)
            {
                payLevel1 = (String) payLevelNames.get(0);
            }
            payLevelFlag = rs.getBoolean("PayLevel2");
            if (payLevelFlag)
            {
                payLevel2 = (String) payLevelNames.get(1);
            }
            payLevelFlag = rs.getBoolean("PayLevel3");
            if (payLevelFlag)
            {
                payLevel3 = (String) payLevelNames.get(2);
            }
            payLevelFlag = rs.getBoolean("PayLevel4");
            if (payLevelFlag)
            {
                payLevel4 = (String) payLevelNames.get(3);
            }
            payLevelFlag = rs.getBoolean("PayLevel5");
            if (payLevelFlag)
            {
                payLevel5 = (String) payLevelNames.get(4);
            }
            payLevelFlag = rs.getBoolean("PayLevel6");
            if (payLevelFlag)
            {
                payLevel6 = (String) payLevelNames.get(5);
            }
            payLevelFlag = rs.getBoolean("PayLevel7");
            if (payLevelFlag)
            {
                payLevel7 = (String) payLevelNames.get(6);
            }
            payLevelFlag = rs.getBoolean("PayLevel8");
            if (payLevelFlag)
            {
                payLevel8 = (String) payLevelNames.get(7);
            }
            payLevelFlag = rs.getBoolean("PayLevel9");
            if (payLevelFlag)
            {
                payLevel9 = (String) payLevelNames.get(8);
            }
            payLevelFlag = rs.getBoolean("PayLevel10");
            if (payLevelFlag)
            {
                payLevel10 = (String) payLevelNames.get(9);
            }
            payLevelFlag = rs.getBoolean("PayLevel11");
            if (payLevelFlag)
            {
                payLevel11 = (String) payLevelNames.get(10);
            }
            payLevelFlag = rs.getBoolean("PayLevel12");
            if (payLevelFlag)
            {
                payLevel12 = (String) payLevelNames.get(11);
            }
            payLevelFlag = rs.getBoolean("PayLevel13");
            if (payLevelFlag)
            {
                payLevel13 = (String) payLevelNames.get(12);
            }
            payLevelFlag = rs.getBoolean("PayLevel14");
            if (payLevelFlag)
            {
                payLevel14 = (String) payLevelNames.get(13);
            }
            payLevelFlag = rs.getBoolean("PayLevel15");
            if (payLevelFlag)
            {
                payLevel15 = (String) payLevelNames.get(14);
            }
            payLevelFlag = rs.getBoolean("PayLevel16");
            if (payLevelFlag)
            {
                payLevel16 = (String) payLevelNames.get(15);
            }
            payLevelFlag = rs.getBoolean("PayLevel17");
            if (payLevelFlag)
            {
                payLevel17 = (String) payLevelNames.get(16);
            }
            payLevelFlag = rs.getBoolean("PayLevel18");
            if (payLevelFlag)
            {
                payLevel18 = (String) payLevelNames.get(17);
            }
            payLevelFlag = rs.getBoolean("PayLevel19");
            if (payLevelFlag)
            {
                payLevel19 = (String) payLevelNames.get(18);
            }
            payLevelFlag = rs.getBoolean("PayLevel20");
            if (payLevelFlag)
            {
                payLevel20 = (String) payLevelNames.get(19);
            }
            boolean manager = rs.getBoolean("Manager");

            Employee employee = new Employee(accountingId, nameText, payLevel1, payLevel2, payLevel3, payLevel4,
                payLevel5, payLevel6, payLevel7, payLevel8, payLevel9, payLevel10,
                payLevel11, payLevel12, payLevel13, payLevel14, payLevel15, payLevel16,
                payLevel17, payLevel18, payLevel19, payLevel20, manager, false);

            // Holds the summed total column for the current period, which is elapsed milliseconds
            // as written by setEmployeeClockOut.
            employee.currentHours = getEmployeePayPeriodTime(employeeId);
            result = employee;
        }
        rs.close();
        stmt.close();

        // Runs even when no employee was found, but the result is used only when result is
        // non-null; any open row, whatever its pay level, marks the employee clocked in.
        stmt = conn.prepareStatement("Select * from times where employeeid = ? AND out Is Null");
        stmt.setString(1, employeeId);
        rs = stmt.executeQuery();

        if (result != null && rs.next())
        {
            result.isClockedIn = true;
        }

        if (rs != null)
        {
            rs.close();
        }
        
        if (stmt != null)
        {
            stmt.close();
        }

        return result;
    }

    /**
     * Inserts one times row with EmployeeId, PayLevel and In set to now and no out value, which
     * getClockInTime, getClockInPayLevel and getEmployeeInfo read as clocked in. There is no check
     * for an existing open row, so a second clock-in adds a second open row, and breakId is not
     * used. Returns false only when there is no connection.
     */
    public boolean setEmployeeClockIn(String employeeId, int payLevelNumber, int breakId) throws Exception
    {
        Connection conn = null;

        PreparedStatement stmt = null;
        ResultSet rs = null;

        GregorianCalendar nowCalendar = new GregorianCalendar();
        // setEmployeeClockOut zeroes the seconds field the same way, so a shift's total is
        // measured between two stamps taken alike.
        nowCalendar.set(Calendar.SECOND, 0);
        Timestamp now = new Timestamp(nowCalendar.getTime().getTime());


        conn = getDatabaseConnection();
        if (conn == null)
        {
            return false;
        }

        stmt = conn.prepareStatement("INSERT into times (\"EmployeeId\",\"PayLevel\",\"In\") Values (?,?,?)");

        stmt.setString(1, employeeId);
        stmt.setInt(2, payLevelNumber);
        stmt.setTimestamp(3, now);


        stmt.executeUpdate();


        if (rs != null)
        {
            rs.close();
        }

        if (stmt != null)
        {
            stmt.close();
        }
        return true;
    }

    /**
     * Closes the newest open shift: non-canceled rows are scanned newest In first, and the first
     * one whose out is null (or under 100000 ms after the epoch) and that began less than 15 hours
     * ago gets out = now and total = elapsed milliseconds. Because later rows began earlier, an
     * open row 15 hours or older means nothing is updated. Returns true even then, and false only
     * without a connection.
     */
    public boolean setEmployeeClockOut(String employeeId) throws Exception
    {
        Connection conn = null;

        PreparedStatement stmt = null;
        ResultSet rs = null;

        GregorianCalendar nowCalendar = new GregorianCalendar();
        nowCalendar.set(Calendar.SECOND, 0);
        Timestamp now = new Timestamp(nowCalendar.getTime().getTime());

        conn = getDatabaseConnection();
        if (conn == null)
        {
            return false;
        }

        stmt = conn.prepareStatement("Select * from times where not canceled and employeeId = ? order by [in] DESC ");
        stmt.setString(1, employeeId);
        rs = stmt.executeQuery();

        while (rs.next())
        {
            Timestamp outTime = rs.getTimestamp("out");
            // An out stamp within the first 100000 ms after the epoch is treated the same as null,
            // so that row still counts as open.
            if (outTime == null || outTime.getTime() < 100000)
            {
                Timestamp inTime = rs.getTimestamp("in");
                long elapsed = now.getTime() - inTime.getTime();
                // The limit is 15 × 60 × 60 × 1000 = 54,000,000 ms; in at 09:00 with now 17:30
                // gives 30,600,000 ms, which passes and becomes the stored total.
                if (elapsed < (long) 15 * 60 * 60 * 1000)
                {
                    int id = rs.getInt("id");
                    // The select statement is closed before the variable is reused for the update,
                    // which also closes rs; the break below keeps rs from being read again.
                    stmt.close();

                    stmt = conn.prepareStatement("UPDATE times set out = ?, total = ? where id = ?");

                    stmt.setTimestamp(1, now);
                    // The int cast holds because elapsed is below 54,000,000 here, well under the
                    // int maximum of 2,147,483,647.
                    stmt.setInt(2, (int) elapsed);
                    stmt.setInt(3, id);
                    stmt.executeUpdate();

                    break;
                }
            }
        }

        if (rs != null)
        {
            rs.close();
        }

        if (stmt != null)
        {
            stmt.close();
        }
        return true;
    }

    /**
     * Returns the In stamp of the first open times row for this employee and pay level, or null
     * when there is none or no connection; with several open rows the database's row order
     * decides, since the query has no ORDER BY.
     */
    public Timestamp getClockInTime(String employeeId, int payLevel) throws Exception
    {
        Connection conn = null;

        PreparedStatement stmt = null;
        ResultSet rs = null;

        conn = getDatabaseConnection();
        if (conn == null)
        {
            return null;
        }

        stmt = conn.prepareStatement("Select * from times where employeeId = ? AND payLevel = ? AND out Is Null");
        stmt.setString(1, employeeId);
        stmt.setInt(2, payLevel);
        rs = stmt.executeQuery();

        Timestamp clockIn = null;

        if (rs.next())
        {
            clockIn = rs.getTimestamp("in");
        }

        if (rs != null)
        {
            rs.close();
        }

        if (stmt != null)
        {
            stmt.close();
        }

        return clockIn;
    }

    // Returns the paylevel the employee is clocked into if they are clocked in
    public int getClockInPayLevel(String employeeId) throws Exception
    {
        Connection conn = null;

        PreparedStatement stmt = null;
        ResultSet rs = null;

        conn = getDatabaseConnection();
        if (conn == null)
        {
            return 0;
        }

        // A result of 0 also stands for not clocked in; with several open rows the first one the
        // database returns wins.
        stmt = conn.prepareStatement("Select * from times where employeeId = ? AND out Is Null");
        stmt.setString(1, employeeId);
        rs = stmt.executeQuery();

        int payLevel = 0;

        if (rs.next())
        {
            payLevel = rs.getInt("payLevel");
        }

        if (rs != null)
        {
            rs.close();
        }

        if (stmt != null)
        {
            stmt.close();
        }
        return payLevel;
    }

    /**
     * Sums total over the employee's non-canceled times rows whose out falls in the current
     * period, which ends at control.periodEnd and reaches periodDuration days back. Open rows have
     * no out value, so the SQL comparison excludes them and they never count. Returns 0 without a
     * connection.
     */
    public long getEmployeePayPeriodTime(String employeeId) throws Exception
    {
        Connection conn = null;

        PreparedStatement controlStmt = null;
        PreparedStatement timesStmt = null;
        ResultSet rs = null;

        Timestamp payPeriodEnd = null;
        int periodDays = 0;

        conn = getDatabaseConnection();
        if (conn == null)
        {
            return 0;
        }

        controlStmt = conn.prepareStatement("Select * from control");
        rs = controlStmt.executeQuery();

        if (rs.next())
        {
            payPeriodEnd = rs.getTimestamp("periodEnd");
            periodDays = rs.getInt("periodDuration");
        }

        // The long literals keep the product in long arithmetic: 30 days is 2,592,000,000 ms,
        // above the int maximum of 2,147,483,647. With periodDuration 14 the span is 1,209,600,000
        // ms.
        long periodMilliSec = periodDays * 24L * 60L * 60L * 1000L;
        Timestamp payPeriodStart = new Timestamp(payPeriodEnd.getTime() - periodMilliSec);

        // Both bounds are inclusive, so a shift whose out equals the start or periodEnd exactly is
        // counted.
        timesStmt = conn.prepareStatement("Select * from times "
            + "WHERE employeeId = ? AND (out >= ? AND out <= ?)");
        timesStmt.setString(1, employeeId);
        timesStmt.setTimestamp(2, payPeriodStart);
        timesStmt.setTimestamp(3, payPeriodEnd);
        rs = timesStmt.executeQuery();

        long payPeriodTime = 0;

        while (rs.next())
        {
            // Canceled rows are fetched by the query but filtered out here, so they add nothing to
            // the sum.
            boolean canceled = rs.getBoolean("canceled");
            if (!canceled)
            {
                payPeriodTime += rs.getLong("total");
            }
        }

        // rs now refers only to the times result; the earlier control result set is released when
        // controlStmt is closed below, since closing a JDBC statement closes its current result
        // set.
        if (rs != null)
        {
            rs.close();
        }

        if (controlStmt != null)
        {
            controlStmt.close();
        }

        if (timesStmt != null)
        {
            timesStmt.close();
        }
        return payPeriodTime;
    }

    /**
     * Accepts the call and changes nothing in the database.
     */
    public void removeEmployee(String employeeId) throws Exception {
    }

    
	
	/**
	 * From here to the end of the class, the query-style methods return null and the update-style
	 * methods return without touching the database, so callers going through this handler must
	 * treat null as no data.
	 */
	public POSDataContainer getTimesExports() throws Exception {
		return null;
	}

	
	public ArrayList getEmployees() throws Exception {
		return null;
	}

	
	public CompanyInfo getCompanyInformation() throws Exception {
		return null;
	}

	
	public void saveCompanyInformation(CompanyInfo companyInfo)
			throws Exception {
	}

	
	public String getSiteName() throws Exception {
		return null;
	}

	
	public void advancePeriodEnd() throws Exception {
	}

	
	public String[] getPaytypes() throws Exception {
		return null;
	}

	
	public void savePayTypes(String[] payTypes) throws Exception {
	}

	
	public PayPeriodInfo getPayPeriodInfo() throws Exception {
		return null;
	}

	
	public void savePayPeriod(PayPeriodInfo payPeriodInfo) throws Exception {
	}

	
	public void removeEmployeeData() throws Exception {
	}

	
	public void removeTimesData() throws Exception {
	}

	
	public void updateEmployee(Employee employee) throws Exception {
	}

	
	public void updateEmployees(ArrayList employeesList, boolean updatePaytypes)
			throws Exception {
	}

	
	public String getPassword() throws Exception {
		return null;
	}

	
	public void updatePassword(String password) throws Exception {
	}

	
	public void getEmployeePeriodDetail(Employee employee) throws Exception {
	}

	
	public Employee getEmployeePeriodDetailFromTimeRange(Employee employee,Timestamp startDate, Timestamp endDate)
			throws Exception {
		return null;
	}

	
	public void updatePayTypeNames(String payTypeNamesXml) throws Exception {
	}

	
	public ArrayList getEmployeesWithOpenDetail() throws Exception {
		return null;
	}

	
	public ArrayList getEmployeesWithOpenDetailFromTimeRange(Timestamp startDate, Timestamp endDate)
			throws Exception {
		return null;
	}

	
	public void updateEmployeeTime(String accountingId, TimeDetail detail)
			throws Exception {
	}

	
	public ArrayList getTimesSent() throws Exception {
		return null;
	}

	
	public ArrayList getEmployeeTimesSent(ArrayList timesSent)
			throws Exception {
		return null;
	}

	
	public ArrayList getEmployeesTimeFromDateRange(Timestamp startDate, Timestamp endDate)
			throws Exception {
		return null;
	}


	public void getCurrentPeriodCompletedDetail(Employee employee) throws Exception {
	}

	/**
	 * Break data likewise comes back null, and removeBreak and updateBreaks leave the database
	 * unchanged, matching setEmployeeClockIn's unused breakId.
	 */
	public ArrayList getBreaks() throws Exception {
		return null;
	}

	public void removeBreak(int id) throws Exception {
	}

	public void updateBreaks(ArrayList breaksList) throws Exception {
	}


	/**
	 * The times row for timeId stays in place, so it still counts toward getEmployeePayPeriodTime
	 * unless it is marked canceled.
	 */
	public void deleteEmployeeTime(long timeId) throws Exception {
	}

	public void getEmployeeTimesSent(Employee employee)
			throws Exception {
	}
}
