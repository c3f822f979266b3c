/*
 * Exercises ElbeVelNG end to end through its AccuShiftData calls, on real .mdb files made with
 * UCanAccess in a per-test temporary folder. Before each test a blank pos.mdb is created and a
 * plug-in is started on it through start, which plays the host's part with a RecordingCore so that
 * messages and raised exceptions can be asserted rather than printed. After each test, whatever
 * plug-in sits in the handler field is shut down. Tests that need another database shut the
 * current plug-in down first, then reassign handler (and, through start, core), so teardown
 * reaches the newest one. Small builders make employees, time details and pay periods, and times
 * reads back every row stored under one key.
 */
package ElbeVel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import AccuServerBase.ServerCore;

import AccuShiftBase.AccuShiftData;

import AccuShiftDataObjects.BreakInfo;
import AccuShiftDataObjects.CompanyInfo;
import AccuShiftDataObjects.Employee;
import AccuShiftDataObjects.PayPeriodInfo;
import AccuShiftDataObjects.TimeDetail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// ElbeVelNG started as the host starts it: the ServerCore stand-in, initialize on a new .mdb, the JDBC-ODBC bridge stand-in
public class ElbeVelNGTest {

    /**
     * Milliseconds in an hour. Time totals are kept in milliseconds, so the 8-hour row of
     * createAccuShiftDatabase stores 8 × 3,600,000 = 28,800,000.
     */
    static final long HOUR = 60 * 60 * 1000L;
    /**
     * One clock-in command line as fed to ServerCore.main: employee 7 at pay level 1. Without the
     * PayLevelNumber element the same action raises NumberFormatException (see
     * commandWithoutPayLevelNumberIsRaisedAndRecordsNothing).
     */
    static final String CLOCK_IN = "<Action>EmployeeClockIn</Action><Employee><EmployeeId>7</EmployeeId><PayLevelNumber>1</PayLevelNumber></Employee>";
    /**
     * Twenty names, one per PayLevel1..PayLevel20 column, with only the first set. It is saved
     * before an employee is given payLevel1 "Regular", so that value reads back.
     */
    static final String[] REGULAR_PAY_TYPE = new String[] {"Regular", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    /**
     * Clock-out carries only the employee id. The plug-in closes the row that clock-in opened,
     * leaving one row with pay level 1.
     */
    static final String CLOCK_OUT = "<Action>EmployeeClockOut</Action><Employee><EmployeeId>7</EmployeeId></Employee>";

    /**
     * JUnit makes a new folder per test and deletes it afterwards, so every test starts from its
     * own files.
     */
    @TempDir
    File folder;
    /**
     * Path the latest start was given as the core's database; tests that make a second file
     * overwrite it.
     */
    String pos;
    /**
     * Replaced by every call to start, so it holds the messages of the newest plug-in only.
     */
    RecordingCore core;
    /**
     * Shut down after each test by shutDown; a test that starts another plug-in must assign it
     * here.
     */
    ElbeVelNG handler;

    // A host that keeps what the plug-in says
    static class RecordingCore extends ServerCore {

        /**
         * Every text the plug-in passed to input, in order; tests look for exact messages such as
         * the version 1.9 notice.
         */
        ArrayList inputs = new ArrayList();
        /**
         * Exceptions passed to raiseException. run reports command failures here instead of
         * throwing them to the caller.
         */
        ArrayList exceptions = new ArrayList();
        /**
         * Set when the plug-in registers itself, so tests can assertSame that initialize
         * registered the started instance.
         */
        AccuShiftData handler = null;

        RecordingCore(String databasePath) {
            super(databasePath);
        }

        /**
         * Records instead of printing, so assertions can read the messages.
         */
        @Override
        public void input(String text) {
            inputs.add(text);
        }

        @Override
        public void raiseException(Exception exception) {
            exceptions.add(exception);
        }

        @Override
        public void setLocalDataHandler(AccuShiftData handler) {
            // The base class keeps its own reference and forwards getEmployees and
            // getEmployeePeriodDetail through it, so it must be set there too.
            super.setLocalDataHandler(handler);
            this.handler = handler;
        }
    }

    /**
     * Opening a ucanaccess URL with newDatabaseVersion=V2000 creates the Access file when it does
     * not exist. Each statement then runs in order, so a call with none just makes an empty
     * database. The connection is closed at the end so the plug-in can open the file.
     */
    static void createDatabase(String path, String... statements) throws Exception {
        Connection connection = DriverManager.getConnection("jdbc:ucanaccess://" + path + ";newDatabaseVersion=V2000");
        Statement stmt = connection.createStatement();
        for (int i = 0; i < statements.length; i++) {
            stmt.executeUpdate(statements[i]);
        }
        connection.close();
    }

    // An old AccuShift database: employee 1 (accounting id A1) with one closed time, control settings
    static void createAccuShiftDatabase(String path) throws Exception {
        // Column lists for pay levels 1 to 20: names (text) in control and per-employee flags
        // (YESNO) in employees. The first pass appends ", PayLevel1 text(50)" and ", PayLevel1
        // YESNO".
        String payLevels = "";
        String payFlags = "";
        for (int i = 1; i <= 20; i++) {
            payLevels += ", PayLevel" + i + " text(50)";
            payFlags += ", PayLevel" + i + " YESNO";
        }
        // The time row is stored under the accounting id A1, not the employee Id 1. It runs from
        // 09:00 to 17:00 the same day, with a Total of 28,800,000 ms (8 hours). Control sets a
        // 7-day period, the site name, and the access column that is later read back as the
        // password.
        createDatabase(path,
                "CREATE TABLE control (companyCode text(255), siteName text(50)" + payLevels + ", periodEnd datetime, periodDuration long, access text(50), serialNumber text(50), companyName text(50), companyAddress1 text(50), companyAddress2 text(50), companyCity text(50), companyState text(50), companyZip text(50), companyPhone text(50), companyEmail text(50), registration text(50))",
                "CREATE TABLE employees (Id text(50), AccountingId text(50), Name text(255)" + payFlags + ", Manager YESNO, EmployeeClass text(50))",
                "CREATE TABLE times (id counter, EmployeeId text(45), PayLevel long, [in] datetime, [out] datetime, Total long, Sent datetime, Canceled YESNO)",
                "INSERT INTO control (companyCode, siteName, PayLevel1, periodEnd, periodDuration, access, companyName) VALUES ('C1', 'Main St', 'Regular', #2026-12-06 00:00:00#, 7, 'secret', 'Acme')",
                "INSERT INTO employees (Id, AccountingId, Name, PayLevel1, Manager, EmployeeClass) VALUES ('1', 'A1', 'Ann', true, true, 'Kitchen')",
                "INSERT INTO times (EmployeeId, PayLevel, [in], [out], Total, Canceled) VALUES ('A1', 1, #2026-12-01 09:00:00#, #2026-12-01 17:00:00#, 28800000, false)");
    }

    /**
     * Starts a plug-in the way ServerCore.main does: a fresh RecordingCore reporting posPath as
     * its database, plus the parameters path (the database the plug-in is told to use) and
     * dbDriver Standard. When path differs from posPath, as in the conversion test, the old
     * database is read into the POS one. This overwrites core but not handler, so the caller
     * decides where the result goes and must shut down any earlier plug-in.
     */
    ElbeVelNG start(String posPath, String path) {
        core = new RecordingCore(posPath);
        ElbeVelNG started = new ElbeVelNG();
        Hashtable parameters = new Hashtable();
        parameters.put("path", path);
        parameters.put("dbDriver", "Standard");
        started.initialize(core, parameters);
        return started;
    }

    @BeforeEach
    void startOnNewDatabase() throws Exception {
        // With no statements, createDatabase just makes an empty file, which initialize then
        // brings up to version 1.9.
        pos = new File(folder, "pos.mdb").getPath();
        createDatabase(pos);
        handler = start(pos, pos);
    }

    @AfterEach
    void shutDown() {
        // Runs on whatever plug-in the test left in handler, even one the test has already shut
        // down, so a second shutDown must not fail.
        handler.shutDown();
    }

    /**
     * Timestamp.valueOf takes yyyy-[m]m-[d]d hh:mm:ss[.f...] in the local time zone and throws
     * IllegalArgumentException on any other form.
     */
    static Timestamp at(String time) {
        return Timestamp.valueOf(time);
    }

    static Employee employee(String id, String accountingId, String name) {
        Employee employee = new Employee();
        employee.id = id;
        employee.accountingId = accountingId;
        employee.name = name;
        return employee;
    }

    /**
     * A detail with id 0 and the given in, out and total. updateEmployeeTime adds such a detail as
     * a new row, while a detail read back keeps its stored id and is updated in place
     * (timesAreReviewedEditedAndDeleted).
     */
    static TimeDetail time(String in, String out, long total) {
        return new TimeDetail(0, 1, at(in), at(out), total, null);
    }

    // Every time row of an employee
    ArrayList times(String accountingId) throws Exception {
        // Only accountingId is set, and the range from 2000 to 2100 spans every time used here. So
        // this returns all rows stored under that key, including the clock rows of an employee
        // with no accounting id, such as 7.
        Employee employee = employee("", accountingId, "");
        return handler.getEmployeePeriodDetailFromTimeRange(employee, at("2000-01-01 00:00:00"), at("2100-01-01 00:00:00")).times;
    }

    void payPeriod(String end, int days) throws Exception {
        // The week runs Monday to Sunday and overtime starts after 45.5 hours. The period ends at
        // the given moment and runs back the given number of days; tests put times inside it on
        // the 10th and keep a time from the previous month outside it.
        PayPeriodInfo period = new PayPeriodInfo();
        period.periodEnd = at(end);
        period.periodDuration = days;
        period.weekStartDay = "Monday";
        period.weekEndDay = "Sunday";
        period.hoursBeforeOT = 45.5;
        handler.savePayPeriod(period);
    }

    /**
     * A fresh database gets the defaults asserted below: 14 days and 40 hours before overtime. An
     * employee is then left clocked in across a restart. The second start, on a new core, must
     * give exactly one message, raise nothing, and still find the employee and the open row.
     */
    @Test
    void startBringsNewDatabaseToVersion19AndSecondStartChangesNothing() throws Exception {
        assertTrue(core.inputs.contains("ElbeVel tables updated to version 1.9"), core.inputs.toString());
        assertTrue(core.exceptions.isEmpty(), core.exceptions.toString());
        assertSame(handler, core.handler);
        PayPeriodInfo period = handler.getPayPeriodInfo();
        assertEquals(at("2015-01-01 12:00:00"), period.periodEnd);
        assertEquals(14, period.periodDuration);
        assertEquals(40.0, period.hoursBeforeOT);
        handler.updateEmployee(employee("7", "", "Ann"));
        // Break id 0 is a plain clock-in (break id 1 does not count as clocked in), so this leaves
        // an open row that must survive the restart.
        handler.setEmployeeClockIn("7", 1, 0);
        handler.shutDown();

        handler = start(pos, pos);
        assertEquals(1, core.inputs.size(), core.inputs.toString());
        assertTrue(core.exceptions.isEmpty(), core.exceptions.toString());
        assertSame(handler, core.handler);
        assertEquals("Ann", ((Employee) handler.getEmployees().get(0)).name);
        assertEquals(1, times("7").size());
    }

    /**
     * The core points at a new blank POS file while path names the old database, so start copies
     * employees, times and control settings across. The checks read back Ann's accounting id, pay
     * level, manager flag and class, the 8-hour time under A1, the company name, site name,
     * password and 7-day period.
     */
    @Test
    void conversionCopiesEmployeesTimesAndSettingsOfOldAccuShiftDatabase() throws Exception {
        String old = new File(folder, "accushift.mdb").getPath();
        createAccuShiftDatabase(old);
        pos = new File(folder, "pos2.mdb").getPath();
        createDatabase(pos);
        // Only the setup's plug-in is shut here; the converted one takes its place in handler for
        // teardown.
        handler.shutDown();

        handler = start(pos, old);
        assertTrue(core.inputs.contains("ElbeVel tables updated to version 1.9"), core.inputs.toString());
        Employee ann = (Employee) handler.getEmployees().get(0);
        assertEquals("A1", ann.accountingId);
        assertEquals("Regular", ann.payLevel1);
        assertTrue(ann.manager);
        assertEquals("Kitchen", ann.employeeClass);
        TimeDetail copied = (TimeDetail) times("A1").get(0);
        assertEquals(at("2026-12-01 17:00:00"), copied.out);
        assertEquals(8 * HOUR, copied.total);
        assertEquals("Acme", handler.getCompanyInformation().companyName);
        assertEquals("Main St", handler.getSiteName());
        assertEquals("secret", handler.getPassword());
        assertEquals(7, handler.getPayPeriodInfo().periodDuration);
    }

    /**
     * Feeds CLOCK_IN and CLOCK_OUT as two lines of standard input to ServerCore.main. It creates
     * started.mdb because that file does not exist, runs each line as a command, and shuts its
     * plug-in down at end of input. A new plug-in on the same file then checks that one closed row
     * with pay level 1 was written.
     */
    @Test
    void timeClockCommandsRunThroughTheStart() throws Exception {
        handler.shutDown();
        pos = new File(folder, "started.mdb").getPath();
        InputStream stdin = System.in;
        System.setIn(new ByteArrayInputStream((CLOCK_IN + "\n" + CLOCK_OUT + "\n").getBytes()));
        try {
            ServerCore.main(new String[] {pos});
        } finally {
            // Restored in finally so later tests do not read from the spent byte stream.
            System.setIn(stdin);
        }

        handler = start(pos, pos);
        ArrayList times = times("7");
        assertEquals(1, times.size());
        TimeDetail closed = (TimeDetail) times.get(0);
        assertNotNull(closed.in);
        assertNotNull(closed.out);
        assertEquals(1, closed.payLevel);
    }

    /**
     * GetEmployeeInfo needs no pay level and raises nothing. EmployeeClockIn without
     * PayLevelNumber reaches the core as a NumberFormatException from run, and no time row is
     * written.
     */
    @Test
    void commandWithoutPayLevelNumberIsRaisedAndRecordsNothing() throws Exception {
        handler.updateEmployee(employee("7", "", "Ann"));
        handler.setCommand("<Action>GetEmployeeInfo</Action><Employee><EmployeeId>7</EmployeeId></Employee>");
        handler.run();
        assertTrue(core.exceptions.isEmpty(), core.exceptions.toString());
        handler.setCommand("<Action>EmployeeClockIn</Action><Employee><EmployeeId>7</EmployeeId></Employee>");
        handler.run();
        assertEquals(1, core.exceptions.size());
        assertTrue(core.exceptions.get(0) instanceof NumberFormatException);
        assertTrue(times("7").isEmpty());
    }

    /**
     * A path to a file that does not exist yields the message naming that path and at least one
     * raised exception. start replaces core, so the assertions read the new plug-in's messages;
     * the setup plug-in stays in handler for teardown.
     */
    @Test
    void missingDatabaseFileIsReported() {
        String missing = new File(folder, "missing.mdb").getPath();
        ElbeVelNG other = start(pos, missing);
        assertTrue(core.inputs.contains("Could not find database at " + missing), core.inputs.toString());
        assertFalse(core.exceptions.isEmpty());
        other.shutDown();
    }

    /**
     * Clocking in at level 2 makes getClockInTime answer only for level 2 and getClockInPayLevel
     * return 2. Clocking out returns true, sets the level back to 0 and clears the clock-in time.
     * The last part shows how hours are found across keys: the employee is looked up by id 3,
     * while its 8-hour time inside the period was stored under accounting id A3.
     */
    @Test
    void clockInAndOutSetClockStateAndHours() throws Exception {
        handler.updateEmployee(employee("7", "", "Ann"));
        handler.setEmployeeClockIn("7", 2, 0);
        assertTrue(handler.getEmployeeInfo("7").isClockedIn);
        assertNotNull(handler.getClockInTime("7", 2));
        assertNull(handler.getClockInTime("7", 1));
        assertEquals(2, handler.getClockInPayLevel("7"));

        assertTrue(handler.setEmployeeClockOut("7"));
        assertFalse(handler.getEmployeeInfo("7").isClockedIn);
        assertEquals(0, handler.getClockInPayLevel("7"));
        assertNull(handler.getClockInTime("7", 2));

        payPeriod("2026-12-15 00:00:00", 14);
        handler.updateEmployee(employee("3", "A3", "Cid"));
        handler.updateEmployeeTime("A3", time("2026-12-10 09:00:00", "2026-12-10 17:00:00", 8 * HOUR));
        assertEquals(8 * HOUR, handler.getEmployeeInfo("3").currentHours);
    }

    /**
     * Clock-out of an employee with no open row still returns true and writes one row with out set
     * and in null. Clock-in with break id 1 does not count as clocked in.
     */
    @Test
    void clockOutWithoutClockInRecordsOutOnlyTimeAndBreakIsNotClockedIn() throws Exception {
        assertTrue(handler.setEmployeeClockOut("9"));
        ArrayList times = times("9");
        assertEquals(1, times.size());
        assertNull(((TimeDetail) times.get(0)).in);
        assertNotNull(((TimeDetail) times.get(0)).out);

        handler.updateEmployee(employee("8", "", "Bob"));
        handler.setEmployeeClockIn("8", 1, 1);
        assertFalse(handler.getEmployeeInfo("8").isClockedIn);
    }

    /**
     * The test relies on the breaks getting ids 1 and 2 in list order on a new database, so lunch
     * is unpaid and rest is paid. Only the 8-hour shift and the 15-minute paid rest count:
     * 28,800,000 + 900,000 = 29,700,000 ms. The unpaid 30-minute lunch, the canceled hour and the
     * hour a month before the period are left out.
     */
    @Test
    void payPeriodTimeLeavesOutUnpaidBreaksAndCanceledTimes() throws Exception {
        BreakInfo unpaid = new BreakInfo();
        unpaid.type = "Lunch";
        BreakInfo paid = new BreakInfo();
        paid.type = "Rest";
        paid.isPaid = true;
        ArrayList breaks = new ArrayList();
        breaks.add(unpaid);
        breaks.add(paid);
        handler.updateBreaks(breaks);
        payPeriod("2026-12-15 00:00:00", 14);

        handler.updateEmployeeTime("7", time("2026-12-10 09:00:00", "2026-12-10 17:00:00", 8 * HOUR));
        TimeDetail lunch = time("2026-12-10 12:00:00", "2026-12-10 12:30:00", HOUR / 2);
        lunch.breakTypeId = 1;
        handler.updateEmployeeTime("7", lunch);
        TimeDetail rest = time("2026-12-10 15:00:00", "2026-12-10 15:15:00", HOUR / 4);
        rest.breakTypeId = 2;
        handler.updateEmployeeTime("7", rest);
        TimeDetail canceled = time("2026-12-11 09:00:00", "2026-12-11 10:00:00", HOUR);
        canceled.canceled = true;
        handler.updateEmployeeTime("7", canceled);
        handler.updateEmployeeTime("7", time("2026-11-01 09:00:00", "2026-11-01 10:00:00", HOUR));

        assertEquals(8 * HOUR + HOUR / 4, handler.getEmployeePayPeriodTime("7"));
    }

    /**
     * Bob is saved without an accounting id and reads back with his id 2 in its place. Saving him
     * again with a new name and the manager flag updates the same row, so two employees remain.
     * Eve's own times list is stored by updateEmployee; with the two rows added afterwards she has
     * three, and removing Bob leaves them. removeEmployeeData then clears the roster.
     */
    @Test
    void employeeRosterAddsUpdatesAndRemoves() throws Exception {
        handler.savePayTypes(REGULAR_PAY_TYPE);
        Employee bob = employee("2", "", "Bob");
        handler.updateEmployee(bob);
        Employee eve = employee("8", "", "Eve");
        eve.payLevel1 = "Regular";
        eve.times = new ArrayList();
        eve.times.add(time("2026-12-03 09:00:00", "2026-12-03 10:00:00", HOUR));
        handler.updateEmployee(eve);
        handler.updateEmployeeTime("8", time("2026-12-01 09:00:00", "2026-12-01 10:00:00", HOUR));
        handler.updateEmployeeTime("8", time("2026-12-02 09:00:00", "2026-12-02 10:00:00", HOUR));
        bob.name = "Bobby";
        bob.manager = true;
        handler.updateEmployee(bob);

        ArrayList employees = handler.getEmployees();
        assertEquals(2, employees.size());
        Employee first = (Employee) employees.get(0);
        assertEquals("Bobby", first.name);
        assertEquals("2", first.accountingId);
        assertTrue(first.manager);
        assertEquals("Regular", ((Employee) employees.get(1)).payLevel1);

        handler.removeEmployee("2");
        employees = handler.getEmployees();
        assertEquals(1, employees.size());
        assertEquals("Eve", ((Employee) employees.get(0)).name);
        assertEquals(3, times("8").size());

        handler.removeEmployeeData();
        assertTrue(handler.getEmployees().isEmpty());
    }

    /**
     * Same id 3 with a new accounting id: the employee row is updated rather than duplicated, and
     * its times move from A3 to B3.
     */
    @Test
    void updateEmployeeWithNewAccountingIdMovesTimes() throws Exception {
        handler.updateEmployee(employee("3", "A3", "Cid"));
        handler.updateEmployeeTime("A3", time("2026-12-01 09:00:00", "2026-12-01 10:00:00", HOUR));
        handler.updateEmployee(employee("3", "B3", "Cid"));
        assertTrue(times("A3").isEmpty());
        assertEquals(1, times("B3").size());
        assertEquals(1, handler.getEmployees().size());
    }

    /**
     * Employee 2 is missing from the list and is removed. Ann (id 1) gets accounting id A1 and her
     * time moves from key 1 to A1. Cid is added and takes over the time already stored under C3.
     * With updatePaytypes false, Ann keeps payLevel1 Regular even though the list entry has none.
     */
    @Test
    void updateEmployeesRemovesMissingAddsNewAndUpdatesWithOrWithoutPayTypes() throws Exception {
        handler.savePayTypes(REGULAR_PAY_TYPE);
        Employee ann = employee("1", "1", "Ann");
        ann.payLevel1 = "Regular";
        handler.updateEmployee(ann);
        handler.updateEmployee(employee("2", "2", "Bob"));
        handler.updateEmployeeTime("1", time("2026-12-01 09:00:00", "2026-12-01 10:00:00", HOUR));
        handler.updateEmployeeTime("C3", time("2026-12-02 09:00:00", "2026-12-02 10:00:00", HOUR));

        ArrayList list = new ArrayList();
        list.add(employee("1", "A1", "Annie"));
        list.add(employee("3", "C3", "Cid"));
        handler.updateEmployees(list, false);
        ArrayList employees = handler.getEmployees();
        assertEquals(2, employees.size());
        Employee annie = (Employee) employees.get(0);
        assertEquals("Annie", annie.name);
        assertEquals("Regular", annie.payLevel1);
        assertEquals("Cid", ((Employee) employees.get(1)).name);
        assertEquals(1, times("A1").size());
        assertEquals(1, times("C3").size());

        ((Employee) list.get(0)).accountingId = "";
        // With updatePaytypes true, the list's empty pay level replaces Regular. The empty
        // accounting id falls back to the id 1, which moves the time back to key 1.
        handler.updateEmployees(list, true);
        annie = (Employee) handler.getEmployees().get(0);
        assertEquals("", annie.payLevel1);
        assertEquals("1", annie.accountingId);
        assertEquals(1, times("1").size());
    }

    /**
     * updatePayTypeNames renames by position: the first and third names change, Empty keeps Level
     * 2, and the levels the XML does not reach keep their names, Level 20 included.
     */
    @Test
    void payTypesAreSavedAndRenamedWithEmptyKeepingAName() throws Exception {
        String[] payTypes = new String[20];
        for (int i = 0; i < 20; i++) {
            payTypes[i] = "Level " + (i + 1);
        }
        handler.savePayTypes(payTypes);
        assertEquals("Level 20", handler.getPaytypes()[19]);

        handler.updatePayTypeNames("<PayTypes><PayType>Regular</PayType><PayType>Empty</PayType><PayType>Tips</PayType></PayTypes>");
        String[] names = handler.getPaytypes();
        assertEquals("Regular", names[0]);
        assertEquals("Level 2", names[1]);
        assertEquals("Tips", names[2]);
        assertEquals("Level 20", names[19]);
    }

    /**
     * The site name travels inside CompanyInfo and is read back separately through getSiteName.
     */
    @Test
    void companyInformationIsSaved() throws Exception {
        CompanyInfo info = new CompanyInfo();
        info.companyName = "Acme";
        info.companyCity = "Dresden";
        info.registrationKey = "R-1";
        info.siteName = "Elbe";
        handler.saveCompanyInformation(info);
        CompanyInfo saved = handler.getCompanyInformation();
        assertEquals("Acme", saved.companyName);
        assertEquals("Dresden", saved.companyCity);
        assertEquals("R-1", saved.registrationKey);
        assertEquals("Elbe", handler.getSiteName());
    }

    /**
     * advancePeriodEnd moves the end forward by the duration: midnight on the 15th plus 7 days is
     * midnight on the 22nd.
     */
    @Test
    void payPeriodIsSavedAndAdvanced() throws Exception {
        payPeriod("2026-12-15 00:00:00", 7);
        PayPeriodInfo period = handler.getPayPeriodInfo();
        assertEquals(at("2026-12-15 00:00:00"), period.periodEnd);
        assertEquals(7, period.periodDuration);
        assertEquals("Monday", period.weekStartDay);
        assertEquals(45.5, period.hoursBeforeOT);
        handler.advancePeriodEnd();
        assertEquals(at("2026-12-22 00:00:00"), handler.getPayPeriodInfo().periodEnd);
    }

    /**
     * A new database has an empty password.
     */
    @Test
    void managerPasswordIsUpdated() throws Exception {
        assertEquals("", handler.getPassword());
        handler.updatePassword("1234");
        assertEquals("1234", handler.getPassword());
    }

    /**
     * getEmployeePeriodDetail fills the employee's times and currentHours for the current period.
     * The edited detail keeps the id it was read with, so updateEmployeeTime replaces that row,
     * and the day's range then shows one row of 7 hours. The open-detail lists include the
     * employee even for a range without times, with an empty list. deleteEmployeeTime removes the
     * row by that id.
     */
    @Test
    void timesAreReviewedEditedAndDeleted() throws Exception {
        payPeriod("2026-12-15 00:00:00", 14);
        Employee ann = employee("5", "5", "Ann");
        handler.updateEmployee(ann);
        handler.updateEmployeeTime("5", time("2026-12-10 09:00:00", "2026-12-10 17:00:00", 8 * HOUR));
        handler.getEmployeePeriodDetail(ann);
        assertEquals(1, ann.times.size());
        assertEquals(8 * HOUR, ann.currentHours);

        TimeDetail edited = (TimeDetail) ann.times.get(0);
        edited.out = at("2026-12-10 16:00:00");
        edited.total = 7 * HOUR;
        handler.updateEmployeeTime("5", edited);
        Employee range = handler.getEmployeePeriodDetailFromTimeRange(ann, at("2026-12-10 00:00:00"), at("2026-12-11 00:00:00"));
        assertEquals(1, range.times.size());
        assertEquals(7 * HOUR, range.currentHours);
        Employee open = (Employee) handler.getEmployeesWithOpenDetail().get(0);
        assertEquals(7 * HOUR, open.currentHours);
        open = (Employee) handler.getEmployeesWithOpenDetailFromTimeRange(at("2026-12-10 00:00:00"), at("2026-12-11 00:00:00")).get(0);
        assertEquals(1, open.times.size());
        assertTrue(((Employee) handler.getEmployeesWithOpenDetailFromTimeRange(at("2026-12-12 00:00:00"), at("2026-12-13 00:00:00")).get(0)).times.isEmpty());

        handler.deleteEmployeeTime(edited.id);
        handler.getEmployeePeriodDetail(ann);
        assertTrue(ann.times.isEmpty());
    }

    /**
     * An out time before the year 2000 is not kept: the row is stored with its in time and a null
     * out, as an open row.
     */
    @Test
    void outTimeBefore2000IsDropped() throws Exception {
        handler.updateEmployeeTime("5", time("2026-12-10 09:00:00", "1999-12-31 17:00:00", 0));
        TimeDetail stored = (TimeDetail) times("5").get(0);
        assertEquals(at("2026-12-10 09:00:00"), stored.in);
        assertNull(stored.out);
    }

    /**
     * Only the row with a sent stamp appears in the export history, as one entry equal to that
     * stamp, and getTimesExports gives the same list. Looking up sent times, either by that list
     * or for one employee, yields only the 2-hour sent row, while the range around the unsent row
     * yields its hour. removeTimesData clears both the history and every time row.
     */
    @Test
    void payrollExportHistoryListsSentTimes() throws Exception {
        assertTrue(handler.getTimesExports().isEmpty());
        handler.updateEmployee(employee("4", "4", "Dee"));
        TimeDetail sent = time("2026-12-01 09:00:00", "2026-12-01 11:00:00", 2 * HOUR);
        sent.sent = at("2026-12-05 10:00:00");
        handler.updateEmployeeTime("4", sent);
        handler.updateEmployeeTime("4", time("2026-12-08 09:00:00", "2026-12-08 10:00:00", HOUR));

        ArrayList timesSent = handler.getTimesSent();
        assertEquals(1, timesSent.size());
        assertEquals(sent.sent, timesSent.get(0));
        assertEquals(timesSent, handler.getTimesExports());
        Employee dee = (Employee) handler.getEmployeeTimesSent(timesSent).get(0);
        assertEquals(1, dee.times.size());
        assertEquals(2 * HOUR, dee.currentHours);
        Employee employee = employee("4", "4", "Dee");
        handler.getEmployeeTimesSent(employee);
        assertEquals(1, employee.times.size());
        ArrayList inRange = handler.getEmployeesTimeFromDateRange(at("2026-12-07 00:00:00"), at("2026-12-09 00:00:00"));
        assertEquals(HOUR, ((Employee) inRange.get(0)).currentHours);

        handler.removeTimesData();
        assertTrue(handler.getTimesSent().isEmpty());
        assertTrue(times("4").isEmpty());
    }

    /**
     * A new break reads back with an id and is unpaid by default. Passing it back with that id
     * changes it in place rather than adding another, and removeBreak deletes it by id.
     */
    @Test
    void breakTypesAreInsertedUpdatedAndRemoved() throws Exception {
        BreakInfo lunch = new BreakInfo();
        lunch.type = "Lunch";
        lunch.breakTime = 30;
        ArrayList breaks = new ArrayList();
        breaks.add(lunch);
        handler.updateBreaks(breaks);
        BreakInfo saved = (BreakInfo) handler.getBreaks().get(0);
        assertEquals("Lunch", saved.type);
        assertFalse(saved.isPaid);

        saved.type = "Rest";
        saved.isPaid = true;
        breaks.set(0, saved);
        handler.updateBreaks(breaks);
        ArrayList updated = handler.getBreaks();
        assertEquals(1, updated.size());
        assertEquals("Rest", ((BreakInfo) updated.get(0)).type);
        assertTrue(((BreakInfo) updated.get(0)).isPaid);

        handler.removeBreak(saved.id);
        assertTrue(handler.getBreaks().isEmpty());
    }

    /**
     * After shutDown, the connection the plug-in held is closed and getDatabaseConnection gives
     * null. getEmployees then returns an empty list instead of reopening the database or throwing.
     */
    @Test
    void shutDownClosesConnectionAndOpensNoNewOne() throws Exception {
        handler.updateEmployee(employee("1", "1", "Ann"));
        Connection connection = handler.getDatabaseConnection();
        handler.shutDown();
        assertTrue(connection.isClosed());
        assertNull(handler.getDatabaseConnection());
        assertTrue(handler.getEmployees().isEmpty());
    }
}
