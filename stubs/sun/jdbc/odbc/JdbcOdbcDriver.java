// Stand-in for the JDBC-ODBC bridge (sun.jdbc.odbc.JdbcOdbcDriver, gone from the JDK since Java 8) together with
// Microsoft's Access ODBC driver. It takes jdbc:odbc: URLs and opens the .mdb named by DBQ with UCanAccess, which
// does the database work. The Jet SQL forms that Access takes and UCanAccess does not are turned into the forms
// that UCanAccess takes, in the statements and prepared statements of the connections that it returns.
package sun.jdbc.odbc;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JdbcOdbcDriver implements Driver {

    static final Pattern DBQ = Pattern.compile("(?i)DBQ=([^;]*)");
    // CREATE INDEX name ON table (column) WITH PRIMARY
    static final Pattern PRIMARY_INDEX = Pattern.compile("(?i)CREATE INDEX \\w+ ON (\\w+) \\((\\w+)\\) WITH PRIMARY");
    // ALTER TABLE table ADD [COLUMN] a x, b y
    static final Pattern ADD_COLUMNS = Pattern.compile("(?i)ALTER TABLE (\\w+) ADD (?:COLUMN )?(.*)");
    // A bare in or out column in CREATE TABLE
    static final Pattern IN_OUT_COLUMN = Pattern.compile("(?i)([(,]\\s*)(in|out)(\\s)");
    static final Pattern QUOTED_NAME = Pattern.compile("\"(\\w+)\"");
    // '01/01/2015 12:00:00 PM'
    static final Pattern DATE_LITERAL = Pattern.compile("(?i)'(\\d\\d)/(\\d\\d)/(\\d{4}) (\\d\\d):(\\d\\d):(\\d\\d) (AM|PM)'");

    static {
        try {
            DriverManager.registerDriver(new JdbcOdbcDriver());
        } catch (SQLException ex) {
            throw new ExceptionInInitializerError(ex);
        }
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        Matcher dbq = DBQ.matcher(url);
        String path = "";
        if (dbq.find()) {
            path = dbq.group(1).trim();
        }
        if (!new File(path).isFile()) {
            throw new SQLException("[Microsoft][ODBC Microsoft Access Driver] Could not find file '" + path + "'.");
        }
        Connection connection = DriverManager.getConnection("jdbc:ucanaccess://" + path);
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class[] {Connection.class}, new Translator(connection));
    }

    // The statements that UCanAccess takes for one statement of Jet SQL
    static String[] translate(String sql) {
        String text = sql.trim();
        Matcher primary = PRIMARY_INDEX.matcher(text);
        if (primary.matches()) {
            return new String[] {"ALTER TABLE " + primary.group(1) + " ADD PRIMARY KEY (" + primary.group(2) + ")"};
        }
        String upper = text.toUpperCase();
        if (upper.startsWith("CREATE TABLE")) {
            text = IN_OUT_COLUMN.matcher(text).replaceAll("$1[$2]$3");
        }
        if (upper.startsWith("INSERT")) {
            text = QUOTED_NAME.matcher(text).replaceAll("[$1]");
        }
        Matcher date = DATE_LITERAL.matcher(text);
        StringBuffer dated = new StringBuffer();
        while (date.find()) {
            int hour = Integer.parseInt(date.group(4)) % 12;
            if (date.group(7).equalsIgnoreCase("PM")) {
                hour += 12;
            }
            date.appendReplacement(dated, String.format("#%s-%s-%s %02d:%s:%s#", date.group(3), date.group(1), date.group(2), hour, date.group(5), date.group(6)));
        }
        date.appendTail(dated);
        text = dated.toString();

        Matcher columns = ADD_COLUMNS.matcher(text);
        if (!columns.matches()) {
            return new String[] {text};
        }
        String[] parts = columns.group(2).split(",");
        String[] result = new String[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = "ALTER TABLE " + columns.group(1) + " ADD COLUMN " + parts[i].trim();
        }
        return result;
    }

    // Turns the SQL of the calls that carry it, and wraps the statements that a connection creates
    static class Translator implements InvocationHandler {

        Object target;

        Translator(Object target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            if (args != null && args.length > 0 && args[0] instanceof String && (name.startsWith("prepare") || name.startsWith("execute") || name.equals("addBatch"))) {
                String[] statements = translate((String) args[0]);
                for (int i = 0; i < statements.length - 1; i++) {
                    ((Statement) target).executeUpdate(statements[i]);
                }
                args[0] = statements[statements.length - 1];
            }
            try {
                Object result = method.invoke(target, args);
                if (name.equals("createStatement")) {
                    return Proxy.newProxyInstance(Statement.class.getClassLoader(), new Class[] {Statement.class}, new Translator(result));
                }
                return result;
            } catch (InvocationTargetException ex) {
                throw ex.getCause();
            }
        }
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith("jdbc:odbc:");
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
