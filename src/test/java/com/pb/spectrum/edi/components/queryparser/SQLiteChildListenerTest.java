package com.pb.spectrum.edi.components.queryparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.Map;

import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.junit.Test;

public class SQLiteChildListenerTest {

    /** The columns of an advanced cache's where clause and their values, parsed as QueryLocalCacheWorker does. */
    private static Map<Object, List<Object>> columnValues(String whereClause) {
        SQLiteParser parser = new SQLiteParser(new CommonTokenStream(new SQLiteLexer(new ANTLRInputStream("WHERE " + whereClause))));
        SQLiteChildListener listener = new SQLiteChildListener();
        new ParseTreeWalker().walk(listener, parser.parse());
        return listener.getColumnNameValueMap();
    }

    @Test
    public void pairsEachColumnWithItsValue() {
        assertEquals("{City=[${InCity}], State=['NY']}", columnValues("City = ${InCity} AND State = 'NY'").toString());
        assertEquals("{Zip=[${InZip}]}", columnValues("${InZip} = Zip").toString());
        assertEquals("{Amount=[${Min Amount}], Code=[5]}", columnValues("Amount > ${Min Amount} OR Code <> 5").toString());
        assertEquals("{Col1=[${x}, NULL]}", columnValues("t.Col1 = ${x} or (Col1 = NULL)").toString());
    }

    @Test
    public void rejectsAnUnreplacedRuntimeParameter() {
        try {
            columnValues("Col1 = #{rt}");
            fail("#{rt} was parsed");
        } catch (RuntimeException e) {
            assertEquals("UNEXPECTED_CHAR=#", e.getMessage());
        }
    }
}
