// Stand-in for the Microsoft SQL Server and Oracle databases (and their JDBC drivers), which can't be had: an H2
// database in the vendor's compatibility mode, set up by the script stubs/src/main/resources/standin/<vendor>-cdc.sql
// with the few system functions, tables and views of change data capture that the module calls.
//   jdbc:h2sqlserver:<H2 database, e.g. mem:cdc;DB_CLOSE_DELAY=-1>  reports "Microsoft SQL Server"; it passes
//       the T-SQL call forms H2 does not parse on in H2's: "exec proc @a=?, @b=?" as "exec proc ?, ?" (H2 reads
//       "@a=?" as a comparison with an unset variable, i.e. NULL) and "{CALL proc}" as "{CALL proc()}";
//   jdbc:h2oracle:<H2 database>  reports "Oracle".
package com.g1.dcg.server.db;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Pattern;

public class StandInDatabaseDriver implements Driver
{
    public static final String SQL_SERVER_PREFIX = "jdbc:h2sqlserver:";
    public static final String ORACLE_PREFIX = "jdbc:h2oracle:";

    private static final Pattern EXEC = Pattern.compile("^\\s*exec(ute)?\\s", Pattern.CASE_INSENSITIVE);
    private static final Pattern NAMED_ARGUMENT = Pattern.compile("@\\w+\\s*=\\s*");
    private static final Pattern CALL_WITHOUT_ARGUMENTS = Pattern.compile("\\{\\s*(call\\s+[\\w.]+)\\s*\\}",
            Pattern.CASE_INSENSITIVE);

    static
    {
        try
        {
            DriverManager.registerDriver(new StandInDatabaseDriver());
        }
        catch (SQLException e)
        {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Override
    public boolean acceptsURL(String url)
    {
        return url != null && (url.startsWith(SQL_SERVER_PREFIX) || url.startsWith(ORACLE_PREFIX));
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
        {
            return null;
        }
        final boolean sqlServer = url.startsWith(SQL_SERVER_PREFIX);
        String database = url.substring(sqlServer ? SQL_SERVER_PREFIX.length() : ORACLE_PREFIX.length());
        final Connection h2 = DriverManager.getConnection("jdbc:h2:" + database + (sqlServer
                ? ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE"
                        + ";INIT=RUNSCRIPT FROM 'classpath:standin/mssql-cdc.sql'"
                : ";MODE=Oracle;INIT=RUNSCRIPT FROM 'classpath:standin/oracle-cdc.sql'"), info);
        final DatabaseMetaData metaData = (DatabaseMetaData) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {DatabaseMetaData.class}, new InvocationHandler()
                {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
                    {
                        return method.getName().equals("getDatabaseProductName")
                                ? (sqlServer ? "Microsoft SQL Server" : "Oracle")
                                : forward(h2.getMetaData(), method, args);
                    }
                });
        return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Connection.class},
                new InvocationHandler()
                {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
                    {
                        if (method.getName().equals("getMetaData"))
                        {
                            return metaData;
                        }
                        if (sqlServer && method.getName().startsWith("prepare") && args[0] instanceof String)
                        {
                            args[0] = toH2((String) args[0]);
                        }
                        return forward(h2, method, args);
                    }
                });
    }

    /** The T-SQL statement in the form H2 parses. */
    static String toH2(String sql)
    {
        if (EXEC.matcher(sql).find())
        {
            sql = NAMED_ARGUMENT.matcher(sql).replaceAll("");
        }
        return CALL_WITHOUT_ARGUMENTS.matcher(sql).replaceAll("{$1()}");
    }

    private static Object forward(Object target, Method method, Object[] args) throws Throwable
    {
        try
        {
            return method.invoke(target, args);
        }
        catch (InvocationTargetException e)
        {
            throw e.getCause();
        }
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion()
    {
        return 1;
    }

    @Override
    public int getMinorVersion()
    {
        return 0;
    }

    @Override
    public boolean jdbcCompliant()
    {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
