/*
 * Stores time-clock data (employees, clock-in and clock-out rows, break types, pay-period and
 * company settings) in a JDBC database and serves it to the server core through the AccuShiftData
 * methods. initialize copies connection settings from the parameters, then checkDatabase creates
 * or upgrades the tables step by step and, on success, registers this object as the core's local
 * data handler. Almost every data method gets the single shared connection from
 * getDatabaseConnection, which reuses, validates and reopens oneConnection, and closes only its
 * own statements and result sets, never that connection. Rows in the times table are looked up by
 * an employee's accountingId, so the methods that change an accounting id also re-key the matching
 * times rows. run carries out one XML command stored beforehand through setCommand.
 */
package ElbeVel;

import AccuServerBase.ServerCore;
import AccuServerBase.ServerObject;
import AccuServerBase.Utility;

import AccuShiftBase.AccuShiftData;

import AccuShiftDataObjects.BreakInfo;
import AccuShiftDataObjects.CompanyInfo;
import AccuShiftDataObjects.Employee;
import AccuShiftDataObjects.PayPeriodInfo;
import AccuShiftDataObjects.TimeDetail;

import POSDataObjects.POSDataContainer;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

public class ElbeVelNG implements AccuShiftData, ServerObject, Runnable {

    /**
     * File path of the database for the file-based drivers; set from the "path" parameter in
     * initialize and replaced by the core's database path once checkDatabase succeeds or a
     * conversion finishes.
     */
    private String path;
    /**
     * Server core that receives log lines and exceptions and supplies the POS database settings
     * and employee list; it stays null until initialize runs, so no other method may be called
     * before that.
     */
    ServerCore core = null;
    /**
     * Command text read by run; setCommand fills it and run resets it to an empty string after
     * handling.
     */
    private String command = "";
    static int c;
    /**
     * Chooses the branch in getOneConnection and the SQL dialect in checkDatabase and the query
     * methods: "jadoZoom", "sqlexpress", or anything else, which initialize defaults to
     * "Standard". It must be non-null before the first connection is opened.
     */
    String dbDriver;
    /**
     * Server host for the sqlexpress branch only, used with user, password and databaseName;
     * initialize keeps these defaults when the matching parameters are missing or empty.
     */
    String host = "localhost";
    String user = "";
    String password = "";
    String databaseName = "AccuPOS";
    /**
     * The one connection that every data method shares; getDatabaseConnection creates it lazily
     * and replaces it when it fails validation, and shutDown or the end of checkDatabase close it
     * and set it to null.
     */
    Connection oneConnection = null;
    /**
     * True while getDatabaseConnection is replacing a dead connection; a caller that sees it set
     * waits up to ten sleeps of 500 ms for it to clear.
     */
    boolean isResetting = false;
    /**
     * While true, getDatabaseConnection returns null without opening anything; shutDown sets it
     * before closing, and checkDatabase clears it after the schema check.
     */
    boolean blockConnection = false;

    /**
     * Stores the command text; call this before run, since run reads this field and clears it when
     * done.
     */
    @Override
    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * Reads the Action element of the command and dispatches to one of three handlers; each branch
     * pulls its arguments from the nested Employee element and hands any failure to
     * core.raiseException instead of throwing, because run cannot throw checked exceptions.
     */
    @Override
    public void run() {
        String action = Utility.getElement("Action", command);
        if (action.compareToIgnoreCase("GetEmployeeInfo") == 0) {
            try {
                String employeeXml = Utility.getElement("Employee", command);
                String employeeId = Utility.getElement("EmployeeId", employeeXml);
                getEmployeeInfo(employeeId);
            } catch (Exception e) {
                core.raiseException(e);
            }
        }
        if (action.compareToIgnoreCase("EmployeeClockIn") == 0) {
            try {
                String employeeXml = Utility.getElement("Employee", command);
                String employeeId = Utility.getElement("EmployeeId", employeeXml);
                String payLevelNumber = Utility.getElement("PayLevelNumber", employeeXml);
                // BreakId is parsed by the utility, while PayLevelNumber is read as text and
                // parsed with Integer.parseInt below; a non-numeric pay level throws
                // NumberFormatException, which the catch reports through the core.
                int breakId = Utility.getIntElement("BreakId", employeeXml);
                setEmployeeClockIn(employeeId, Integer.parseInt(payLevelNumber), breakId);
            } catch (Exception e) {
                core.raiseException(e);
            }
        }
        if (action.compareToIgnoreCase("EmployeeClockOut") == 0) {
            try {
                String employeeXml = Utility.getElement("Employee", command);
                String employeeId = Utility.getElement("EmployeeId", employeeXml);
                setEmployeeClockOut(employeeId);
            } catch (Exception e) {
                core.raiseException(e);
            }
        }
        // Clears the command so the next run acts only on text supplied by a fresh setCommand.
        command = "";
    }

    /**
     * Sets blockConnection before closing, so afterwards getDatabaseConnection returns null
     * instead of reopening a connection; when no connection is open the block is not set and later
     * calls can still connect.
     */
    public void shutDown() {
        // Close any open connection
        if (oneConnection != null) {
            try {
                blockConnection = true;
                oneConnection.close();
                oneConnection = null;
            } catch (SQLException ex) {
                core.raiseException(ex);
            }
        }
    }

    /**
     * Opens a new connection on every call by loading the driver class picked by dbDriver and
     * building its URL from path, or from host and databaseName for sqlexpress. checkDatabase uses
     * it directly as a private connection, while getDatabaseConnection keeps the result in
     * oneConnection. Any failure, including a missing driver class, goes to the caller.
     */
    public Connection getOneConnection() throws Exception {
        Connection thisConnection = null;

        try {
            // The two file-based URLs embed path, so path must point at the database file; the
            // sqlexpress URL ignores path and also passes user and password.
            if (dbDriver.equalsIgnoreCase("jadoZoom")) {
                Class.forName("com.inzoom.jdbcado.Driver");
                String url = "jdbc:izmado:Provider=MSDASQL;Driver={Microsoft Access Driver (*.mdb)};IzmRoyaltyFree=ROYALTY_FREE_KEY;Dbq=" + path;
                thisConnection = DriverManager.getConnection(url);
            } else if (dbDriver.equalsIgnoreCase("sqlexpress")) {
                Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
                String url = "jdbc:sqlserver://" + host + ";databaseName=" + databaseName;
                thisConnection = DriverManager.getConnection(url, user, password);
            } else {
                Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
                String url = "jdbc:odbc:DRIVER=Microsoft Access Driver (*.mdb);DBQ=" + path;
                thisConnection = DriverManager.getConnection(url);
            }
        } catch (Exception exception) {
            throw exception;
        }
        return thisConnection;
    }

    /**
     * Returns the shared connection, creating it on first use and replacing it when
     * databaseConnectionIsValid rejects it. The method is synchronized, so only one thread checks
     * or replaces oneConnection at a time. Callers must not close the returned connection, since
     * every other method reuses it. Returns null when blockConnection is set; an exception from
     * getOneConnection leaves the method at once.
     */
    public synchronized Connection getDatabaseConnection() throws Exception {
        if (blockConnection) {
            return null;
        }
        // Waits at most 10 × 500 ms = 5 seconds for a reset flagged earlier, then clears the flag
        // whatever its state so a stale flag cannot keep later callers waiting.
        if (isResetting) {
            int trys = 10;
            while (isResetting && trys > 0) {
                // Wait for reset to complete
                Thread.sleep(500);
                trys--;
            }
        }
        isResetting = false;

        // Up to three passes; the loop ends as soon as a pass leaves oneConnection non-null, which
        // a valid existing connection does on the first pass.
        int trys = 3;
        do {
            if (oneConnection == null) {
                oneConnection = getOneConnection();
            } else {
                // A connection that reports closed or cannot create a statement is closed quietly,
                // any error from close is ignored, and after a 500 ms pause a new one is opened in
                // its place.
                if (!databaseConnectionIsValid(oneConnection)) {
                    isResetting = true;
                    try {
                        oneConnection.close();
                    } catch (SQLException e) {
                    }
                    // oneConnection is nulled before reopening, so if getOneConnection throws, the
                    // next call takes the create branch instead of probing the closed connection
                    // again.
                    Thread.sleep(500);
                    oneConnection = null;
                    oneConnection = getOneConnection();
                    isResetting = false;
                }
            }
            trys--;
        } while (oneConnection == null && trys > 0);

        return oneConnection;
    }

    /**
     * Treats a connection as usable when it is non-null, not closed, and able to create a
     * statement; creating and closing a Statement is the probe, and any SQLException from it
     * returns false.
     */
    public boolean databaseConnectionIsValid(Connection connection) {
        boolean result = true;
        if (connection == null) {
            return false;
        }
        try {
            // test the connection
            if (connection.isClosed()) {
                return false;
            }
            Statement thisStatement = connection.createStatement();
            thisStatement.close();
            result = true;
        } catch (SQLException ex) {
            result = false;
        }
        return result;
    }

    /**
     * Saves the core, then reads connection settings from the parameters. Missing or empty Host,
     * User, Password and DatabaseName keep the field defaults, and a missing or empty dbDriver
     * becomes "Standard". Only when checkDatabase returns true does this object become the core's
     * local data handler.
     */
    @Override
    public void initialize(ServerCore core, Hashtable parameters) {

        this.core = core;

        // With null parameters only the core is stored; the fields keep their defaults and nothing
        // is registered with the core.
        if (parameters == null) {
            return;
        }

        if (parameters.size() > 0) {
            path = (String) parameters.get("path");
            // Logs the configured path before checkDatabase runs, since that path may be replaced
            // below.
            core.input("AccuShift DB: " + path);
            dbDriver = (String) parameters.get("dbDriver");
            if (dbDriver == null || dbDriver.isEmpty()) {
                dbDriver = "Standard";
            }
            host = (String) parameters.get("Host");
            if (host == null || host.isEmpty()) {
                host = "localhost";
            }
            String userText = (String) parameters.get("User");
            String passwordText = (String) parameters.get("Password");
            if (userText != null && !userText.isEmpty()) {
                user = userText;
            }
            if (passwordText != null && !passwordText.isEmpty()) {
                password = passwordText;
            }

            String dbName = (String) parameters.get("DatabaseName");
            if (dbName != null && !dbName.isEmpty()) {
                databaseName = dbName;
            }

            // checkDatabase returns false only when getOneConnection gives null or the POS
            // connection is null; exceptions during the check are reported through the core and it
            // still returns true.
            if (checkDatabase()) {
                // From here path follows the core's database path, whether or not a conversion
                // took place.
                path = core.getDatabasePath();
                core.setLocalDataHandler(this);
            }

        }
    }

