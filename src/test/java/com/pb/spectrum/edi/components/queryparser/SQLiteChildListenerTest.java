package com.pb.spectrum.edi.components.queryparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.tree.ParseTreeWalker;
import org.junit.Test;

public class SQLiteChildListenerTest {

    /** The columns of an advanced cache's where clause and their values, parsed as QueryLocalCacheWorker does. */
    private static Map<Object, List<Object>> columnValues(String whereClause) {
        // The clause is prefixed with WHERE so the grammar parses it as a where clause.
        SQLiteParser parser = new SQLiteParser(new CommonTokenStream(new SQLiteLexer(new ANTLRInputStream("WHERE " + whereClause))));
        SQLiteChildListener listener = new SQLiteChildListener();
        new ParseTreeWalker().walk(listener, parser.parse());
        return listener.getColumnNameValueMap();
    }

    @Test
    public void pairsEachColumnWithItsValue() {
        // The expected strings fix the order of the keys.
        assertEquals("{City=[${InCity}], State=['NY']}", columnValues("City = ${InCity} AND State = 'NY'").toString());
        // A value on the left is still paired with the column on the right.
        assertEquals("{Zip=[${InZip}]}", columnValues("${InZip} = Zip").toString());
        // Comparisons other than = pair the same way, and a space inside ${...} stays part of the
        // value.
        assertEquals("{Amount=[${Min Amount}], Code=[5]}", columnValues("Amount > ${Min Amount} OR Code <> 5").toString());
        // The table qualifier is dropped, and a repeated column gathers all its values in order,
        // NULL included.
        assertEquals("{Col1=[${x}, NULL]}", columnValues("t.Col1 = ${x} or (Col1 = NULL)").toString());
    }

    @Test
    public void rejectsAnUnreplacedRuntimeParameter() {
        try {
            // A #{...} parameter is not replaced before parsing; the lexer rejects the # with this
            // message.
            columnValues("Col1 = #{rt}");
            fail("#{rt} was parsed");
        } catch (RuntimeException e) {
            assertEquals("UNEXPECTED_CHAR=#", e.getMessage());
        }
    }

    @Test
    public void parsesQuotedValuesWithCommasAndPunctuation() {
        // Commas inside quoted values do not split them, and the quotes around names and values
        // are removed.
        Map values = QueryParserUtil.parseQueryParamters("insert into t (\"Id\",\"Name\",\"City\") values ('1','Lee, Ann','Boston')", "INSERT");
        assertEquals(Arrays.asList("1", "Lee, Ann", "Boston"), Arrays.asList(values.get("Id"), values.get("Name"), values.get("City")));
        values = QueryParserUtil.parseQueryParamters("update t set \"City\" = 'St. Louis', \"Zip\" = '63101-1234' where \"Id\" = '1'", "UPDATE");
        assertEquals(Arrays.asList("1", "St. Louis", "63101-1234"), Arrays.asList(values.get("Id"), values.get("City"), values.get("Zip")));
    }
}
