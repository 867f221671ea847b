/*
 * Tests two Util helpers: reading the instance name from a database URL after its host and port,
 * and turning a ResultSet into a Vector with one Vector per row, run against an in-memory H2
 * database.
 */
package SolnoBex;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class UtilTest {

    @Test
    public void instanciaDaURL() {
        assertEquals("CAD", Util.getInstanciaDaURL("localhost:1521:CAD"));
        assertEquals("CAD", Util.getInstanciaDaURL("//localhost:1521/CAD"));
    }

    @Test
    public void parseUmVectorPorLinhaSemCabecalho() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:")) {
            Vector linhas = Util.parse(c.createStatement().executeQuery(
                    "SELECT * FROM (VALUES ('A', 1), ('B', 2)) ORDER BY 1"));
            assertEquals(Arrays.asList(new Vector(Arrays.asList("A", 1)), new Vector(Arrays.asList("B", 2))), linhas);
            // A query with no rows gives an empty Vector, with no header row added.
            assertEquals(0, Util.parse(c.createStatement().executeQuery("SELECT 1 WHERE 1 = 0")).size());
        }
    }
}