    /**
     * Brings the time-clock tables to schema version 1.9. It reads databaseVersion from TCcontrol
     * on this object's own database; if that table is missing it looks in the POS database from
     * the core, and if it is missing there too the tables are created in the POS database and the
     * old data is copied over during the 1.7 step. Each step runs only when the stored version
     * equals its start value and then writes the next one, so a database at 1.3 walks through 1.4,
     * 1.5 and on to 1.9 in one call.
     */
    public boolean checkDatabase() {
        // Picks the SQL dialect for every statement below: bracketed names, NVARCHAR, BIT and
        // IDENTITY for sqlexpress; text, YESNO, counter and date otherwise.
        boolean isSqlExpress = dbDriver.equalsIgnoreCase("sqlexpress");
        // updated makes the final log line appear; converting triggers the configuration hand-over
        // to the core after all connections are closed.
        boolean updated = false;
        boolean converting = false;

        Connection con = null;
        Statement versionStmt = null;
        Statement insertStmt = null;
        Statement stmt = null;
        ResultSet rs = null;

        // Variables used for copying into the POS database
        Connection posConnection = null;
        PreparedStatement insertStatement = null;
        PreparedStatement updateStatement = null;
        Statement selectStmt = null;
        ResultSet resultSet = null;

        // For file-based drivers a missing file is only logged; the connection attempt below still
        // runs and decides the outcome.
        if (isSqlExpress == false) {
            File db = new File(path);
            if (db.exists() == false) {
                core.input("Could not find database at " + path);
            }
        }

        try {
            // A private connection, separate from oneConnection; the finally block closes it on
            // every path.
            con = getOneConnection();
            String command = "";
            String version = "";
            if (con == null) {
                core.input("Could not connect to the database at " + path);
                return false;
            }
            try {
                stmt = con.createStatement();
                versionStmt = con.createStatement();
                // A failing query here means TCcontrol is missing on this database, which sends
                // control to the POS-database fallback in the catch.
                rs = versionStmt.executeQuery("Select * from TCcontrol");
            } catch (SQLException ex) {
                // The tables didn't exist
                String posPath = core.getDatabasePath();
                String posDriverName = core.getDatabaseDriverName();
                core.input("TCcontrol table does not exist, checking POS database");
                posConnection = core.getDatabaseConnection();
                if (posConnection == null) {
                    core.input("Connection to POS database failed, new tables cannot be created");
                    // Closes what was opened on this database before giving up; the return still
                    // runs the finally block, which closes con.
                    if (rs != null) {
                        rs.close();
                    }
                    if (versionStmt != null) {
                        versionStmt.close();
                    }
                    if (stmt != null) {
                        stmt.close();
                    }
                    return false;
                }
                // From here stmt and versionStmt belong to the POS connection, so every table
                // created or altered below goes into the POS database.
                try {
                    stmt = posConnection.createStatement();
                    versionStmt = posConnection.createStatement();
                    rs = versionStmt.executeQuery("Select * from TCcontrol");
                } catch (SQLException e) {
                    if (posDriverName.compareToIgnoreCase("sqlexpress") == 0) {
                        core.input("Converting database " + core.getDatabaseName() + " for AccuShift");
                    } else {
                        core.input("Converting database at " + posPath + " for AccuShift");
                    }
                }
            }
            // Starts from "0.0" so a missing or empty TCcontrol runs every step; the version is
            // compared as text, so each step depends on the exact literal it checks for.
            version = "0.0";
            if (rs != null) {
                if (rs.next()) {
                    version = rs.getString("databaseVersion");
                    rs.close();
                    versionStmt.close();
                }
            }

            // Builds the base schema when the version sorts before "1.0", for example the default
            // "0.0": employees, times and TCcontrol, each with an index on its key column, then a
            // single control row stamped "1.1" so the 1.1 step runs next and adds the pay-period
            // columns.
            if (version.compareToIgnoreCase("1.0") < 0) {
                // Version 1.0 employees
                if (isSqlExpress) {
                    // Twenty pay-level flags plus manager; getEmployeeInfo turns each set flag
                    // into the name held in the TCcontrol payLevel column with the same number.
                    command = "CREATE TABLE employees (id NVARCHAR(50), accountingId NVARCHAR(50), name NVARCHAR(255), payLevel1 BIT, payLevel2 BIT, payLevel3 BIT, payLevel4 BIT, payLevel5 BIT, payLevel6 BIT, payLevel7 BIT, payLevel8 BIT, payLevel9 BIT, payLevel10 BIT, payLevel11 BIT, payLevel12 BIT, payLevel13 BIT, payLevel14 BIT, payLevel15 BIT, payLevel16 BIT, payLevel17 BIT, payLevel18 BIT, payLevel19 BIT, payLevel20 BIT, manager BIT)";
                } else {
                    command = "CREATE TABLE employees (id text(50), accountingId text(50), name text(255), payLevel1 YESNO, payLevel2 YESNO, payLevel3 YESNO, payLevel4 YESNO, payLevel5 YESNO, payLevel6 YESNO, payLevel7 YESNO, payLevel8 YESNO, payLevel9 YESNO, payLevel10 YESNO, payLevel11 YESNO, payLevel12 YESNO, payLevel13 YESNO, payLevel14 YESNO, payLevel15 YESNO, payLevel16 YESNO, payLevel17 YESNO, payLevel18 YESNO, payLevel19 YESNO, payLevel20 YESNO, manager YESNO)";
                }
                stmt.executeUpdate(command);

                if (isSqlExpress) {
                    command = "CREATE UNIQUE INDEX idIndex on employees (id)";
                } else {
                    // The file-database dialect marks the index as primary; the sqlexpress dialect
                    // uses a unique index instead.
                    command = "CREATE INDEX idIndex on employees (id) with primary";
                }
                stmt.executeUpdate(command);

                // Version 1.0 times
                if (isSqlExpress) {
                    // in and out are bracketed for sqlexpress so they are read as column names; id
                    // is generated by the database and later used to update or delete one row.
                    command = "CREATE TABLE times (id int IDENTITY, employeeId NVARCHAR(45), payLevel int, [in] DATETIME, [out] DATETIME, total bigint)";
                } else {
                    command = "CREATE TABLE times (id counter, employeeId text(45), payLevel int, in date, out date, total long)";
                }
                stmt.executeUpdate(command);

                if (isSqlExpress) {
                    command = "CREATE UNIQUE INDEX idIndex on times (id)";
                } else {
                    command = "CREATE INDEX idIndex on times (id) with primary";
                }
                stmt.executeUpdate(command);

                if (isSqlExpress) {
                    command = "CREATE TABLE TCcontrol (companyCode NVARCHAR(255), databaseVersion NVARCHAR(15), siteName NVARCHAR(50), payLevel1 NVARCHAR(50), payLevel2 NVARCHAR(50), payLevel3 NVARCHAR(50), payLevel4 NVARCHAR(50), payLevel5 NVARCHAR(50), payLevel6 NVARCHAR(50), payLevel7 NVARCHAR(50), payLevel8 NVARCHAR(50), payLevel9 NVARCHAR(50), payLevel10 NVARCHAR(50), payLevel11 NVARCHAR(50), payLevel12 NVARCHAR(50), payLevel13 NVARCHAR(50), payLevel14 NVARCHAR(50), payLevel15 NVARCHAR(50), payLevel16 NVARCHAR(50), payLevel17 NVARCHAR(50), payLevel18 NVARCHAR(50), payLevel19 NVARCHAR(50), payLevel20 NVARCHAR(50))";
                } else {
                    command = "CREATE TABLE TCcontrol (companyCode text(255), databaseVersion text(15), siteName text(50), payLevel1 text(50), payLevel2 text(50), payLevel3 text(50), payLevel4 text(50), payLevel5 text(50), payLevel6 text(50), payLevel7 text(50), payLevel8 text(50), payLevel9 text(50), payLevel10 text(50), payLevel11 text(50), payLevel12 text(50), payLevel13 text(50), payLevel14 text(50), payLevel15 text(50), payLevel16 text(50), payLevel17 text(50), payLevel18 text(50), payLevel19 text(50), payLevel20 text(50))";
                }

                stmt.executeUpdate(command);

                if (isSqlExpress) {
                    command = "CREATE UNIQUE INDEX idIndex on TCcontrol (companyCode)";
                } else {
                    command = "CREATE INDEX idIndex on TCcontrol (companyCode) with primary";
                }
                stmt.executeUpdate(command);

                // insertStmt runs on posConnection, which is set in the fallback path above, so
                // the control row goes into the POS database with the new tables.
                insertStmt = posConnection.createStatement();
                // The control row starts with an empty companyCode and version 1.1; every later
                // step changes this row with UPDATE statements that have no WHERE clause.
                command = "INSERT INTO TCcontrol (companyCode, databaseVersion) values ('', '1.1')";
                insertStmt.executeUpdate(command);
                updated = true;
                converting = true;
                version = "1.1";
            }

            // 1.1 to 1.2: adds periodEnd and periodDuration, which getEmployeePayPeriodTime,
            // advancePeriodEnd and the period-detail methods read.
            if (version.compareToIgnoreCase("1.1") == 0) {
                // Version 1.1 pay period columns
                if (isSqlExpress) {
                    command = "Alter TABLE TCcontrol ADD periodEnd DATETIME, periodDuration bigint ";
                } else {
                    command = "Alter TABLE TCcontrol ADD COLUMN periodEnd date, periodDuration long ";
                }
                stmt.executeUpdate(command);

                // Seeds a fixed period end and a duration of 14 days; savePayPeriod and
                // advancePeriodEnd change them later.
                command = "Update TCcontrol set databaseVersion = '1.2', periodEnd = '01/01/2015 12:00:00 PM', periodDuration = 14";
                stmt.executeUpdate(command);
                updated = true;
                version = "1.2";
            }

            // 1.2 to 1.3: adds the sent column that getTimesSent, getTimesExports and both
            // getEmployeeTimesSent methods filter or group rows by.
            if (version.compareToIgnoreCase("1.2") == 0) {
                if (isSqlExpress) {
                    command = "Alter TABLE times add [sent] DATETIME ";
                } else {
                    command = "Alter TABLE times add column sent date ";
                }
                stmt.executeUpdate(command);

                command = "Update TCcontrol set databaseVersion = '1.3'";
                stmt.executeUpdate(command);
                updated = true;
                version = "1.3";
            }

            // 1.3 to 1.4: adds the canceled flag; canceled rows are still listed by the read
            // methods, but none of them adds a canceled row's total to hours.
            if (version.compareToIgnoreCase("1.3") == 0) {
                if (isSqlExpress) {
                    command = "Alter TABLE times add canceled BIT ";
                } else {
                    command = "Alter TABLE times add column canceled YESNO ";
                }
                stmt.executeUpdate(command);

                command = "Update TCcontrol set databaseVersion = '1.4'";
                stmt.executeUpdate(command);
                updated = true;
                version = "1.4";
            }

            // 1.4 to 1.5: adds the access column that getPassword reads and updatePassword writes.
            if (version.compareToIgnoreCase("1.4") == 0) {
                if (isSqlExpress) {
                    command = "Alter TABLE TCcontrol add access NVARCHAR(50) ";
                } else {
                    command = "Alter TABLE TCcontrol add column access text(50) ";
                }
                stmt.executeUpdate(command);

                command = "Update TCcontrol set databaseVersion = '1.5'";
                stmt.executeUpdate(command);
                updated = true;
                version = "1.5";
            }

            // 1.5 to 1.6: adds the company and registration columns that getCompanyInformation and
            // saveCompanyInformation use.
            if (version.compareToIgnoreCase("1.5") == 0) {
                if (isSqlExpress) {
                    command = "Alter TABLE TCcontrol add serialNumber NVARCHAR(50), companyName NVARCHAR(50), companyAddress1 NVARCHAR(50), companyAddress2 NVARCHAR(50), companyCity NVARCHAR(50),  companyState NVARCHAR(50),  companyZip NVARCHAR(50),  companyPhone NVARCHAR(50),  companyEmail NVARCHAR(50), registration NVARCHAR(50) ";
                } else {
                    command = "Alter TABLE TCcontrol add column serialNumber text(50), companyName text(50), companyAddress1 text(50), companyAddress2 text(50), companyCity text(50),  companyState text(50),  companyZip text(50),  companyPhone text(50),  companyEmail text(50), registration text(50) ";
                }
                stmt.executeUpdate(command);

                command = "Update TCcontrol set databaseVersion = '1.6'";
                stmt.executeUpdate(command);
                updated = true;
                version = "1.6";
            }

            // 1.6 to 1.7: adds employeeClass, which the employee read and update methods carry.
            if (version.compareToIgnoreCase("1.6") == 0) {
                if (isSqlExpress) {
                    command = "Alter TABLE employees add employeeClass NVARCHAR(50) ";
                } else {
                    command = "Alter TABLE employees add column employeeClass text(50) ";
                }
                stmt.executeUpdate(command);

                command = "Update TCcontrol set databaseVersion = '1.7'";
                stmt.executeUpdate(command);
                updated = true;
                version = "1.7";
            }

            // 1.7 to 1.8: adds week start and end days and the overtimeOver8 flag, then copies
            // times, employees and the old control settings from this object's own database (con)
            // into the POS database, column by column.
            if (version.compareToIgnoreCase("1.7") == 0) {
                if (isSqlExpress) {
                    command = "Alter TABLE TCcontrol add weekStartDay NVARCHAR(20), weekEndDay NVARCHAR(20)";
                } else {
                    command = "Alter TABLE TCcontrol add column weekStartDay text(20), weekEndDay text(20)";
                }
                stmt.executeUpdate(command);

                if (isSqlExpress) {
                    command = "Alter TABLE employees add overtimeOver8 BIT";
                }
                else {
                    command = "Alter TABLE employees add column overtimeOver8 YESNO";
                }
                stmt.executeUpdate(command);

                // Reads come from con and writes go to posConnection; any failure in the copy,
                // including missing source tables, is caught here so the step still stamps 1.8,
                // leaving whatever was not copied blank.
                try {
                    selectStmt = con.createStatement();
                    // The target column names are written as double-quoted identifiers; the same
                    // form is used by the later insert statements in this class.
                    insertStatement = posConnection.prepareStatement("INSERT INTO times (\"EmployeeId\",\"PayLevel\",\"In\",\"Out\",\"Total\",\"Sent\",\"Canceled\") Values (?,?,?,?,?,?,?)");
                    resultSet = selectStmt.executeQuery("Select * from times");
                    // Each source times row becomes a new target row; id is not copied, so the
                    // target assigns fresh ids and row ids differ between the two databases.
                    while (resultSet.next()) {
                        insertStatement.setString(1, resultSet.getString("EmployeeId"));
                        insertStatement.setInt(2, resultSet.getInt("PayLevel"));
                        insertStatement.setTimestamp(3, resultSet.getTimestamp("in"));
                        insertStatement.setTimestamp(4, resultSet.getTimestamp("out"));
                        insertStatement.setInt(5, resultSet.getInt("Total"));
                        insertStatement.setTimestamp(6, resultSet.getTimestamp("Sent"));
                        insertStatement.setBoolean(7, resultSet.getBoolean("Canceled"));
                        insertStatement.executeUpdate();
                    }
                    // employees are copied with id, accountingId, name, all twenty flags, manager
                    // and employeeClass; overtimeOver8 is not in this column list, so the copy
                    // leaves it unset.
                    insertStatement = posConnection.prepareStatement("INSERT INTO employees (\"Id\",\"AccountingId\",\"Name\",\"PayLevel1\",\"PayLevel2\",\"PayLevel3\",\"PayLevel4\",\"PayLevel5\",\"PayLevel6\",\"PayLevel7\",\"PayLevel8\",\"PayLevel9\",\"PayLevel10\",\"PayLevel11\",\"PayLevel12\",\"PayLevel13\",\"PayLevel14\",\"PayLevel15\",\"PayLevel16\",\"PayLevel17\",\"PayLevel18\",\"PayLevel19\",\"PayLevel20\",\"Manager\",\"EmployeeClass\") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
                    resultSet = selectStmt.executeQuery("Select * from employees");
                    while (resultSet.next()) {
                        insertStatement.setString(1, resultSet.getString("Id"));
                        insertStatement.setString(2, resultSet.getString("AccountingId"));
                        insertStatement.setString(3, resultSet.getString("Name"));
                        insertStatement.setBoolean(4, resultSet.getBoolean("PayLevel1"));
                        insertStatement.setBoolean(5, resultSet.getBoolean("PayLevel2"));
                        insertStatement.setBoolean(6, resultSet.getBoolean("PayLevel3"));
                        insertStatement.setBoolean(7, resultSet.getBoolean("PayLevel4"));
                        insertStatement.setBoolean(8, resultSet.getBoolean("PayLevel5"));
                        insertStatement.setBoolean(9, resultSet.getBoolean("PayLevel6"));
                        insertStatement.setBoolean(10, resultSet.getBoolean("PayLevel7"));
                        insertStatement.setBoolean(11, resultSet.getBoolean("PayLevel8"));
                        insertStatement.setBoolean(12, resultSet.getBoolean("PayLevel9"));
                        insertStatement.setBoolean(13, resultSet.getBoolean("PayLevel10"));
                        insertStatement.setBoolean(14, resultSet.getBoolean("PayLevel11"));
                        insertStatement.setBoolean(15, resultSet.getBoolean("PayLevel12"));
                        insertStatement.setBoolean(16, resultSet.getBoolean("PayLevel13"));
                        insertStatement.setBoolean(17, resultSet.getBoolean("PayLevel14"));
                        insertStatement.setBoolean(18, resultSet.getBoolean("PayLevel15"));
                        insertStatement.setBoolean(19, resultSet.getBoolean("PayLevel16"));
                        insertStatement.setBoolean(20, resultSet.getBoolean("PayLevel17"));
                        insertStatement.setBoolean(21, resultSet.getBoolean("PayLevel18"));
                        insertStatement.setBoolean(22, resultSet.getBoolean("PayLevel19"));
                        insertStatement.setBoolean(23, resultSet.getBoolean("PayLevel20"));
                        insertStatement.setBoolean(24, resultSet.getBoolean("Manager"));
                        insertStatement.setString(25, resultSet.getString("EmployeeClass"));
                        insertStatement.executeUpdate();
                    }
                    updateStatement = posConnection.prepareStatement("Update TCcontrol set companyCode = ?, siteName = ?, paylevel1 = ?, paylevel2 = ?, paylevel3 = ?, paylevel4 = ?, paylevel5 = ?, paylevel6 = ?, paylevel7 = ?, paylevel8 = ?, paylevel9 = ?, paylevel10 = ?, paylevel11 = ?, paylevel12 = ?, paylevel13 = ?, paylevel14 = ?, paylevel15 = ?, paylevel16 = ?, paylevel17 = ?, paylevel18 = ?, paylevel19 = ?, paylevel20 = ?, periodEnd = ?, periodDuration = ?, access = ?, serialNumber = ?, companyName = ?, companyAddress1 = ?, companyAddress2 = ?, companyCity = ?, companyState = ?, companyZip = ?, companyPhone = ?, companyEmail = ?, registration = ?");
                    // Only the first row of the old control table is read, and its values
                    // overwrite every TCcontrol row, since the update has no WHERE clause.
                    resultSet = selectStmt.executeQuery("Select * from control");
                    if (resultSet.next()) {
                        updateStatement.setString(1, resultSet.getString("companyCode"));
                        updateStatement.setString(2, resultSet.getString("siteName"));
                        updateStatement.setString(3, resultSet.getString("PayLevel1"));
                        updateStatement.setString(4, resultSet.getString("PayLevel2"));
                        updateStatement.setString(5, resultSet.getString("PayLevel3"));
                        updateStatement.setString(6, resultSet.getString("PayLevel4"));
                        updateStatement.setString(7, resultSet.getString("PayLevel5"));
                        updateStatement.setString(8, resultSet.getString("PayLevel6"));
                        updateStatement.setString(9, resultSet.getString("PayLevel7"));
                        updateStatement.setString(10, resultSet.getString("PayLevel8"));
                        updateStatement.setString(11, resultSet.getString("PayLevel9"));
                        updateStatement.setString(12, resultSet.getString("PayLevel10"));
                        updateStatement.setString(13, resultSet.getString("PayLevel11"));
                        updateStatement.setString(14, resultSet.getString("PayLevel12"));
                        updateStatement.setString(15, resultSet.getString("PayLevel13"));
                        updateStatement.setString(16, resultSet.getString("PayLevel14"));
                        updateStatement.setString(17, resultSet.getString("PayLevel15"));
                        updateStatement.setString(18, resultSet.getString("PayLevel16"));
                        updateStatement.setString(19, resultSet.getString("PayLevel17"));
                        updateStatement.setString(20, resultSet.getString("PayLevel18"));
                        updateStatement.setString(21, resultSet.getString("PayLevel19"));
                        updateStatement.setString(22, resultSet.getString("PayLevel20"));
                        updateStatement.setTimestamp(23, resultSet.getTimestamp("periodEnd"));
                        updateStatement.setInt(24, resultSet.getInt("periodDuration"));
                        updateStatement.setString(25, resultSet.getString("access"));
                        updateStatement.setString(26, resultSet.getString("serialNumber"));
                        updateStatement.setString(27, resultSet.getString("companyName"));
                        updateStatement.setString(28, resultSet.getString("companyAddress1"));
                        updateStatement.setString(29, resultSet.getString("companyAddress2"));
                        updateStatement.setString(30, resultSet.getString("companyCity"));
                        updateStatement.setString(31, resultSet.getString("companyState"));
                        updateStatement.setString(32, resultSet.getString("companyZip"));
                        updateStatement.setString(33, resultSet.getString("companyPhone"));
                        updateStatement.setString(34, resultSet.getString("companyEmail"));
                        updateStatement.setString(35, resultSet.getString("registration"));
                        updateStatement.executeUpdate();
                    }
                } catch (Exception ex) {
                    // One message covers any failure in the copy, whichever table it came from.
                    core.input("Source copy tables do not exist, new tables will be blank");
                }
                command = "Update TCcontrol set databaseVersion = '1.8'";
                stmt.executeUpdate(command);
                updated = true;
                version = "1.8";
            }

            // 1.8 to 1.9: creates the Breaks table, links times rows to a break type through
            // breakTypeId, and adds the overtime threshold hoursBeforeOT.
            if (version.compareToIgnoreCase("1.8") == 0) {
                if (isSqlExpress) {
                    // Breaks rows define each break type; getEmployeePayPeriodTime reads breakPaid
                    // through getBreaks to decide whether a row with that break type counts as
                    // paid time.
                    command = "CREATE TABLE Breaks (Id int IDENTITY, breakType NVARCHAR(20), appliesAfter int, breakTime int, breakMinimum int, breakPaid BIT, textColor NVARCHAR(10))";
                } else {
                    command = "CREATE TABLE Breaks (Id counter, breakType text(20), appliesAfter int, breakTime int, breakMinimum int, breakPaid YESNO, textColor text(10))";
                }
                stmt.executeUpdate(command);

                if (isSqlExpress) {
                    command = "Alter TABLE times add breakTypeId int";
                } else {
                    command = "Alter TABLE times add column breakTypeId NUMBER";

                }
                stmt.executeUpdate(command);

                if (isSqlExpress) {
                    // hoursBeforeOT holds a fraction: Numeric(6,2) on sqlexpress and Double
                    // otherwise, matching getPayPeriodInfo, which reads it with getDouble.
                    command = "Alter TABLE TCcontrol add hoursBeforeOT Numeric(6,2)";
                } else {
                    command = "Alter TABLE TCcontrol add column hoursBeforeOT Double";
                }
                stmt.executeUpdate(command);
                // Seeds the threshold with 40 and stamps 1.9, the last version this method knows.
                command = "Update TCcontrol set databaseVersion = '1.9', hoursBeforeOT = 40";
                stmt.executeUpdate(command);

                updated = true;
                version = "1.9";

            }

            // The log line names the version reached in this call.
            if (updated) {
                core.input("ElbeVel tables updated to version " + version);
            }
            // Lets getDatabaseConnection open connections again now that the schema is in place.
            blockConnection = false;
        } catch (Exception ex) {
            core.raiseException(ex);
        } finally {
            // Closes every statement and connection opened in this method, and also the shared
            // oneConnection, so the next getDatabaseConnection opens a fresh connection with the
            // settings chosen below.
            try {
                if (insertStmt != null) {
                    insertStmt.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
                if (resultSet != null) {
                    resultSet.close();
                }

                if (selectStmt != null) {
                    selectStmt.close();
                }
                if (insertStatement != null) {
                    insertStatement.close();
                }
                if (updateStatement != null) {
                    updateStatement.close();
                }

                if (con != null) {
                    con.close();
                }

                if (oneConnection != null) {
                    oneConnection.close();
                }
                oneConnection = null;
            } catch (Exception ex) {
                core.raiseException(ex);
            }
        }
        // After a conversion the tables live in the POS database, so the core converts its
        // configuration and this object takes over the POS connection settings: host, name and
        // credentials for sqlexpress, the file path otherwise.
        if (converting) {
            core.convertAccuShiftConfigurationToNG();
            dbDriver = core.getDatabaseDriverName();
            if (dbDriver.compareToIgnoreCase("sqlexpress") == 0) {
                host = core.getDatabaseHost();
                databaseName = core.getDatabaseName();
                user = core.getDatabaseUser();
                password = core.getDatabasePswd();
            }
            else {
                path = core.getDatabasePath();
            }
        }
        // Every path that reaches this line returns true, including one where the upgrade reported
        // an exception.
        blockConnection = false;
        return true;
    }

    @Override
    public int getType() {
        return 4;
    }

    /**
     * Output from the core is ignored.
     */
    @Override
    public void output(String output) {
    }

    // Pay level names from the control table, in column order
    private ArrayList getAllPayLevelNames() throws Exception {
        // Adds twenty names per TCcontrol row in column order, so indexes 0 to 19 hold payLevel1
        // to payLevel20 of the first row; names can be null. An empty list comes back when there
        // is no connection.
        ArrayList result = new ArrayList();
        Statement stmt = null;
        ResultSet rs = null;
        try {
            Connection conn = getDatabaseConnection();
            if (conn == null) {
                return result;
            }
            String query = "Select * from TCcontrol";
            stmt = conn.createStatement();
            rs = stmt.executeQuery(query);
            while (rs.next()) {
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
            if (rs != null) {
                rs.close();
            }
            if (stmt != null) {
                stmt.close();
            }
        } catch (Exception ex) {
            throw ex;
        }
        return result;
    }

    /**
     * Looks up one employee by id and returns it with names filled in for the pay levels the
     * employee is flagged for, current pay-period hours and a clock-in state. Returns null when
     * there is no connection or no matching row. Names come from getAllPayLevelNames, so TCcontrol
     * must have a row before a flagged level can be resolved.
     */
    @Override
    public Employee getEmployeeInfo(String employeeId) throws Exception {
        String accountingId = "";
        Employee result = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            Connection conn = getDatabaseConnection();
            if (conn == null) {
                return result;
            }
            ArrayList payLevelNames = getAllPayLevelNames();
            stmt = conn.prepareStatement("Select * from Employees where Id = ?");
            stmt.setString(1, employeeId);
            rs = stmt.executeQuery();
            if (rs.next()) {
                String id = rs.getString("Id");
                accountingId = rs.getString("accountingId");
                String nameText = rs.getString("name");
                // Each flag selects the name at the same position in payLevelNames; unflagged
                // levels stay empty strings, which updateEmployee and updateEmployees later read
                // as "not assigned".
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
                payLevelFlag = rs.getBoolean("PayLevel1");
                if (payLevelFlag) {
                    payLevel1 = (String) payLevelNames.get(0);
                }
                payLevelFlag = rs.getBoolean("PayLevel2");
                if (payLevelFlag) {
                    payLevel2 = (String) payLevelNames.get(1);
                }
                payLevelFlag = rs.getBoolean("PayLevel3");
                if (payLevelFlag) {
                    payLevel3 = (String) payLevelNames.get(2);
                }
                payLevelFlag = rs.getBoolean("PayLevel4");
                if (payLevelFlag) {
                    payLevel4 = (String) payLevelNames.get(3);
                }
                payLevelFlag = rs.getBoolean("PayLevel5");
                if (payLevelFlag) {
                    payLevel5 = (String) payLevelNames.get(4);
                }
                payLevelFlag = rs.getBoolean("PayLevel6");
                if (payLevelFlag) {
                    payLevel6 = (String) payLevelNames.get(5);
                }
                payLevelFlag = rs.getBoolean("PayLevel7");
                if (payLevelFlag) {
                    payLevel7 = (String) payLevelNames.get(6);
                }
                payLevelFlag = rs.getBoolean("PayLevel8");
                if (payLevelFlag) {
                    payLevel8 = (String) payLevelNames.get(7);
                }
                payLevelFlag = rs.getBoolean("PayLevel9");
                if (payLevelFlag) {
                    payLevel9 = (String) payLevelNames.get(8);
                }
                payLevelFlag = rs.getBoolean("PayLevel10");
                if (payLevelFlag) {
                    payLevel10 = (String) payLevelNames.get(9);
                }
                payLevelFlag = rs.getBoolean("PayLevel11");
                if (payLevelFlag) {
                    payLevel11 = (String) payLevelNames.get(10);
                }
                payLevelFlag = rs.getBoolean("PayLevel12");
                if (payLevelFlag) {
                    payLevel12 = (String) payLevelNames.get(11);
                }
                payLevelFlag = rs.getBoolean("PayLevel13");
                if (payLevelFlag) {
                    payLevel13 = (String) payLevelNames.get(12);
                }
                payLevelFlag = rs.getBoolean("PayLevel14");
                if (payLevelFlag) {
                    payLevel14 = (String) payLevelNames.get(13);
                }
                payLevelFlag = rs.getBoolean("PayLevel15");
                if (payLevelFlag) {
                    payLevel15 = (String) payLevelNames.get(14);
                }
                payLevelFlag = rs.getBoolean("PayLevel16");
                if (payLevelFlag) {
                    payLevel16 = (String) payLevelNames.get(15);
                }
                payLevelFlag = rs.getBoolean("PayLevel17");
                if (payLevelFlag) {
                    payLevel17 = (String) payLevelNames.get(16);
                }
                payLevelFlag = rs.getBoolean("PayLevel18");
                if (payLevelFlag) {
                    payLevel18 = (String) payLevelNames.get(17);
                }
                payLevelFlag = rs.getBoolean("PayLevel19");
                if (payLevelFlag) {
                    payLevel19 = (String) payLevelNames.get(18);
                }
                payLevelFlag = rs.getBoolean("PayLevel20");
                if (payLevelFlag) {
                    payLevel20 = (String) payLevelNames.get(19);
                }
                // manager and overtimeOver8 are read with getBoolean, so a NULL column reads as
                // false.
                boolean manager = rs.getBoolean("Manager");
                boolean overtimeOver8 =  rs.getBoolean("overtimeOver8");
                Employee employee = new Employee(id, nameText, payLevel1, payLevel2, payLevel3, payLevel4, payLevel5, payLevel6, payLevel7, payLevel8, payLevel9, payLevel10, payLevel11, payLevel12, payLevel13, payLevel14, payLevel15, payLevel16, payLevel17, payLevel18, payLevel19, payLevel20, manager, false);
                employee.accountingId = accountingId;
                employee.overtimeOver8 = overtimeOver8;
                // Hours are summed by accountingId because that is the value times rows are stored
                // under.
                employee.currentHours = getEmployeePayPeriodTime(accountingId);
                result = employee;
            }
            // The employee query is closed before stmt is reused for the clock-state query on the
            // same shared connection.
            rs.close();
            stmt.close();
            // Finds an open row for the accountingId: in set and out still NULL.
            stmt = conn.prepareStatement("Select * from times where [in] IS NOT NULL AND [out] IS Null AND employeeId = ?");
            stmt.setString(1, accountingId);
            rs = stmt.executeQuery();
            // An open row with breakTypeId 0, which is also what getInt returns for NULL, is a
            // work shift and marks the employee clocked in; an open break row marks them not
            // clocked in. With no open row, isClockedIn keeps the value the Employee constructor
            // gave it.
            if (rs.next()) {
                int breakTypeId = rs.getInt("BreakTypeId");
                if (breakTypeId == 0) {
                    result.isClockedIn = true;
                }
                else {
                    result.isClockedIn = false;
                }
            }
            if (rs != null) {
                rs.close();
            }
            if (stmt != null) {
                stmt.close();
            }
        } catch (Exception ex) {
            throw ex;
        }
        return result;
    }

    /**
     * Opens a shift or break by inserting a times row with only employee, pay level, in and break
     * type set; out and total stay empty until setEmployeeClockOut closes the row. Only the
     * seconds field is zeroed, so 09:14:37.250 is stored as 09:14:00.250. Returns false only when
     * no connection is available.
     */
    @Override
    public boolean setEmployeeClockIn(String employeeId, int payLevelNumber, int breakId) throws Exception {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        GregorianCalendar nowCalendar = new GregorianCalendar();
        nowCalendar.set(GregorianCalendar.SECOND, 0);
        Timestamp now = new Timestamp(nowCalendar.getTime().getTime());
        try {
            conn = getDatabaseConnection();
            if (conn == null) {
                return false;
            }
            // A breakId of 0 makes this an ordinary shift for getEmployeeInfo; a positive id links
            // the row to a Breaks entry, whose paid flag later decides whether its total counts.
            stmt = conn.prepareStatement("INSERT into times (\"EmployeeId\",\"PayLevel\",\"In\",\"BreakTypeId\") Values (?,?,?,?)");
            stmt.setString(1, employeeId);
            stmt.setInt(2, payLevelNumber);
            stmt.setTimestamp(3, now);
            stmt.setInt(4, breakId);
            stmt.executeUpdate();
            if (rs != null) {
                rs.close();
            }
            if (stmt != null) {
                stmt.close();
            }
        } catch (Exception ex) {
            throw ex;
        }
        return true;
    }

    /**
     * Closes the employee's latest open row, or records a standalone clock-out when none is open.
     * It reads the newest non-canceled row with an in time; if that row's out is empty it receives
     * now as out and now minus in as total, in milliseconds. Returns true whenever a connection
     * was available.
     */
    @Override
    public boolean setEmployeeClockOut(String employeeId) throws Exception {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        GregorianCalendar nowCalendar = new GregorianCalendar();
        nowCalendar.set(GregorianCalendar.SECOND, 0);
        Timestamp now = new Timestamp(nowCalendar.getTime().getTime());
        try {
            conn = getDatabaseConnection();
            if (conn == null) {
                return false;
            }
            boolean logOutTimeSet=false;
            // The canceled filter differs by dialect: sqlexpress compares against 'False' and also
            // accepts NULL, while the file-database form uses NOT canceled.
            if (dbDriver.equalsIgnoreCase("sqlexpress")){
                stmt = conn.prepareStatement("Select * from times where ([in] IS NOT NULL OR [in] = '') AND (canceled = 'False' OR canceled IS NULL) AND employeeId = ? order by [in] DESC ");
            } else {
                stmt = conn.prepareStatement("Select * from times where [in] IS NOT NULL AND NOT canceled AND employeeId = ? order by [in] DESC ");
            }
            stmt.setString(1, employeeId);
            rs = stmt.executeQuery();
            if (rs.next()){
                Timestamp outTime = rs.getTimestamp("out");
                // An out value under 100,000 ms after the epoch is treated like an empty out, so
                // such a row is still closed here.
                if (outTime == null || outTime.getTime() < 100000) {
                    Timestamp inTime = rs.getTimestamp("in");
                    // Example: in at 08:00:00 and now at 12:30:00 gives 16,200,000 ms, stored as
                    // total after the int cast; an int holds spans of up to about 24.8 days.
                    long elapsed = now.getTime() - inTime.getTime();
                    // Found it
                    int id = rs.getInt("id");
                    stmt.close();
                    // The row is matched by its generated id, so only that one row gets the out
                    // time and total.
                    stmt = conn.prepareStatement("UPDATE times set out = ?, total = ? where id = ?");
                    stmt.setTimestamp(1, now);
                    stmt.setInt(2, (int) elapsed);
                    stmt.setInt(3, id);
                    stmt.executeUpdate();
                    logOutTimeSet = true;
                }
            }
            // No open time was found, record a clock-out without a clock-in
            if (!logOutTimeSet){
                // The standalone row gets pay level 1, a NULL in, total 0 and break type 0; the
                // period-detail methods list such a row but never add it to hours, because its in
                // is NULL.
                stmt.close();
                stmt = conn.prepareStatement("INSERT into times (\"EmployeeId\",\"PayLevel\",\"In\",\"Out\",\"Total\",\"BreakTypeId\") Values (?,?,?,?,?,?)");
                stmt.setString(1, employeeId);
                stmt.setInt(2, 1);
                stmt.setTimestamp(3, null);
                stmt.setTimestamp(4, now);
                stmt.setInt(5, 0);
                stmt.setInt(6, 0);

                stmt.executeUpdate();
                logOutTimeSet = true;
            }
            if (rs != null) {
                rs.close();
            }
            if (stmt != null) {
                stmt.close();
            }

            // Both branches set logOutTimeSet, so the value returned here is true.
            return logOutTimeSet;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Returns the in time of the most recent open row for this employee and pay level, or null
     * when there is none or no connection.
     */
    @Override
    public Timestamp getClockInTime(String employeeId, int payLevel) throws Exception {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = getDatabaseConnection();
            if (conn == null) {
                return null;
            }
            // Newest first, so with several open rows for the same level the latest in time is
            // returned.
            stmt = conn.prepareStatement("Select * from times where employeeId = ? AND payLevel = ? AND [out] Is Null AND [in] Is Not Null Order By [in] DESC");
            stmt.setString(1, employeeId);
            stmt.setInt(2, payLevel);
            rs = stmt.executeQuery();
            Timestamp clockIn = null;
            if (rs.next()) {
                clockIn = rs.getTimestamp("in");
            }
            if (rs != null) {
                rs.close();
            }
            if (stmt != null) {
                stmt.close();
            }
            return clockIn;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Returns the pay level of an open row (out NULL) for the employee, or 0 when there is none or
     * no connection. break rows qualify too, since breakTypeId is not checked, and with several
     * open rows the first one the database returns decides, as the query has no ORDER BY.
     */
    @Override
    public int getClockInPayLevel(String employeeId) throws Exception {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = getDatabaseConnection();
            if (conn == null) {
                return 0;
            }
            stmt = conn.prepareStatement("Select * from times where employeeId = ? AND out Is Null");
            stmt.setString(1, employeeId);
            rs = stmt.executeQuery();
            int payLevel = 0;
            if (rs.next()) {
                payLevel = rs.getInt("payLevel");
            }
            if (rs != null) {
                rs.close();
            }
            if (stmt != null) {
                stmt.close();
            }
            return payLevel;
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Sums the total milliseconds of paid, non-canceled rows whose out falls inside the current
     * pay period, the span that ends at TCcontrol.periodEnd and reaches back periodDuration days.
     * A row without a break type counts; a row with one counts only when its Breaks entry is
     * marked paid, and an id missing from Breaks counts as paid.
     */
    @Override
    public long getEmployeePayPeriodTime(String employeeId) throws Exception {
        Connection conn = null;
        PreparedStatement controlStmt = null;
        PreparedStatement timesStmt = null;
        ResultSet rs = null;
        Timestamp payPeriodEnd = null;
        int periodDays = 0;
        long payPeriodTime = 0;
        try {
            conn = getDatabaseConnection();
            if (conn == null) {
                return 0;
            }
            // Break definitions are loaded once before the loop, so each times row needs only a
            // scan of this list, not another query.
            ArrayList breaksList = getBreaks();
            controlStmt = conn.prepareStatement("Select * from TCcontrol");
            rs = controlStmt.executeQuery();
            if (rs.next()) {
                payPeriodEnd = rs.getTimestamp("periodEnd");
                periodDays = rs.getInt("periodDuration");

            }

            // Days become milliseconds in long arithmetic: 14 days × 86,400,000 = 1,209,600,000
            // ms; the cast keeps long durations from overflowing int.
            long periodMilliSec = ((long) periodDays) * 24 * 60 * 60 * 1000;

            // payPeriodEnd comes from the control row, so TCcontrol must hold a row with periodEnd
            // set before this runs.
            Timestamp payPeriodStart = new Timestamp(payPeriodEnd.getTime() - periodMilliSec);


            // Both bounds are inclusive, so a row whose out is exactly the period start or end is
            // counted.
            timesStmt = conn.prepareStatement("Select * from times WHERE employeeId = ? AND (out >= ? AND out <= ?)");
            timesStmt.setString(1, employeeId);
            timesStmt.setTimestamp(2, payPeriodStart);
            timesStmt.setTimestamp(3, payPeriodEnd);
            rs = timesStmt.executeQuery();
            while (rs.next()) {
                boolean timeIsPaid = true;
                int breakType = rs.getInt("BreakTypeId");
                if (breakType > 0 && breaksList != null && !breaksList.isEmpty()){
                    int len = breaksList.size();
                    for (int i = 0; i < len; i++){
                        BreakInfo breakInfo = (BreakInfo) breaksList.get(i);
                        // Stops at the first matching break id; a break id with no entry leaves
                        // timeIsPaid true.
                        if (breakType == breakInfo.id){
                            timeIsPaid = breakInfo.isPaid;
                            break;
                        }
                    }
                }
                // getBoolean reads NULL as false, so rows whose canceled value is NULL are counted
                // like non-canceled ones.
                boolean canceled = rs.getBoolean("canceled");
                if (timeIsPaid && !canceled){
                    // total holds milliseconds, as written by setEmployeeClockOut, so the returned
                    // sum is in milliseconds; for example rows of 16,200,000 and 14,400,000 give
                    // 30,600,000.
                    payPeriodTime += rs.getLong("total");
                }
            }

            if (rs != null) {
                rs.close();
            }
            if (controlStmt != null) {
                controlStmt.close();
            }
            if (timesStmt != null) {
                timesStmt.close();
            }
        } catch (Exception ex) {
            throw ex;
        }
        return payPeriodTime;
    }

    /**
     * Returns twenty pay-level names from the first TCcontrol row in column order, with NULL names
     * turned into empty strings; every slot stays null when there is no row or no connection.
     * getEmployees calls length() on each slot, so it relies on TCcontrol having a row.
     */
    @Override
    public String[] getPaytypes() throws Exception {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        String[] result = new String[20];
        try {
            String query = "Select * from TCcontrol";
            conn = getDatabaseConnection();
            if (conn == null) {
                return result;
            }
            stmt = conn.createStatement();
            rs = stmt.executeQuery(query);
            if (rs.next()) {
                // wasNull reports on the column read just before it, so each getString is followed
                // by its own check.
                String payLevel = rs.getString("payLevel1");
                if (rs.wasNull()) {
                    payLevel = "";
                }
                result[0] = payLevel;
                payLevel = rs.getString("payLevel2");
                if (rs.wasNull()) {
                    payLevel = "";
                }
                result[1] = payLevel;
                payLevel = rs.getString("payLevel3");
                if (rs.wasNull()) {
                    payLevel = "";
                }
                result[2] = payLevel;
                payLevel = rs.getString("payLevel4");
                if (rs.wasNull()) {
                    payLevel = "";
                }
                result[3] = payLevel;
                payLevel = rs.getString("payLevel5");
                if (rs.wasNull()) {
                    payLevel = "";
                }
                result[4] = payLevel;
                payLevel = rs.getString("payLevel6");
                if (rs.wasNull()) {
                    payLevel = "";
                }
                result[5] = payLevel;
                payLevel = rs.getString("payLevel7");
                if (rs.wasNull()) {
                    payLevel = "";
                }
                result[6] = payLevel;
                payLevel = rs.getString("payLevel8");
                if (rs.wasNull()) {
                    payLevel = "";
                }
                result[7] = payLevel;
                payLevel = rs.getString("payLevel9");
                if (rs.wasNull()) {
                    payLevel = "";
                }
                result[8] = payLevel;
                payLevel = rs.getString("payLevel10");
                if (rs.wasNull()) {
                    payLevel = "";
                }
                result[9] = payLevel;
                payLevel = rs.getString("payLevel11");
                if (rs.wasNull()) {
                    payLevel = "";
                }
                result[10] = payLevel;
                payLevel = rs.getString("payLevel12");
                if (rs.wasNull()) {
                    payLevel = "";
                }
                result[11] = payLevel;
                payLevel = rs.getString("payLevel13");
                if (rs.wasNull()) {
                    payLevel = "";
                }
                result[12] = payLevel;
                payLevel = rs.getString("payLevel14");
                if (rs.wasNull()) {
                    payLevel = "";
                }
                result[13] = payLevel;
                payLevel = rs.getString("payLevel15");
                if (rs.wasNull()) {
                    payLevel = "";
                }
                result[14] = payLevel;
                payLevel = rs.getString("payLevel16");
                if (rs.wasNull()) {
                    payLevel = "";
                }
                result[15] = payLevel;
                payLevel = rs.getString("payLevel17");
                if (rs.wasNull()) {
                    payLevel = "";
                }
                result[16] = payLevel;
                payLevel = rs.getString("payLevel18");
                if (rs.wasNull()) {
                    payLevel = "";
                }
                result[17] = payLevel;
                payLevel = rs.getString("payLevel19");
                if (rs.wasNull()) {
                    payLevel = "";
                }
                result[18] = payLevel;
                payLevel = rs.getString("payLevel20");
                if (rs.wasNull()) {
                    payLevel = "";
                }
                result[19] = payLevel;
            }
        } catch (Exception e) {
            throw e;
        } finally {
            // Only the statement is closed here; under JDBC, closing a statement also closes its
            // current result set.
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
                throw e;
            }
        }
        return result;
    }

    /**
     * Deletes the matching times rows first and then the employee record, using the same value
     * against times.employeeId, employees.accountingId and employees.id. times rows are removed
     * only when the value equals their employeeId, which holds the accountingId.
     */
    @Override
    public void removeEmployee(String employeeId) throws Exception {
        Connection conn = null;
        PreparedStatement stmt = null;
        PreparedStatement detailStmt = null;
        try {
            conn = getDatabaseConnection();
            if (conn == null) {
                return;
            }

            detailStmt = conn.prepareStatement("Delete from times where employeeId = ?");
            detailStmt.setString(1, employeeId);
            detailStmt.executeUpdate();

            stmt = conn.prepareStatement("Delete from employees where accountingId = ?");
            stmt.setString(1, employeeId);
            stmt.executeUpdate();

            // A second delete by id catches a record whose accountingId differs from the value
            // passed.
            stmt = conn.prepareStatement("Delete from employees where id = ?");
            stmt.setString(1, employeeId);
            stmt.executeUpdate();

        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (detailStmt != null) {
                    detailStmt.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException ex) {
                throw ex;
            }
        }
    }

    /**
     * Gathers the distinct sent timestamps, newest first, into a POSDataContainer, dropping NULL
     * stamps and any stamp at or before a fixed cutoff; getTimesSent builds the same list as an
     * ArrayList.
     */
    @Override
    public POSDataContainer getTimesExports() throws Exception {
        POSDataContainer result = new POSDataContainer();
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;

        GregorianCalendar start = new GregorianCalendar();
        // Month, day and year are set on a calendar created from the current time, so the cutoff
        // keeps the current time of day.
        start.set(GregorianCalendar.MONTH, GregorianCalendar.JANUARY);
        start.set(GregorianCalendar.DATE, 1);
        start.set(GregorianCalendar.YEAR, 2000);
        long startMiliseconds = start.getTime().getTime();

        try {
            conn = getDatabaseConnection();
            if (conn == null) {
                return result;
            }
            stmt = conn.createStatement();
            // DISTINCT lists each sent value once however many rows share it; DESC puts the newest
            // stamp first.
            String query = "Select DISTINCT sent from times order by sent DESC ";
            rs = stmt.executeQuery(query);
            while (rs.next()) {
                Timestamp thisTime = rs.getTimestamp("sent");
                // Stamps at or before the cutoff, and NULL stamps on rows never marked as sent,
                // are left out.
                if (thisTime != null && thisTime.getTime() > startMiliseconds) {
                    result.add(thisTime);
                }
            }

        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception ex) {
                throw ex;
            }
        }
        return result;
    }

    /**
     * Returns every employee sorted by name, each with names for assigned pay levels, manager,
     * class, overtime flag and current pay-period hours. A level is filled only when the
     * employee's flag is set and its name from getPaytypes is non-empty, so an unnamed level drops
     * out even when flagged.
     */
    @Override
    public ArrayList getEmployees() throws Exception {
        ArrayList employees = new ArrayList();
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            conn = getDatabaseConnection();
            if (conn == null) {
                return employees;
            }
            stmt = conn.createStatement();
            String query = "Select * from employees order by name";
            rs = stmt.executeQuery(query);
            // Pay-level names are read once before the loop; each employee then costs one more
            // query set through getEmployeePayPeriodTime.
            String[] payLevel = getPaytypes();

            while (rs.next()) {
                String id = rs.getString("Id");
                String accountingId = rs.getString("AccountingId");
                String name = rs.getString("Name");
                boolean payLevel1 = rs.getBoolean("PayLevel1") && payLevel[0].length() > 0;
                boolean payLevel2 = rs.getBoolean("PayLevel2") && payLevel[1].length() > 0;
                boolean payLevel3 = rs.getBoolean("PayLevel3") && payLevel[2].length() > 0;
                boolean payLevel4 = rs.getBoolean("PayLevel4") && payLevel[3].length() > 0;
                boolean payLevel5 = rs.getBoolean("PayLevel5") && payLevel[4].length() > 0;
                boolean payLevel6 = rs.getBoolean("PayLevel6") && payLevel[5].length() > 0;
                boolean payLevel7 = rs.getBoolean("PayLevel7") && payLevel[6].length() > 0;
                boolean payLevel8 = rs.getBoolean("PayLevel8") && payLevel[7].length() > 0;
                boolean payLevel9 = rs.getBoolean("PayLevel9") && payLevel[8].length() > 0;
                boolean payLevel10 = rs.getBoolean("PayLevel10") && payLevel[9].length() > 0;
                boolean payLevel11 = rs.getBoolean("PayLevel11") && payLevel[10].length() > 0;
                boolean payLevel12 = rs.getBoolean("PayLevel12") && payLevel[11].length() > 0;
                boolean payLevel13 = rs.getBoolean("PayLevel13") && payLevel[12].length() > 0;
                boolean payLevel14 = rs.getBoolean("PayLevel14") && payLevel[13].length() > 0;
                boolean payLevel15 = rs.getBoolean("PayLevel15") && payLevel[14].length() > 0;
                boolean payLevel16 = rs.getBoolean("PayLevel16") && payLevel[15].length() > 0;
                boolean payLevel17 = rs.getBoolean("PayLevel17") && payLevel[16].length() > 0;
                boolean payLevel18 = rs.getBoolean("PayLevel18") && payLevel[17].length() > 0;
                boolean payLevel19 = rs.getBoolean("PayLevel19") && payLevel[18].length() > 0;
                boolean payLevel20 = rs.getBoolean("PayLevel20") && payLevel[19].length() > 0;
                boolean manager = rs.getBoolean("Manager");
                String employeeClass = rs.getString("EmployeeClass");
                boolean overtimeOver8 = rs.getBoolean("overtimeOver8");
                Employee employee = new Employee();
                employee.id = id;
                employee.accountingId = accountingId;
                employee.name = name;
                employee.manager = manager;
                employee.employeeClass = employeeClass;
                employee.overtimeOver8 = overtimeOver8;
                if (payLevel1) {
                    employee.payLevel1 = payLevel[0];
                }
                if (payLevel2) {
                    employee.payLevel2 = payLevel[1];
                }
                if (payLevel3) {
                    employee.payLevel3 = payLevel[2];
                }
                if (payLevel4) {
                    employee.payLevel4 = payLevel[3];
                }
                if (payLevel5) {
                    employee.payLevel5 = payLevel[4];
                }
                if (payLevel6) {
                    employee.payLevel6 = payLevel[5];
                }
                if (payLevel7) {
                    employee.payLevel7 = payLevel[6];
                }
                if (payLevel8) {
                    employee.payLevel8 = payLevel[7];
                }
                if (payLevel9) {
                    employee.payLevel9 = payLevel[8];
                }
                if (payLevel10) {
                    employee.payLevel10 = payLevel[9];
                }
                if (payLevel11) {
                    employee.payLevel11 = payLevel[10];
                }
                if (payLevel12) {
                    employee.payLevel12 = payLevel[11];
                }
                if (payLevel13) {
                    employee.payLevel13 = payLevel[12];
                }
                if (payLevel14) {
                    employee.payLevel14 = payLevel[13];
                }
                if (payLevel15) {
                    employee.payLevel15 = payLevel[14];
                }
                if (payLevel16) {
                    employee.payLevel16 = payLevel[15];
                }
                if (payLevel17) {
                    employee.payLevel17 = payLevel[16];
                }
                if (payLevel18) {
                    employee.payLevel18 = payLevel[17];
                }
                if (payLevel19) {
                    employee.payLevel19 = payLevel[18];
                }
                if (payLevel20) {
                    employee.payLevel20 = payLevel[19];
                }
                // Hours are looked up by accountingId, the value times rows are stored under.
                employee.currentHours = getEmployeePayPeriodTime(employee.accountingId);
                employees.add(employee);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception ex) {
                throw ex;
            }
        }
        return employees;
    }

    /**
     * Copies the company fields and siteName of the first TCcontrol row into a new CompanyInfo,
     * with the registration column going to registrationKey; returns null when there is no row or
     * no connection.
     */
    @Override
    public CompanyInfo getCompanyInformation() throws Exception {
        Statement stmt = null;
        ResultSet rs = null;
        CompanyInfo companyInfo = null;
        try {
            Connection conn = getDatabaseConnection();
            if (conn == null) {
                return null;
            }
            stmt = conn.createStatement();
            rs = stmt.executeQuery("SELECT * FROM TCcontrol");
            if (rs.next()) {
                companyInfo = new CompanyInfo();
                companyInfo.serialNumber = rs.getString("serialNumber");
                companyInfo.companyName = rs.getString("companyName");
                companyInfo.companyAddress1 = rs.getString("companyAddress1");
                companyInfo.companyAddress2 = rs.getString("companyAddress2");
                companyInfo.companyCity = rs.getString("companyCity");
                companyInfo.companyState = rs.getString("companyState");
                companyInfo.companyZip = rs.getString("companyZip");
                companyInfo.companyPhone = rs.getString("companyPhone");
                companyInfo.companyEmail = rs.getString("companyEmail");
                companyInfo.registrationKey = rs.getString("registration");
                companyInfo.siteName = rs.getString("siteName");
            }
        } catch (Exception ex) {
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception ex) {
                throw ex;
            }
        }
        return companyInfo;
    }

    /**
     * Writes all eleven company fields, siteName included, to every TCcontrol row, since the
     * update has no WHERE clause; checkDatabase creates the table with a single control row.
     */
    @Override
    public void saveCompanyInformation(CompanyInfo companyInfo) throws Exception {
        PreparedStatement stmt = null;

        try {
            Connection conn = getDatabaseConnection();
            if (conn == null) {
                return;
            }
            stmt = conn.prepareStatement("UPDATE TCcontrol set serialNumber = ?, companyName = ?, companyAddress1 = ?, companyAddress2 = ?, companyCity = ?, companyState = ?, companyZip = ?, companyPhone = ?, companyEmail = ?, registration = ?, sitename = ?");
            stmt.setString(1, companyInfo.serialNumber);
            stmt.setString(2, companyInfo.companyName);
            stmt.setString(3, companyInfo.companyAddress1);
            stmt.setString(4, companyInfo.companyAddress2);
            stmt.setString(5, companyInfo.companyCity);
            stmt.setString(6, companyInfo.companyState);
            stmt.setString(7, companyInfo.companyZip);
            stmt.setString(8, companyInfo.companyPhone);
            stmt.setString(9, companyInfo.companyEmail);
            stmt.setString(10, companyInfo.registrationKey);
            stmt.setString(11, companyInfo.siteName);
            stmt.executeUpdate();
        } catch (Exception ex) {
            throw ex;
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception ex) {
                throw ex;
            }
        }
    }

    /**
     * Returns siteName from the first TCcontrol row, or an empty string for a NULL value, an empty
     * table or no connection.
     */
    @Override
    public String getSiteName() throws Exception {
        String result = "";
        Statement stmt = null;
        ResultSet rs = null;
        try {
            Connection conn = getDatabaseConnection();
            if (conn == null) {
                return result;
            }
            stmt = conn.createStatement();
            rs = stmt.executeQuery("SELECT * FROM TCcontrol");
            if (rs.next()) {
                result = rs.getString("SiteName");
                if (rs.wasNull()){
                    result = "";
                }
            }

        } catch (Exception ex) {
            throw ex;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception ex) {
                throw ex;
            }
        }
        return result;
    }

