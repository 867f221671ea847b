/*
 * Checks the API version and the default regional. SISP is unknown under RJ but works under SP,
 * where instance CSP and region SUL apply.
 */
package SolnoBex;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RegionalTest {

    @Test
    public void versaoERegionalDaSessao() throws Exception {
        assertEquals("3.10.05.19", Main.VersaoAPI());
        assertEquals("RJ", Main.RegionalAPI());
        SessaoTest.recusa(() -> Main.createObjectSistema("SISP"), "não existe");
        assertEquals("S", Main.DefinirRegionalAPI("SP"));
        Main ca = Main.createObjectSistema("SISP");
        assertEquals("S", ca.autenticarChave("ABCD"));
        assertEquals("CSP", ModApoio.getInstanciaAtual());
        // The greedy ".*&" keeps only the text after the last '&' of the console link.
        assertEquals("regiao=SUL", ca.LinkCA("").replaceAll(".*&", ""));
    }
}