    /**
     * Moves periodEnd forward by one period length: with a duration of 14, an end on a Friday
     * moves to the Friday two weeks later, adding 14 × 86,400,000 = 1,209,600,000 ms. Nothing
     * changes when periodEnd is NULL, the duration is zero or negative, or there is no connection.
     */
    @Override
    public void advancePeriodEnd() throws Exception {
        Connection conn = null;
        Statement stmt = null;
        PreparedStatement updateStmt = null;
        ResultSet rs = null;
        Timestamp end = null;
        long duration = 0;
        try {
            conn = getDatabaseConnection();
            if (conn == null) {
                return;
            }
            stmt = conn.createStatement();
            rs = stmt.executeQuery("SELECT PeriodEnd, PeriodDuration  FROM TCcontrol");
            if (rs.next()) {
                end = rs.getTimestamp("PeriodEnd");
                duration = rs.getInt("PeriodDuration");
            }
            if (end != null && duration > 0) {
                // duration is a long, so the product is computed in long arithmetic; the Timestamp
                // read from the row is changed in place and then written back to every TCcontrol
                // row.
                end.setTime(end.getTime() + (duration * 24 * 60 * 60 * 1000));
                updateStmt = conn.prepareStatement("UPDATE TCcontrol SET periodEnd = ?");
                updateStmt.setTimestamp(1, end);
                updateStmt.executeUpdate();
            }
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
                if (updateStmt != null) {
                    updateStmt.close();
                }
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * Reads period end, duration, week start and end days and the overtime threshold from the
     * first TCcontrol row into a new PayPeriodInfo; returns null when there is no row or no
     * connection.
     */
    @Override
    public PayPeriodInfo getPayPeriodInfo() throws Exception {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        PayPeriodInfo result = null;
        try {
            conn = getDatabaseConnection();
            if (conn == null) {
                return result;
            }
            stmt = conn.createStatement();
            rs = stmt.executeQuery("SELECT * FROM TCcontrol");
            if (rs.next()) {
                result = new PayPeriodInfo();
                result.periodEnd = rs.getTimestamp("PeriodEnd");
                result.periodDuration = rs.getInt("PeriodDuration");
                result.weekStartDay = rs.getString("WeekStartDay");
                result.weekEndDay = rs.getString("WeekEndDay");
                result.hoursBeforeOT = rs.getDouble("hoursBeforeOT");

            }
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
                throw e;
            }
        }
        return result;
    }

    /**
     * Writes payTypes[0] to payTypes[19] into payLevel1 to payLevel20 of every TCcontrol row; the
     * array must have at least twenty entries or the index access throws before the update runs.
     */
    @Override
    public void savePayTypes(String[] payTypes) throws Exception {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = getDatabaseConnection();
            if (conn == null) {
                return;
            }
            String update = "Update TCcontrol set paylevel1 = ?, paylevel2 = ?, paylevel3 = ?, paylevel4 = ?, paylevel5 = ?, paylevel6 = ?, paylevel7 = ?, paylevel8 = ?, paylevel9 = ?, paylevel10 = ?,";
            update += "paylevel11 = ?, paylevel12 = ?, paylevel13 = ?, paylevel14 = ?, paylevel15 = ?, paylevel16 = ?, paylevel17 = ?, paylevel18 = ?, paylevel19 = ?, paylevel20 = ?";
            stmt = conn.prepareStatement(update);
            stmt.setString(1, payTypes[0]);
            stmt.setString(2, payTypes[1]);
            stmt.setString(3, payTypes[2]);
            stmt.setString(4, payTypes[3]);
            stmt.setString(5, payTypes[4]);
            stmt.setString(6, payTypes[5]);
            stmt.setString(7, payTypes[6]);
            stmt.setString(8, payTypes[7]);
            stmt.setString(9, payTypes[8]);
            stmt.setString(10, payTypes[9]);
            stmt.setString(11, payTypes[10]);
            stmt.setString(12, payTypes[11]);
            stmt.setString(13, payTypes[12]);
            stmt.setString(14, payTypes[13]);
            stmt.setString(15, payTypes[14]);
            stmt.setString(16, payTypes[15]);
            stmt.setString(17, payTypes[16]);
            stmt.setString(18, payTypes[17]);
            stmt.setString(19, payTypes[18]);
            stmt.setString(20, payTypes[19]);
            stmt.executeUpdate();
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * Overwrites the five period settings on every TCcontrol row; advancePeriodEnd,
     * getPayPeriodInfo and the period-detail methods read them back.
     */
    @Override
    public void savePayPeriod(PayPeriodInfo payPeriodInfo) throws Exception {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = getDatabaseConnection();
            if (conn == null) {
                return;
            }
            String update = "Update TCcontrol set periodEnd = ?, periodDuration = ?, weekStartDay = ?, weekEndDay = ?, hoursBeforeOT = ?";
            stmt = conn.prepareStatement(update);
            stmt.setTimestamp(1, payPeriodInfo.periodEnd);
            stmt.setInt(2, payPeriodInfo.periodDuration);
            stmt.setString(3, payPeriodInfo.weekStartDay);
            stmt.setString(4, payPeriodInfo.weekEndDay);
            stmt.setDouble(5, payPeriodInfo.hoursBeforeOT);
            stmt.executeUpdate();
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * Deletes every employee row and leaves times untouched; removeTimesData clears times
     * separately.
     */
    @Override
    public void removeEmployeeData() throws Exception {
        Connection conn = null;
        Statement stmt = null;

        try {
            conn = getDatabaseConnection();
            if (conn == null) {
                return;
            }
            stmt = conn.createStatement();
            stmt.executeUpdate("DELETE from employees");

        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception ex) {
                throw ex;
            }
        }
    }

    /**
     * Deletes every times row, open shifts and canceled rows included.
     */
    @Override
    public void removeTimesData() throws Exception {
        Connection conn = null;
        Statement stmt = null;

        try {
            conn = getDatabaseConnection();
            if (conn == null) {
                return;
            }
            stmt = conn.createStatement();
            stmt.executeUpdate("DELETE from times");

        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception ex) {
                throw ex;
            }
        }
    }

    /**
     * Inserts or updates one employee, then saves each of its time rows. A blank accountingId
     * falls back to the id. The record is searched by accountingId or id; one found under the same
     * id, ignoring case, is updated, while one found under a different id is deleted so the
     * employee is inserted fresh. A pay level is flagged for each non-empty name, so every
     * payLevel field must be non-null.
     */
    @Override
    public void updateEmployee(Employee employee) throws Exception {

        // Get the database connection
        Connection conn = getDatabaseConnection();
        if (conn == null) {
            return;
        }
        PreparedStatement insertStmt = null;
        PreparedStatement updateStmt = null;
        PreparedStatement updateTimesStmt = null;
        PreparedStatement searchStmt = null;
        PreparedStatement deleteStmt = null;
        ResultSet rs = null;

        try { // Prepare the statements

            insertStmt = conn.prepareStatement("INSERT INTO EMPLOYEES (\"Id\",\"AccountingId\",\"Name\",\"PayLevel1\",\"PayLevel2\",\"PayLevel3\",\"PayLevel4\",\"PayLevel5\",\"PayLevel6\",\"PayLevel7\",\"PayLevel8\",\"PayLevel9\",\"PayLevel10\",\"PayLevel11\",\"PayLevel12\",\"PayLevel13\",\"PayLevel14\",\"PayLevel15\",\"PayLevel16\",\"PayLevel17\",\"PayLevel18\",\"PayLevel19\",\"PayLevel20\",\"Manager\",\"EmployeeClass\",\"OvertimeOver8\") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            // The update also rewrites AccountingId, so a changed accounting id is stored on the
            // same row found by Id.
            updateStmt = conn.prepareStatement("UPDATE EMPLOYEES SET [Name] = ?,[PayLevel1] = ?,[PayLevel2] = ?,[PayLevel3] = ?,[PayLevel4] = ?,[PayLevel5] = ?,[PayLevel6] = ?,[PayLevel7] = ?,[PayLevel8] = ?,[PayLevel9] = ?,[PayLevel10] = ?,[PayLevel11] = ?,[PayLevel12] = ?,[PayLevel13] = ?,[PayLevel14] = ?,[PayLevel15] = ?,[PayLevel16] = ?,[PayLevel17] = ?,[PayLevel18] = ?,[PayLevel19] = ?,[PayLevel20] = ?,[Manager] = ?,[EmployeeClass] = ?,[AccountingId] = ?,[OvertimeOver8] = ? WHERE [Id] = ?");
            updateTimesStmt = conn.prepareStatement("UPDATE TIMES SET [employeeId] = ? WHERE [employeeId] = ?");
            // Matching either column finds a record stored under this accountingId even when its
            // id differs, which the branch below resolves by delete and reinsert.
            searchStmt = conn.prepareStatement("SELECT * from EMPLOYEES WHERE [AccountingId] = ? or [Id] = ?");
            deleteStmt = conn.prepareStatement("Delete from EMPLOYEES where [Id] = ?");

            String employeeId = employee.id;
            String accountingId = employee.accountingId;
            // Example: id "E7" with an accountingId of spaces stores and searches with
            // accountingId "E7".
            if (accountingId.trim().length() == 0) {
                accountingId = employeeId;
            }
            String employeeClass = employee.employeeClass;

            // See if the employee record already exists
            searchStmt.clearParameters();
            searchStmt.setString(1, accountingId);
            searchStmt.setString(2, employeeId);
            rs = searchStmt.executeQuery();
            boolean update = false;
            String currentAccountingId = "";
            // Only the first matching record is examined; the search can match one record by
            // accountingId and another by id.
            if (rs.next()) {
                employeeId = rs.getString("Id");
                currentAccountingId = rs.getString("AccountingId");
                // The comparison ignores case, so "e7" in the table matches "E7" from the caller
                // and is updated rather than replaced.
                if (employeeId.compareToIgnoreCase(employee.id) == 0) {
                    // Current record must be updated
                    update = true;
                } else {
                    // Record found under a different Id, remove it so the employee is inserted again
                    deleteStmt.setString(1, employeeId);
                    deleteStmt.executeUpdate();
                    update = false;
                }
            }

            if (update) {
                // This employee exists, update the employee record
                updateStmt.setString(1, employee.name);
                // A level is flagged when the employee carries a non-empty name for it, the
                // reverse of how the read methods fill names only for flagged levels.
                updateStmt.setBoolean(2, !employee.payLevel1.isEmpty());
                updateStmt.setBoolean(3, !employee.payLevel2.isEmpty());
                updateStmt.setBoolean(4, !employee.payLevel3.isEmpty());
                updateStmt.setBoolean(5, !employee.payLevel4.isEmpty());
                updateStmt.setBoolean(6, !employee.payLevel5.isEmpty());
                updateStmt.setBoolean(7, !employee.payLevel6.isEmpty());
                updateStmt.setBoolean(8, !employee.payLevel7.isEmpty());
                updateStmt.setBoolean(9, !employee.payLevel8.isEmpty());
                updateStmt.setBoolean(10, !employee.payLevel9.isEmpty());
                updateStmt.setBoolean(11, !employee.payLevel10.isEmpty());
                updateStmt.setBoolean(12, !employee.payLevel11.isEmpty());
                updateStmt.setBoolean(13, !employee.payLevel12.isEmpty());
                updateStmt.setBoolean(14, !employee.payLevel13.isEmpty());
                updateStmt.setBoolean(15, !employee.payLevel14.isEmpty());
                updateStmt.setBoolean(16, !employee.payLevel15.isEmpty());
                updateStmt.setBoolean(17, !employee.payLevel16.isEmpty());
                updateStmt.setBoolean(18, !employee.payLevel17.isEmpty());
                updateStmt.setBoolean(19, !employee.payLevel18.isEmpty());
                updateStmt.setBoolean(20, !employee.payLevel19.isEmpty());
                updateStmt.setBoolean(21, !employee.payLevel20.isEmpty());
                updateStmt.setBoolean(22, employee.manager);
                updateStmt.setString(23, employeeClass);
                updateStmt.setString(24, accountingId);
                updateStmt.setBoolean(25, employee.overtimeOver8);
                // employeeId here is the id read back from the table, so the WHERE clause matches
                // that row exactly even when its case differs from employee.id.
                updateStmt.setString(26, employeeId);

                updateStmt.executeUpdate();
                // When the accountingId changed, the employee's times rows are re-keyed from the
                // old value to the new one so they stay attached to this employee.
                if (accountingId.compareToIgnoreCase(currentAccountingId) != 0) {
                    updateTimesStmt.setString(1, accountingId);
                    updateTimesStmt.setString(2, currentAccountingId);
                    updateTimesStmt.executeUpdate();
                }
            } else {
                insertStmt.clearParameters();
                String id = employee.id;
                insertStmt.setString(1, id);
                // The insert path derives accountingId again from the employee with the same
                // blank-to-id fallback; the time loop below saves rows under this value.
                accountingId = employee.accountingId;

                if (accountingId.trim().length() == 0) {
                    accountingId = id;
                }
                insertStmt.setString(2, accountingId);
                insertStmt.setString(3, employee.name);
                insertStmt.setBoolean(4, !employee.payLevel1.isEmpty());
                insertStmt.setBoolean(5, !employee.payLevel2.isEmpty());
                insertStmt.setBoolean(6, !employee.payLevel3.isEmpty());
                insertStmt.setBoolean(7, !employee.payLevel4.isEmpty());
                insertStmt.setBoolean(8, !employee.payLevel5.isEmpty());
                insertStmt.setBoolean(9, !employee.payLevel6.isEmpty());
                insertStmt.setBoolean(10, !employee.payLevel7.isEmpty());
                insertStmt.setBoolean(11, !employee.payLevel8.isEmpty());
                insertStmt.setBoolean(12, !employee.payLevel9.isEmpty());
                insertStmt.setBoolean(13, !employee.payLevel10.isEmpty());
                insertStmt.setBoolean(14, !employee.payLevel11.isEmpty());
                insertStmt.setBoolean(15, !employee.payLevel12.isEmpty());
                insertStmt.setBoolean(16, !employee.payLevel13.isEmpty());
                insertStmt.setBoolean(17, !employee.payLevel14.isEmpty());
                insertStmt.setBoolean(18, !employee.payLevel15.isEmpty());
                insertStmt.setBoolean(19, !employee.payLevel16.isEmpty());
                insertStmt.setBoolean(20, !employee.payLevel17.isEmpty());
                insertStmt.setBoolean(21, !employee.payLevel18.isEmpty());
                insertStmt.setBoolean(22, !employee.payLevel19.isEmpty());
                insertStmt.setBoolean(23, !employee.payLevel20.isEmpty());
                insertStmt.setBoolean(24, employee.manager);
                insertStmt.setString(25, employeeClass);
                insertStmt.setBoolean(26, employee.overtimeOver8);

                insertStmt.executeUpdate();

            }

            // Look to update the employee times
            if (employee.times == null) {
                // Returning here still runs the finally block, so the prepared statements are
                // closed.
                return;
            }
            // Each TimeDetail goes to updateEmployeeTime, which inserts it when its id is 0 and
            // otherwise updates the row with that id; every call fetches the shared connection
            // again.
            int len = employee.times.size();
            for (int i = 0; i < len; i++) {
                // See if this time exists,  if so update it, if not create it
                TimeDetail thisTime = (TimeDetail) employee.times.get(i);
                updateEmployeeTime(accountingId, thisTime);

            }

        } catch (SQLException e) {
            // Only SQLException is caught and rethrown here; other exceptions pass straight
            // through, and the finally block closes the statements either way.
            throw e;
        } finally {
            try {

                if (rs != null) {
                    rs.close();
                }
                if (searchStmt != null) {
                    searchStmt.close();
                }
                if (insertStmt != null) {
                    insertStmt.close();
                }
                if (updateStmt != null) {
                    updateStmt.close();
                }
                if (updateTimesStmt != null) {
                    updateTimesStmt.close();
                }
                if (deleteStmt != null) {
                    deleteStmt.close();
                }
            } catch (SQLException e) {
                throw e;
            }
        }
    }

    /**
     * Makes the employees table match updatedEmployeeList, using core.getEmployees() as the
     * current set. Employees missing from the new list, compared by id ignoring case, are deleted;
     * new ones are inserted; existing ones are updated, with pay-level flags written only when
     * updatePaytypes is true. After each insert or update, times rows are re-keyed to the resolved
     * accountingId. Both scans are nested loops, so work grows with the product of the list sizes.
     */
    @Override
    public void updateEmployees(ArrayList updatedEmployeeList, boolean updatePaytypes) throws Exception {

        // Get the database connection
        Connection conn = getDatabaseConnection();
        if (conn == null) {
            return;
        }
        PreparedStatement insertStmt = null;
        PreparedStatement updateStmt = null;
        PreparedStatement updateWithoutPayTypesStmt = null;
        PreparedStatement updateTimesStmt = null;
        PreparedStatement searchStmt = null;
        PreparedStatement deleteStatement = null;
        // The current set comes from the core rather than from a query on this connection, so the
        // comparison uses whatever list the core returns.
        ArrayList allEmployees = core.getEmployees();

        try { // Prepare the statements

            insertStmt = conn.prepareStatement("INSERT INTO EMPLOYEES (\"Id\",\"AccountingId\",\"Name\",\"PayLevel1\",\"PayLevel2\",\"PayLevel3\",\"PayLevel4\",\"PayLevel5\",\"PayLevel6\",\"PayLevel7\",\"PayLevel8\",\"PayLevel9\",\"PayLevel10\",\"PayLevel11\",\"PayLevel12\",\"PayLevel13\",\"PayLevel14\",\"PayLevel15\",\"PayLevel16\",\"PayLevel17\",\"PayLevel18\",\"PayLevel19\",\"PayLevel20\",\"Manager\",\"EmployeeClass\",\"OvertimeOver8\") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            updateStmt = conn.prepareStatement("UPDATE EMPLOYEES SET [Name] = ?,[PayLevel1] = ?,[PayLevel2] = ?,[PayLevel3] = ?,[PayLevel4] = ?,[PayLevel5] = ?,[PayLevel6] = ?,[PayLevel7] = ?,[PayLevel8] = ?,[PayLevel9] = ?,[PayLevel10] = ?,[PayLevel11] = ?,[PayLevel12] = ?,[PayLevel13] = ?,[PayLevel14] = ?,[PayLevel15] = ?,[PayLevel16] = ?,[PayLevel17] = ?,[PayLevel18] = ?,[PayLevel19] = ?,[PayLevel20] = ?,[Manager] = ?,[EmployeeClass] = ?,[AccountingId] = ?,[OvertimeOver8] = ? WHERE [Id] = ?");
            updateWithoutPayTypesStmt = conn.prepareStatement("UPDATE EMPLOYEES SET [Name] = ?,[Manager] = ?,[EmployeeClass] = ?,[AccountingId] = ?,[OvertimeOver8] = ? WHERE [Id] = ?");
            deleteStatement = conn.prepareStatement("Delete from EMPLOYEES where [Id] = ?");
            updateTimesStmt = conn.prepareStatement("UPDATE TIMES SET [employeeId] = ? WHERE [employeeId] = ?");
            searchStmt = conn.prepareStatement("SELECT * from EMPLOYEES WHERE [AccountingId] = ? or [Id] = ?");
        } catch (SQLException e) {
            throw e;
        }

        int employeesLen = updatedEmployeeList.size();
        int currentLen = allEmployees.size();

        // See if any employees must be removed
        for (int i = 0; i < currentLen; i++) {
            boolean foundUser = false;
            Employee currentEmployee = (Employee) allEmployees.get(i);
            for (int j = 0; j < employeesLen; j++) {
                Employee user = (Employee) updatedEmployeeList.get(j);
                // Ids are compared ignoring case, the same rule the second loop uses.
                if (currentEmployee.id.equalsIgnoreCase(user.id)) {
                    foundUser = true;
                    break;
                }
            }
            // Only the employee row is deleted; its times rows stay in the table.
            if (!foundUser) {
                deleteStatement.setString(1, currentEmployee.id);
                deleteStatement.executeUpdate();
            }
        }

        // See if any employees must be added or updated
        for (int i = 0; i < employeesLen; i++) {
            boolean foundUser = false;
            String storedAccountingId = "";
            Employee employee = (Employee) updatedEmployeeList.get(i);
            for (int j = 0; j < currentLen; j++) {
                Employee currentEmployee = (Employee) allEmployees.get(j);
                if (employee.id.equalsIgnoreCase(currentEmployee.id)) {
                    foundUser = true;
                    storedAccountingId = currentEmployee.accountingId;
                    break;
                }
            }
            if (!foundUser) {
                try {
                    insertStmt.clearParameters();
                    String id = employee.id;
                    insertStmt.setString(1, id);
                    String accountingId = employee.accountingId;
                    // currentAccountingId keeps the value as given, before the blank-to-id
                    // fallback, and the times update below moves rows from it to the resolved
                    // value. Example: id "E7" with a blank accountingId inserts accountingId "E7"
                    // and moves times rows stored under the blank value to "E7".
                    String currentAccountingId = accountingId;
                    String employeeClass = employee.employeeClass;
                    if (accountingId.trim().length() == 0) {
                        accountingId = id;
                    }
                    insertStmt.setString(2, accountingId);
                    insertStmt.setString(3, employee.name);
                    insertStmt.setBoolean(4, !employee.payLevel1.isEmpty());
                    insertStmt.setBoolean(5, !employee.payLevel2.isEmpty());
                    insertStmt.setBoolean(6, !employee.payLevel3.isEmpty());
                    insertStmt.setBoolean(7, !employee.payLevel4.isEmpty());
                    insertStmt.setBoolean(8, !employee.payLevel5.isEmpty());
                    insertStmt.setBoolean(9, !employee.payLevel6.isEmpty());
                    insertStmt.setBoolean(10, !employee.payLevel7.isEmpty());
                    insertStmt.setBoolean(11, !employee.payLevel8.isEmpty());
                    insertStmt.setBoolean(12, !employee.payLevel9.isEmpty());
                    insertStmt.setBoolean(13, !employee.payLevel10.isEmpty());
                    insertStmt.setBoolean(14, !employee.payLevel11.isEmpty());
                    insertStmt.setBoolean(15, !employee.payLevel12.isEmpty());
                    insertStmt.setBoolean(16, !employee.payLevel13.isEmpty());
                    insertStmt.setBoolean(17, !employee.payLevel14.isEmpty());
                    insertStmt.setBoolean(18, !employee.payLevel15.isEmpty());
                    insertStmt.setBoolean(19, !employee.payLevel16.isEmpty());
                    insertStmt.setBoolean(20, !employee.payLevel17.isEmpty());
                    insertStmt.setBoolean(21, !employee.payLevel18.isEmpty());
                    insertStmt.setBoolean(22, !employee.payLevel19.isEmpty());
                    insertStmt.setBoolean(23, !employee.payLevel20.isEmpty());
                    insertStmt.setBoolean(24, employee.manager);
                    insertStmt.setString(25, employeeClass);
                    insertStmt.setBoolean(26, employee.overtimeOver8);

                    insertStmt.executeUpdate();
                    updateTimesStmt.setString(1, accountingId);
                    updateTimesStmt.setString(2, currentAccountingId);
                    updateTimesStmt.executeUpdate();
                } catch (SQLException e) {
                    throw e;
                }
            } else {
                // Update the employee
                String accountingId = employee.accountingId;
                String employeeClass = employee.employeeClass;
                String employeeId = employee.id;
                if (accountingId.trim().length() == 0) {
                    accountingId = employeeId;
                }

                // Without updatePaytypes the twenty pay-level flags keep their stored values and
                // only name, manager, class, accountingId and the overtime flag change.
                if (updatePaytypes) {

                    updateStmt.setString(1, employee.name);
                    updateStmt.setBoolean(2, !employee.payLevel1.isEmpty());
                    updateStmt.setBoolean(3, !employee.payLevel2.isEmpty());
                    updateStmt.setBoolean(4, !employee.payLevel3.isEmpty());
                    updateStmt.setBoolean(5, !employee.payLevel4.isEmpty());
                    updateStmt.setBoolean(6, !employee.payLevel5.isEmpty());
                    updateStmt.setBoolean(7, !employee.payLevel6.isEmpty());
                    updateStmt.setBoolean(8, !employee.payLevel7.isEmpty());
                    updateStmt.setBoolean(9, !employee.payLevel8.isEmpty());
                    updateStmt.setBoolean(10, !employee.payLevel9.isEmpty());
                    updateStmt.setBoolean(11, !employee.payLevel10.isEmpty());
                    updateStmt.setBoolean(12, !employee.payLevel11.isEmpty());
                    updateStmt.setBoolean(13, !employee.payLevel12.isEmpty());
                    updateStmt.setBoolean(14, !employee.payLevel13.isEmpty());
                    updateStmt.setBoolean(15, !employee.payLevel14.isEmpty());
                    updateStmt.setBoolean(16, !employee.payLevel15.isEmpty());
                    updateStmt.setBoolean(17, !employee.payLevel16.isEmpty());
                    updateStmt.setBoolean(18, !employee.payLevel17.isEmpty());
                    updateStmt.setBoolean(19, !employee.payLevel18.isEmpty());
                    updateStmt.setBoolean(20, !employee.payLevel19.isEmpty());
                    updateStmt.setBoolean(21, !employee.payLevel20.isEmpty());
                    updateStmt.setBoolean(22, employee.manager);
                    updateStmt.setString(23, employeeClass);
                    updateStmt.setString(24, accountingId);
                    updateStmt.setBoolean(25, employee.overtimeOver8);
                    updateStmt.setString(26, employeeId);

                    updateStmt.executeUpdate();

                } else {
                    updateWithoutPayTypesStmt.setString(1, employee.name);
                    updateWithoutPayTypesStmt.setBoolean(2, employee.manager);
                    updateWithoutPayTypesStmt.setString(3, employeeClass);
                    updateWithoutPayTypesStmt.setString(4, accountingId);
                    updateWithoutPayTypesStmt.setBoolean(5, employee.overtimeOver8);
                    updateWithoutPayTypesStmt.setString(6, employeeId);

                    updateWithoutPayTypesStmt.executeUpdate();
                }

                // storedAccountingId is taken from the core's copy of this employee; when it
                // equals the new value the update matches the same rows and changes nothing.
                updateTimesStmt.setString(1, accountingId);
                updateTimesStmt.setString(2, storedAccountingId);
                updateTimesStmt.executeUpdate();
            }

        }

        try {
            if (searchStmt != null) {
                searchStmt.close();
            }
            if (deleteStatement != null) {
                deleteStatement.close();
            }
            if (insertStmt != null) {
                insertStmt.close();
            }
            if (updateWithoutPayTypesStmt != null) {
                updateWithoutPayTypesStmt.close();
            }
            if (updateStmt != null) {
                updateStmt.close();
            }
            if (updateTimesStmt != null) {
                updateTimesStmt.close();
            }
        } catch (SQLException e) {
            throw e;
        }
    }

    /**
     * Overlays names from the PayType elements of the XML onto the current pay-level names and
     * writes all twenty back. Entries fill slots 0 to 19 in order, extra entries are ignored, and
     * an entry equal to "Empty" in any case keeps the current name. Example: Regular, Empty,
     * Overtime sets slot 0 to Regular, keeps slot 1, sets slot 2 to Overtime and leaves slots 3 to
     * 19 as they were.
     */
    @Override
    public void updatePayTypeNames(String payTypeNamesXml) throws Exception {
        Connection conn = null;
        PreparedStatement updateStmt = null;
        // Current names are read before the connection check, so any slot not named in the XML is
        // written back with its stored value.
        String[] payTypes = getPaytypes();

        try {
            conn = getDatabaseConnection();
            if (conn == null) {
                return;
            }
            updateStmt =
                    conn.prepareStatement("UPDATE TCcontrol "
                    + "SET [PayLevel1] = ?,[PayLevel2] = ?,[PayLevel3] = ?,[PayLevel4] = ?,[PayLevel5] = ?,[PayLevel6] = ?,[PayLevel7] = ?,[PayLevel8] = ?,[PayLevel9] = ?,[PayLevel10] = ?,[PayLevel11] = ?,[PayLevel12] = ?,[PayLevel13] = ?,[PayLevel14] = ?,[PayLevel15] = ?,[PayLevel16] = ?,[PayLevel17] = ?,[PayLevel18] = ?,[PayLevel19] = ?,[PayLevel20] = ?");
        } catch (SQLException e) {
            throw e;
        }

        Vector payTypeNames = Utility.getElementList("PayType", payTypeNamesXml);

        int len = payTypeNames.size();
        // Only the first twenty names are used, matching the twenty payLevel columns.
        if (len > 20) {
            len = 20;
        }

        try {
            for (int i = 0; i < len; i++) {
                String thisPayTypeName = (String) payTypeNames.get(i);
                // The comparison ignores case, so "EMPTY" and "empty" also keep the existing name.
                boolean skip = thisPayTypeName.compareToIgnoreCase("Empty") == 0;
                if (!skip) {
                    payTypes[i] = thisPayTypeName;
                }
            }
            // set the statement

            for (int i = 0; i < payTypes.length; i++) {
                // Parameters 1 to 20 follow array order, so payTypes[0] lands in PayLevel1.
                updateStmt.setString(i + 1, payTypes[i]);
            }

            updateStmt.executeUpdate();
        } catch (SQLException e) {
            throw e;
        } finally {
            try {
                if (updateStmt != null) {
                    updateStmt.close();
                }
            } catch (SQLException ex) {
                throw ex;
            }
        }
    }

    /**
     * Returns the access column of the first TCcontrol row, or an empty string when it is NULL,
     * the table is empty or there is no connection.
     */
    @Override
    public String getPassword() throws Exception {
        String password = "";
        String query = "";
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            conn = getDatabaseConnection();
            if (conn == null) {
                return password;
            }

            stmt = conn.createStatement();
            // Only the access column is selected, so the query does not depend on the other
            // control columns.
            query = "Select access from TCcontrol";
            rs = stmt.executeQuery(query);
            if (rs.next()) {
                password = rs.getString("access");
                if (rs.wasNull()) {
                    password = "";
                }
            }

        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
                throw e;
            }
        }

        return password;

    }

    /**
     * Writes the given value into access on every TCcontrol row, stored as passed; getPassword
     * reads it back.
     */
    @Override
    public void updatePassword(String password) throws Exception {
        Connection conn = null;
        PreparedStatement stmt = null;

        try {
            conn = getDatabaseConnection();
            if (conn == null) {
                return;
            }

            stmt = conn.prepareStatement("Update TCcontrol set access = ?");
            stmt.setString(1, password);

            stmt.executeUpdate();
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * Fills employee.times with the employee's rows for the current pay period and recomputes
     * currentHours from them. The period runs from periodEnd minus periodDuration days to
     * periodEnd, both read from TCcontrol. Rows are matched by employee.accountingId.
     */
    @Override
    public void getEmployeePeriodDetail(Employee employee) throws Exception {
        Connection conn = null;
        PreparedStatement stmt = null;
        PreparedStatement controlStmt = null;
        ResultSet rs = null;
        int periodDays = 0;
        Timestamp payPeriodEnd = null;
        // Both are reset before the connection check, so with no connection the employee comes
        // back with zero hours and an empty list.
        employee.currentHours = 0;
        employee.times = new ArrayList();

        try {
            conn = getDatabaseConnection();
            if (conn == null) {
                return;
            }

            controlStmt = conn.prepareStatement("Select * from TCcontrol");
            rs = controlStmt.executeQuery();
            if (rs.next()) {
                payPeriodEnd = rs.getTimestamp("periodEnd");
                periodDays = rs.getInt("periodDuration");
            }
            long periodMilliSec = ((long) periodDays) * 24 * 60 * 60 * 1000;
            Timestamp payPeriodStart = new Timestamp(payPeriodEnd.getTime() - periodMilliSec);
            // Keeps rows whose out lies in the period plus rows still open, but drops open rows
            // that started after the period end; rows are ordered by in, or by out when in is
            // NULL. The two dialects state the same filter with ISNULL and IIf.
            if (dbDriver.equalsIgnoreCase("sqlexpress")) {
                stmt = conn.prepareStatement("Select * from times where employeeId = ? and ((out <= ? and out >= ?) OR (out IS NULL OR out = '')) and (([in] <= ?) OR [in] IS Null OR [in] = '' OR (out IS NOT NULL)) order by ISNULL([in], [out]),[in]");
            } else {
                stmt = conn.prepareStatement("Select * from times where employeeId = ? and ((out <= ? and out >= ?) OR isNull(out)) and (([in] <= ?) OR isNull([in]) OR (not isNull(out))) order by IIf([in] Is Null, [out], [in])");
            }
            stmt.setString(1, employee.accountingId);
            // Parameter order is end, start, end: the out range is written as out <= end AND out
            // >= start, and the last end bounds in for open rows.
            stmt.setTimestamp(2, payPeriodEnd);
            stmt.setTimestamp(3, payPeriodStart);
            stmt.setTimestamp(4, payPeriodEnd);
            rs = stmt.executeQuery();
            boolean goodTimes = true;
            while (rs.next()) {
                // getInt reads the generated id; TimeDetail keeps it as a long, and
                // updateEmployeeTime later uses it to update this row.
                long id = rs.getInt("id");
                int payLevel = rs.getInt("payLevel");
                boolean canceled = rs.getBoolean("canceled");
                if (rs.wasNull()) {
                    payLevel = 0;
                    if (!canceled) {
                        goodTimes = false;
                    }
                }
                if (!canceled && payLevel < 0) {
                    goodTimes = false;
                }

                Timestamp in = rs.getTimestamp("in");
                Timestamp out = rs.getTimestamp("out");
                Timestamp sent = rs.getTimestamp("sent");
                long total = rs.getInt("total");
                // Only complete, non-canceled rows that ended by periodEnd and lasted more than 59
                // s and less than 24 h add their total: in 08:00 and out 16:30 gives 30,600,000 ms
                // and counts, while a 30 s punch or an open row is listed but not counted.
                if (in != null && out != null) {
                    long elapsed = out.getTime() - in.getTime();
                    if (out.getTime() <= payPeriodEnd.getTime()) {

                        if (!canceled && elapsed > 59 * 1000 && elapsed < 24 * 60 * 60 * 1000L) {
                            employee.currentHours += total;
                        } else if (!canceled) {
                            goodTimes = false;
                        }
                    }

                } else if (!canceled) {
                    goodTimes = false;
                }

                // Every returned row is added to times whether or not it counted, so callers see
                // open, canceled and short rows alongside the counted ones.
                TimeDetail thisTime = new TimeDetail(id, payLevel, in, out, total, sent);
                thisTime.canceled = canceled;
                thisTime.breakTypeId = rs.getInt("breakTypeId");
                employee.times.add(thisTime);

            }

        } catch (Exception e) {
            throw e;
        } finally {

            try {
                if (rs != null) {
                    rs.close();
                }
                if (controlStmt != null) {
                    controlStmt.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
                throw e;
            }

        }
    }

    /**
     * Applies the selection and counting of getEmployeePeriodDetail to the given start and end
     * instead of the stored pay period, and works on a new Employee built from the caller's XML,
     * so the caller's object is not modified.
     */
    @Override
    public Employee getEmployeePeriodDetailFromTimeRange(Employee employee, Timestamp startDate, Timestamp endDate) throws Exception {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // The returned employee starts with zero hours and an empty list, which is also what comes
        // back when there is no connection.
        Employee returnEmployee = new Employee(employee.toXml());
        returnEmployee.currentHours = 0;
        returnEmployee.times = new ArrayList();

        try {
            conn = getDatabaseConnection();
            if (conn == null) {
                return returnEmployee;
            }

            if (dbDriver.equalsIgnoreCase("sqlexpress")) {
                stmt = conn.prepareStatement("Select * from times where employeeId = ? and ((out <= ? and out >= ?) OR (out IS NULL OR out = '')) and (([in] <= ?) OR [in] IS Null OR [in] = '' OR (out IS NOT NULL)) order by ISNULL([in], [out]),[in]");
            } else {
                stmt = conn.prepareStatement("Select * from times where employeeId = ? and ((out <= ? and out >= ?) OR isNull(out)) and (([in] <= ?) OR isNull([in]) OR (not isNull(out))) order by IIf([in] Is Null, [out], [in])");
            }
            stmt.setString(1, returnEmployee.accountingId);
            stmt.setTimestamp(2, endDate);
            stmt.setTimestamp(3, startDate);
            stmt.setTimestamp(4, endDate);
            rs = stmt.executeQuery();
            boolean goodTimes = true;
            while (rs.next()) {
                long id = rs.getInt("id");
                int payLevel = rs.getInt("payLevel");
                boolean canceled = rs.getBoolean("canceled");
                if (rs.wasNull()) {
                    payLevel = 0;
                    if (!canceled) {
                        goodTimes = false;
                    }
                }
                if (!canceled && payLevel < 0) {
                    goodTimes = false;
                }
                Timestamp in = rs.getTimestamp("in");
                Timestamp out = rs.getTimestamp("out");
                Timestamp sent = rs.getTimestamp("sent");
                long total = rs.getInt("total");
                if (in != null && out != null) {
                    long elapsed = out.getTime() - in.getTime();
                    if (out.getTime() <= endDate.getTime()) {
                        if (!canceled && elapsed > 59 * 1000 && elapsed < 24 * 60 * 60 * 1000L) {
                            returnEmployee.currentHours += total;
                        } else if (!canceled) {
                            goodTimes = false;
                        }
                    }
                } else if (!canceled) {
                    goodTimes = false;
                }

                TimeDetail thisTime = new TimeDetail(id, payLevel, in, out, total, sent);
                thisTime.canceled = canceled;
                thisTime.breakTypeId = rs.getInt("breakTypeId");
                returnEmployee.times.add(thisTime);

            }

        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
                throw e;
            }
        }
        return returnEmployee;
    }

    /**
     * Inserts the detail as a new times row when its id is 0 and otherwise overwrites the row with
     * that id, storing it under accountingId. An out earlier than a fixed cutoff is set to null on
     * the caller's detail first, so very early out values are saved as NULL and the row reads as
     * open.
     */
    @Override
    public void updateEmployeeTime(String accountingId, TimeDetail detail) throws Exception {
        Connection conn = null;
        PreparedStatement stmt = null;

        // Verify the time
        if (detail.out != null) {
            // The cutoff is built from a fixed calendar date; the detail object itself is changed,
            // so the caller also sees out become null.
            GregorianCalendar calendar = new GregorianCalendar(2000, GregorianCalendar.FEBRUARY, 1);
            if (detail.out.getTime() < calendar.getTime().getTime()) {
                detail.out = null;
            }
        }

        try {
            conn = getDatabaseConnection();
            if (conn == null) {
                return;
            }
            if (detail.id == 0) {
                // Canceled and BreakTypeId are written explicitly here, unlike setEmployeeClockIn,
                // which leaves Canceled unset.
                stmt = conn.prepareStatement("INSERT into times (\"EmployeeId\",\"PayLevel\",\"In\",\"Out\",\"Total\",\"Sent\",\"Canceled\",\"BreakTypeId\") Values (?,?,?,?,?,?,?,?)");
                stmt.setString(1, accountingId);
                stmt.setInt(2, detail.payLevel);
                stmt.setTimestamp(3, detail.in);
                stmt.setTimestamp(4, detail.out);
                // total is narrowed to int for the column; spans of up to about 24.8 days in
                // milliseconds fit.
                stmt.setInt(5, (int) detail.total);
                stmt.setTimestamp(6, detail.sent);
                stmt.setBoolean(7, detail.canceled);
                stmt.setInt(8, detail.breakTypeId);
                stmt.executeUpdate();

            } else {
                stmt = conn.prepareStatement("UPDATE times set EmployeeId = ?, PayLevel = ?, [In] = ?, Out = ?, Total = ?, Sent = ?, Canceled = ?, BreakTypeId = ? Where id = ?");
                stmt.setString(1, accountingId);
                stmt.setInt(2, detail.payLevel);
                stmt.setTimestamp(3, detail.in);
                stmt.setTimestamp(4, detail.out);
                stmt.setInt(5, (int) detail.total);
                stmt.setTimestamp(6, detail.sent);
                stmt.setBoolean(7, detail.canceled);
                stmt.setInt(8, detail.breakTypeId);
                stmt.setInt(9, (int) detail.id);
                stmt.executeUpdate();
            }
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * Builds every employee in table order with names for each flagged pay level, then loads its
     * current-period rows and hours through getCurrentPeriodCompletedDetail. Unlike getEmployees,
     * a flagged level is filled even when its name is empty. Returns null, not an empty list, when
     * there is no connection.
     */
    @Override
    public ArrayList getEmployeesWithOpenDetail() throws Exception {
        ArrayList employeeList = new ArrayList();
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            conn = getDatabaseConnection();
            if (conn == null) {
                return null;
            }
            stmt = conn.createStatement();
            String query = "Select * from employees";
            rs = stmt.executeQuery(query);

            String payLevel1;
            String payLevel2;
            String payLevel3;
            String payLevel4;
            String payLevel5;
            String payLevel6;
            String payLevel7;
            String payLevel8;
            String payLevel9;
            String payLevel10;
            String payLevel11;
            String payLevel12;
            String payLevel13;
            String payLevel14;
            String payLevel15;
            String payLevel16;
            String payLevel17;
            String payLevel18;
            String payLevel19;
            String payLevel20;
            // Pay-level names are read once and shared by all employees in the loop.
            String[] payLevel = getPaytypes();

            while (rs.next()) {
                String id = rs.getString("Id");
                String accountingId = rs.getString("AccountingId");
                String name = rs.getString("Name");
                payLevel1 = "";
                payLevel2 = "";
                payLevel3 = "";
                payLevel4 = "";
                payLevel5 = "";
                payLevel6 = "";
                payLevel7 = "";
                payLevel8 = "";
                payLevel9 = "";
                payLevel10 = "";
                payLevel11 = "";
                payLevel12 = "";
                payLevel13 = "";
                payLevel14 = "";
                payLevel15 = "";
                payLevel16 = "";
                payLevel17 = "";
                payLevel18 = "";
                payLevel19 = "";
                payLevel20 = "";
                if (rs.getBoolean("PayLevel1")) {
                    payLevel1 = payLevel[0];
                }
                if (rs.getBoolean("PayLevel2")) {
                    payLevel2 = payLevel[1];
                }
                if (rs.getBoolean("PayLevel3")) {
                    payLevel3 = payLevel[2];
                }
                if (rs.getBoolean("PayLevel4")) {
                    payLevel4 = payLevel[3];
                }
                if (rs.getBoolean("PayLevel5")) {
                    payLevel5 = payLevel[4];
                }
                if (rs.getBoolean("PayLevel6")) {
                    payLevel6 = payLevel[5];
                }
                if (rs.getBoolean("PayLevel7")) {
                    payLevel7 = payLevel[6];
                }
                if (rs.getBoolean("PayLevel8")) {
                    payLevel8 = payLevel[7];
                }
                if (rs.getBoolean("PayLevel9")) {
                    payLevel9 = payLevel[8];
                }
                if (rs.getBoolean("PayLevel10")) {
                    payLevel10 = payLevel[9];
                }
                if (rs.getBoolean("PayLevel11")) {
                    payLevel11 = payLevel[10];
                }
                if (rs.getBoolean("PayLevel12")) {
                    payLevel12 = payLevel[11];
                }
                if (rs.getBoolean("PayLevel13")) {
                    payLevel13 = payLevel[12];
                }
                if (rs.getBoolean("PayLevel14")) {
                    payLevel14 = payLevel[13];
                }
                if (rs.getBoolean("PayLevel15")) {
                    payLevel15 = payLevel[14];
                }
                if (rs.getBoolean("PayLevel16")) {
                    payLevel16 = payLevel[15];
                }
                if (rs.getBoolean("PayLevel17")) {
                    payLevel17 = payLevel[16];
                }
                if (rs.getBoolean("PayLevel18")) {
                    payLevel18 = payLevel[17];
                }
                if (rs.getBoolean("PayLevel19")) {
                    payLevel19 = payLevel[18];
                }
                if (rs.getBoolean("PayLevel20")) {
                    payLevel20 = payLevel[19];
                }
                boolean manager = rs.getBoolean("Manager");
                String employeeClass = rs.getString("EmployeeClass");
                Employee employee = new Employee(id, name, payLevel1, payLevel2, payLevel3, payLevel4, payLevel5, payLevel6, payLevel7, payLevel8, payLevel9, payLevel10, payLevel11, payLevel12, payLevel13, payLevel14, payLevel15, payLevel16, payLevel17, payLevel18, payLevel19, payLevel20, manager, false);
                employee.accountingId = accountingId;
                employee.employeeClass = employeeClass;
                employee.overtimeOver8 = rs.getBoolean("overtimeOver8");
                // Each employee costs a pay-period settings read and a times query inside this
                // call.
                getCurrentPeriodCompletedDetail(employee);
                employeeList.add(employee);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception ex) {
                throw ex;
            }
        }
        return employeeList;
    }

    /**
     * Builds every employee the same way as getEmployeesWithOpenDetail, but each one's rows and
     * hours come from getTimeRangeCompletedDetail over startDate to endDate. Returns null when
     * there is no connection.
     */
    @Override
    public ArrayList getEmployeesWithOpenDetailFromTimeRange(Timestamp startDate, Timestamp endDate) throws Exception {
        ArrayList employeeList = new ArrayList();
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            conn = getDatabaseConnection();
            if (conn == null) {
                return null;
            }
            stmt = conn.createStatement();
            String query = "Select * from employees";
            rs = stmt.executeQuery(query);

            String payLevel1;
            String payLevel2;
            String payLevel3;
            String payLevel4;
            String payLevel5;
            String payLevel6;
            String payLevel7;
            String payLevel8;
            String payLevel9;
            String payLevel10;
            String payLevel11;
            String payLevel12;
            String payLevel13;
            String payLevel14;
            String payLevel15;
            String payLevel16;
            String payLevel17;
            String payLevel18;
            String payLevel19;
            String payLevel20;
            String[] payLevel = getPaytypes();

            while (rs.next()) {
                String id = rs.getString("Id");
                String accountingId = rs.getString("AccountingId");
                String name = rs.getString("Name");
                payLevel1 = "";
                payLevel2 = "";
                payLevel3 = "";
                payLevel4 = "";
                payLevel5 = "";
                payLevel6 = "";
                payLevel7 = "";
                payLevel8 = "";
                payLevel9 = "";
                payLevel10 = "";
                payLevel11 = "";
                payLevel12 = "";
                payLevel13 = "";
                payLevel14 = "";
                payLevel15 = "";
                payLevel16 = "";
                payLevel17 = "";
                payLevel18 = "";
                payLevel19 = "";
                payLevel20 = "";
                if (rs.getBoolean("PayLevel1")) {
                    payLevel1 = payLevel[0];
                }
                if (rs.getBoolean("PayLevel2")) {
                    payLevel2 = payLevel[1];
                }
                if (rs.getBoolean("PayLevel3")) {
                    payLevel3 = payLevel[2];
                }
                if (rs.getBoolean("PayLevel4")) {
                    payLevel4 = payLevel[3];
                }
                if (rs.getBoolean("PayLevel5")) {
                    payLevel5 = payLevel[4];
                }
                if (rs.getBoolean("PayLevel6")) {
                    payLevel6 = payLevel[5];
                }
                if (rs.getBoolean("PayLevel7")) {
                    payLevel7 = payLevel[6];
                }
                if (rs.getBoolean("PayLevel8")) {
                    payLevel8 = payLevel[7];
                }
                if (rs.getBoolean("PayLevel9")) {
                    payLevel9 = payLevel[8];
                }
                if (rs.getBoolean("PayLevel10")) {
                    payLevel10 = payLevel[9];
                }
                if (rs.getBoolean("PayLevel11")) {
                    payLevel11 = payLevel[10];
                }
                if (rs.getBoolean("PayLevel12")) {
                    payLevel12 = payLevel[11];
                }
                if (rs.getBoolean("PayLevel13")) {
                    payLevel13 = payLevel[12];
                }
                if (rs.getBoolean("PayLevel14")) {
                    payLevel14 = payLevel[13];
                }
                if (rs.getBoolean("PayLevel15")) {
                    payLevel15 = payLevel[14];
                }
                if (rs.getBoolean("PayLevel16")) {
                    payLevel16 = payLevel[15];
                }
                if (rs.getBoolean("PayLevel17")) {
                    payLevel17 = payLevel[16];
                }
                if (rs.getBoolean("PayLevel18")) {
                    payLevel18 = payLevel[17];
                }
                if (rs.getBoolean("PayLevel19")) {
                    payLevel19 = payLevel[18];
                }
                if (rs.getBoolean("PayLevel20")) {
                    payLevel20 = payLevel[19];
                }
                boolean manager = rs.getBoolean("Manager");
                String employeeClass = rs.getString("EmployeeClass");
                Employee employee = new Employee(id, name, payLevel1, payLevel2, payLevel3, payLevel4, payLevel5, payLevel6, payLevel7, payLevel8, payLevel9, payLevel10, payLevel11, payLevel12, payLevel13, payLevel14, payLevel15, payLevel16, payLevel17, payLevel18, payLevel19, payLevel20, manager, false);
                employee.accountingId = accountingId;
                employee.employeeClass = employeeClass;
                employee.overtimeOver8 = rs.getBoolean("overtimeOver8");
                getTimeRangeCompletedDetail(employee, startDate, endDate);
                employeeList.add(employee);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception ex) {
                throw ex;
            }
        }
        return employeeList;
    }

    /**
     * Resets employee.times and currentHours, then loads only rows whose out falls inside the
     * current pay period, ordered by out; open rows are not selected. Hours follow the
     * getEmployeePeriodDetail rule: non-canceled, ended by periodEnd, longer than 59 s and shorter
     * than 24 h.
     */
    public void getCurrentPeriodCompletedDetail(Employee employee) throws Exception {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        employee.currentHours = 0;
        employee.times = new ArrayList();
        // Pay-period settings are read before the connection check, through their own call to
        // getDatabaseConnection.
        PayPeriodInfo payPeriodInfo = getPayPeriodInfo();

        // periodDuration days become milliseconds in long arithmetic; 7 days gives a start
        // 604,800,000 ms before periodEnd.
        long miliseconds = ((long) payPeriodInfo.periodDuration) * 24 * 60 * 60 * 1000;
        Timestamp periodStart = new Timestamp(payPeriodInfo.periodEnd.getTime() - miliseconds);

        boolean goodTimes = true;
        try {
            conn = getDatabaseConnection();
            if (conn == null) {
                return;
            }

            stmt = conn.prepareStatement("Select * from times where employeeId = ? and (out <= ? and out >= ?) order by out");
            stmt.setString(1, employee.accountingId);
            stmt.setTimestamp(2, payPeriodInfo.periodEnd);
            stmt.setTimestamp(3, periodStart);
            rs = stmt.executeQuery();
            while (rs.next()) {
                long id = rs.getInt("id");
                int payLevel = rs.getInt("payLevel");
                boolean canceled = rs.getBoolean("canceled");
                if (rs.wasNull()) {
                    payLevel = 0;
                    if (!canceled) {
                        goodTimes = false;
                    }
                }
                if (!canceled && payLevel < 0) {
                    goodTimes = false;
                }

                Timestamp in = rs.getTimestamp("in");
                Timestamp out = rs.getTimestamp("out");
                Timestamp sent = rs.getTimestamp("sent");
                long total = rs.getInt("total");
                if (in != null && out != null) {
                    long elapsed = out.getTime() - in.getTime();
                    if (out.getTime() <= payPeriodInfo.periodEnd.getTime()) {

                        if (!canceled && elapsed > 59 * 1000 && elapsed < 24 * 60 * 60 * 1000L) {
                            employee.currentHours += total;
                        } else if (!canceled) {
                            goodTimes = false;
                        }
                    }

                } else if (!canceled) {
                    goodTimes = false;
                }

                TimeDetail thisTime = new TimeDetail(id, payLevel, in, out, total, sent);
                thisTime.canceled = canceled;
                thisTime.breakTypeId = rs.getInt("breakTypeId");
                employee.times.add(thisTime);

            }

        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * Resets the employee's times and hours, then loads rows whose out or in falls within
     * startDate to endDate, both inclusive, ordered by in or by out when in is NULL. A row that
     * started in range but is still open is listed but not counted; counting uses the 59 s to 24 h
     * rule with endDate as the upper bound on out.
     */
    public void getTimeRangeCompletedDetail(Employee employee, Timestamp startDate, Timestamp endDate) throws Exception {
        Connection conn = null;
        PreparedStatement stmt = null;

        ResultSet rs = null;
        employee.currentHours = 0;
        employee.times = new ArrayList();

        boolean goodTimes = true;
        try {
            conn = getDatabaseConnection();
            if (conn == null) {
                return;
            }

            stmt = conn.prepareStatement("SELECT * FROM times WHERE  employeeId = ? and ((out <= ? and out >= ?) or ([in] <=  ? and [in] >= ? )) ORDER BY IIf([in] Is Null, [out], [in])");
            stmt.setString(1, employee.accountingId);
            // Parameters 2 to 5 are end, start, end, start, matching the <= and >= pairs for out
            // and then for in.
            stmt.setTimestamp(2, endDate);
            stmt.setTimestamp(3, startDate);
            stmt.setTimestamp(4, endDate);
            stmt.setTimestamp(5, startDate);
            rs = stmt.executeQuery();
            while (rs.next()) {
                long id = rs.getInt("id");
                int payLevel = rs.getInt("payLevel");
                boolean canceled = rs.getBoolean("canceled");
                if (rs.wasNull()) {
                    payLevel = 0;
                    if (!canceled) {
                        goodTimes = false;
                    }
                }
                if (!canceled && payLevel < 0) {
                    goodTimes = false;
                }

                Timestamp in = rs.getTimestamp("in");
                Timestamp out = rs.getTimestamp("out");
                Timestamp sent = rs.getTimestamp("sent");
                long total = rs.getInt("total");
                if (in != null && out != null) {
                    long elapsed = out.getTime() - in.getTime();
                    if (out.getTime() <= endDate.getTime()) {

                        if (!canceled && elapsed > 59 * 1000 && elapsed < 24 * 60 * 60 * 1000L) {
                            employee.currentHours += total;
                        } else if (!canceled) {
                            goodTimes = false;
                        }
                    }

                } else if (!canceled) {
                    goodTimes = false;
                }

                TimeDetail thisTime = new TimeDetail(id, payLevel, in, out, total, sent);
                thisTime.canceled = canceled;
                thisTime.breakTypeId = rs.getInt("breakTypeId");
                employee.times.add(thisTime);

            }

        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * Returns the distinct non-NULL sent stamps after a fixed cutoff, newest first, as an
     * ArrayList, or null when there is no connection; getTimesExports builds the same list in a
     * POSDataContainer.
     */
    @Override
    public ArrayList getTimesSent() throws Exception {
        ArrayList timesList = new ArrayList();
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            conn = getDatabaseConnection();
            if (conn == null) {
                return null;
            }

            // Month, day and year are set on a calendar made from the current time, so the cutoff
            // keeps the current time of day.
            GregorianCalendar start = new GregorianCalendar();
            start.set(GregorianCalendar.MONTH, GregorianCalendar.JANUARY);
            start.set(GregorianCalendar.DATE, 1);
            start.set(GregorianCalendar.YEAR, 2000);
            long startMiliseconds = start.getTime().getTime();

            stmt = conn.createStatement();
            String query = "Select DISTINCT sent from times order by sent DESC ";
            rs = stmt.executeQuery(query);
            while (rs.next()) {
                Timestamp thisTime = rs.getTimestamp("sent");
                if (thisTime != null && thisTime.getTime() > startMiliseconds) {
                    timesList.add(thisTime);
                }
            }

        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception ex) {
                throw ex;
            }
        }
        return timesList;
    }

    /**
     * Starts from getEmployees and, for each employee, gathers the times rows whose sent equals
     * one of the given stamps, adding non-canceled totals to currentHours. Employees with no such
     * rows are removed, so the result holds only employees with matching rows. Returns null when
     * there is no connection.
     */
    @Override
    public ArrayList getEmployeeTimesSent(ArrayList timesSent) throws Exception {
        ArrayList employeeList = new ArrayList();
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = getDatabaseConnection();
            if (conn == null) {
                return null;
            }

            employeeList = getEmployees();
            // One prepared statement serves every employee and stamp; only its two parameters
            // change between executions.
            stmt = conn.prepareStatement("Select * from times where employeeId = ? and sent = ?");

            int len = employeeList.size();
            // Walks the list backwards so removing the current employee does not shift the entries
            // still to be visited.
            for (int i = len - 1; i >= 0; i--) {
                Employee employee = (Employee) employeeList.get(i);
                // The pay-period hours set by getEmployees are replaced by the sum of the matched
                // rows only.
                employee.currentHours = 0;
                int timesLen = timesSent.size();
                for (int j = 0; j < timesLen; j++) {
                    Timestamp timeSent = (Timestamp) timesSent.get(j);
                    stmt.setString(1, employee.accountingId);
                    stmt.setTimestamp(2, timeSent);
                    rs = stmt.executeQuery();
                    while (rs.next()) {
                        long id = rs.getInt("id");
                        int payLevel = rs.getInt("payLevel");
                        if (rs.wasNull()) {
                            payLevel = 0;
                        }
                        Timestamp in = rs.getTimestamp("in");
                        Timestamp out = rs.getTimestamp("out");
                        long total = rs.getInt("total");
                        boolean canceled = rs.getBoolean("canceled");
                        if (!canceled) {
                            employee.currentHours += total;
                        }
                        // sent is passed as null to the TimeDetail, so the returned rows do not
                        // carry their sent stamp.
                        TimeDetail thisTime = new TimeDetail(id, payLevel, in, out, total, null);
                        thisTime.canceled = canceled;
                        thisTime.breakTypeId = rs.getInt("breakTypeId");
                        if (employee.times == null) {
                            employee.times = new ArrayList();
                        }
                        employee.times.add(thisTime);
                    }
                }
                if (employee.times == null || employee.times.isEmpty()) {
                    employeeList.remove(employee);
                }
            }

        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
                throw e;
            }
        }
        return employeeList;
    }

    /**
     * Starts from getEmployees and keeps, for each employee, the rows that started and ended
     * strictly inside startDate to endDate, adding non-canceled totals to currentHours; employees
     * left without rows are removed. Returns null when there is no connection.
     */
    @Override
    public ArrayList getEmployeesTimeFromDateRange(Timestamp startDate, Timestamp endDate) throws Exception {
        ArrayList employeeList = new ArrayList();
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = getDatabaseConnection();
            if (conn == null) {
                return null;
            }

            employeeList = getEmployees();
            stmt = conn.prepareStatement("Select * from times where employeeId = ? and out <= ? and out >= ?");

            int len = employeeList.size();
            for (int i = len - 1; i >= 0; i--) {
                Employee employee = (Employee) employeeList.get(i);
                employee.currentHours = 0;

                // core.getEmployeePeriodDetail runs first, but times is replaced with a new list
                // right after, so only rows selected below stay in it; currentHours is not reset
                // after that call, so the totals below add to whatever value it leaves.
                core.getEmployeePeriodDetail(employee);

                stmt.setString(1, employee.accountingId);
                stmt.setTimestamp(2, endDate);
                stmt.setTimestamp(3, startDate);
                rs = stmt.executeQuery();

                employee.times = new ArrayList();

                while (rs.next()) {
                    long id = rs.getInt("id");
                    int payLevel = rs.getInt("payLevel");
                    if (rs.wasNull()) {
                        payLevel = 0;
                    }
                    Timestamp in = rs.getTimestamp("in");
                    Timestamp out = rs.getTimestamp("out");
                    long total = rs.getInt("total");
                    boolean canceled = rs.getBoolean("canceled");
                    TimeDetail thisTime = new TimeDetail(id, payLevel, in, out, total, null);
                    thisTime.canceled = canceled;
                    thisTime.breakTypeId = rs.getInt("breakTypeId");
                    if (employee.times == null) {
                        employee.times = new ArrayList();
                    }
                    // Rows missing in or out are skipped before the range test and never reach the
                    // list.
                    if (in == null || out == null) {
                        continue;
                    }
                    // The SQL bounds are inclusive but this test is strict: a row whose out equals
                    // endDate exactly, or whose in equals startDate, is dropped here.
                    if (in.after(startDate) && in.before(endDate) && out.after(startDate) && out.before(endDate)) {
                        employee.times.add(thisTime);
                        if (!canceled) {
                            employee.currentHours += total;
                        }
                    }
                }
                if (employee.times == null || employee.times.isEmpty()) {
                    employeeList.remove(employee);
                }
            }

        } catch (Exception e) {
            System.out.println(e.toString());
            throw e;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
                throw e;
            }
        }
        return employeeList;
    }

    /**
     * Appends every row of the employee that has a sent stamp to employee.times and adds
     * non-canceled totals to currentHours without resetting either, so a caller clears them first
     * to get only these rows.
     */
    @Override
    public void getEmployeeTimesSent(Employee employee) throws Exception {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            conn = getDatabaseConnection();
            if (conn == null) {
                return;
            }
            stmt = conn.prepareStatement("Select * from times where employeeId = ? and sent IS NOT NULL");
            stmt.setString(1, employee.accountingId);
            rs = stmt.executeQuery();

            while (rs.next()) {
                long id = rs.getInt("id");
                int payLevel = rs.getInt("payLevel");
                if (rs.wasNull()) {
                    payLevel = 0;
                }
                Timestamp in = rs.getTimestamp("in");
                Timestamp out = rs.getTimestamp("out");
                long total = rs.getInt("total");
                boolean canceled = rs.getBoolean("canceled");
                if (!canceled) {
                    employee.currentHours += total;
                }
                TimeDetail thisTime = new TimeDetail(id, payLevel, in, out, total, null);
                thisTime.canceled = canceled;
                thisTime.breakTypeId = rs.getInt("breakTypeId");
                if (employee.times == null) {
                    employee.times = new ArrayList();
                }
                employee.times.add(thisTime);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * Returns all break definitions ordered by id as BreakInfo objects, or an empty list when
     * there is no connection; getEmployeePayPeriodTime uses isPaid from these entries.
     */
    @Override
    public ArrayList getBreaks() throws Exception {
        ArrayList breaks = new ArrayList();
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        try {
            conn = getDatabaseConnection();
            if (conn == null) {
                return breaks;
            }
            stmt = conn.createStatement();
            rs = stmt.executeQuery("Select * from Breaks order by id");
            while (rs.next()) {
                BreakInfo breakInfo = new BreakInfo();
                breakInfo.id = rs.getInt("Id");
                breakInfo.type = rs.getString("breakType");
                breakInfo.appliesAfter = rs.getInt("appliesAfter");
                breakInfo.breakTime = rs.getInt("breakTime");
                breakInfo.minimumTime = rs.getInt("breakMinimum");
                breakInfo.isPaid = rs.getBoolean("breakPaid");
                breakInfo.textColor = rs.getString("textColor");
                breaks.add(breakInfo);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception ex) {
                throw ex;
            }
        }
        return breaks;
    }

    /**
     * Deletes the break definition with this id; times rows that reference it keep their
     * breakTypeId, and getEmployeePayPeriodTime then counts them as paid because no entry matches.
     */
    @Override
    public void removeBreak(int id) throws Exception {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = getDatabaseConnection();
            if (conn == null) {
                return;
            }
            stmt = conn.prepareStatement("Delete from Breaks where Id = ?");
            stmt.setInt(1, id);
            stmt.executeUpdate();
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException ex) {
                throw ex;
            }
        }
    }

    /**
     * Saves each BreakInfo: updates the row with its id when one exists, otherwise inserts a new
     * row whose id the database generates, so a new break sent with id 0 gets a fresh id. No
     * entries are deleted here; removeBreak does that.
     */
    @Override
    public void updateBreaks(ArrayList breaksList) throws Exception {
        Connection conn = getDatabaseConnection();
        if (conn == null) {
            return;
        }
        PreparedStatement insertStmt = null;
        PreparedStatement updateStmt = null;
        PreparedStatement searchStmt = null;
        ResultSet rs = null;

        try { // Prepare the statements
            // Id is left out of the insert so the database assigns it.
            insertStmt = conn.prepareStatement("INSERT INTO Breaks (\"breakType\",\"appliesAfter\",\"breakTime\",\"breakMinimum\",\"breakPaid\",\"textColor\") values (?, ?, ?, ?, ?, ?)");
            updateStmt = conn.prepareStatement("UPDATE Breaks SET breakType = ?, appliesAfter = ? ,breakTime = ?, breakMinimum = ?, breakPaid = ?, textColor = ? WHERE [Id] = ?");
            searchStmt = conn.prepareStatement("SELECT * from Breaks WHERE [Id] = ?");
        } catch (SQLException e) {
            throw e;
        }

        int len = breaksList.size();
        for (int i = 0; i < len; i++) {
            BreakInfo breakInfo = (BreakInfo) breaksList.get(i);
            try {
                // See if the record already exists
                searchStmt.clearParameters();
                searchStmt.setInt(1, breakInfo.id);
                rs = searchStmt.executeQuery();
                // A found row means the id already exists, so its six fields are overwritten and
                // its id stays the same.
                if (rs.next()) {
                    // Update the existing record
                    updateStmt.setString(1, breakInfo.type);
                    updateStmt.setInt(2, breakInfo.appliesAfter);
                    updateStmt.setInt(3, breakInfo.breakTime);
                    updateStmt.setInt(4, breakInfo.minimumTime);
                    updateStmt.setBoolean(5, breakInfo.isPaid);
                    updateStmt.setString(6, breakInfo.textColor);
                    updateStmt.setInt(7, breakInfo.id);
                    updateStmt.executeUpdate();
                } else {
                    // Insert the new record
                    insertStmt.clearParameters();
                    insertStmt.setString(1, breakInfo.type);
                    insertStmt.setInt(2, breakInfo.appliesAfter);
                    insertStmt.setInt(3, breakInfo.breakTime);
                    insertStmt.setInt(4, breakInfo.minimumTime);
                    insertStmt.setBoolean(5, breakInfo.isPaid);
                    insertStmt.setString(6, breakInfo.textColor);
                    insertStmt.executeUpdate();
                }
            } catch (SQLException e) {
                throw e;
            }
        }
        try {
            if (rs != null) {
                rs.close();
            }
            if (searchStmt != null) {
                searchStmt.close();
            }
            if (insertStmt != null) {
                insertStmt.close();
            }
            if (updateStmt != null) {
                updateStmt.close();
            }
        } catch (SQLException e) {
            throw e;
        }
    }

    /**
     * Deletes the times row with this id; the long id is narrowed to int for the parameter.
     */
    @Override
    public void deleteEmployeeTime(long timeId) throws Exception {
        Connection conn = null;
        PreparedStatement stmt = null;

        try {
            conn = getDatabaseConnection();
            if (conn == null) {
                return;
            }

            stmt = conn.prepareStatement("Delete from times where Id = ?");
            stmt.setInt(1, (int) timeId);

            stmt.executeUpdate();
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException ex) {
                throw ex;
            }
        }
    }

}
