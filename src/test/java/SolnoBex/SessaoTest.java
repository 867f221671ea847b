/*
 * Checks each Main factory, use of a connection supplied by the caller, and which accessors need
 * an authenticated user. It also holds recusa, the helper other tests use to expect an exception
 * with a given message fragment.
 */
package SolnoBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.util.concurrent.Callable;

import org.junit.Test;

public class SessaoTest {

    /**
     * fail throws AssertionError, an Error, which escapes catch (Exception), so a call that does
     * not throw fails the test.
     */
    static void recusa(Callable<?> chamada, String trecho) {
        try {
            chamada.call();
            fail("esperava a recusa: " + trecho);
        } catch (Exception e) {
            assertTrue(e.getMessage(), e.getMessage().contains(trecho));
        }
    }

    @Test
    public void cadaFabricaAbreASessaoDoSistema() throws Exception {
        // The system code is trimmed and its case ignored: " sisa " opens SISA.
        assertEquals("S", Main.createObjectSistema(" sisa ").autenticarChave("ABCD"));
        assertEquals("S", Main.createObjectAmbiente("SISA", "DESENVOLVIMENTO").autenticarChave("ABCD"));
        assertEquals("S", Main.createObjectAmbiente("SISA", "DESENVOLVIMENTO", BancoCA.URL).autenticarChave("ABCD"));
        assertEquals("S", Main.createObjectConnect("SISA", "CAD").autenticarChave("ABCD"));
        // Unknown, blank and other-regional inputs each throw. CSP is refused under the default RJ
        // regional, with its name quoted.
        recusa(() -> Main.createObjectSistema("NAOEXISTE"), "não existe no Ambiente 'DESENVOLVIMENTO'");
        recusa(() -> Main.createObjectSistema("  "), "não foi informado");
        recusa(() -> Main.createObjectConnect("SISA", "CSP"), "\"CSP\"");
    }

    @Test
    public void conexaoDoChamadorServeATodasAsChamadasESegueAberta() throws Exception {
        try (Connection conexao = BancoCA.conectar()) {
            // Every call runs on the caller's connection, and it is still open after
            // authentication and queries.
            Main ca = Main.createObject("SISA", conexao);
            assertEquals("S", ca.autenticarChave("ABCD"));
            assertEquals("ana.costa@empresa.example", ca.EmailUsuario("ABCD"));
            assertEquals(1, ca.getCorp().DadosCorporativosUsuario("ABCD").size());
            assertFalse(conexao.isClosed());
        }
    }

    @Test
    public void dadosDaSessaoEModulosSoAposAutenticar() throws Exception {
        Main ca = Main.createObjectSistema("SISA");
        assertEquals("N", ca.UsuarioAutenticado());
        // Before login, the corporate and principal modules, the user and the console link throw
        // "deve ser autenticado". Statistics, support and AD remain available.
        recusa(ca::getCorp, "deve ser autenticado");
        recusa(ca::getPrincipal, "deve ser autenticado");
        recusa(ca::CapturaUsuario, "deve ser autenticado");
        recusa(() -> ca.LinkCA(""), "deve ser autenticado");
        assertNotNull(ca.getEstatistica());
        assertNotNull(ca.getApoio());
        assertNotNull(ca.getAutenticadorAD());

        assertEquals("S", ca.autenticarChave("abcd"));
        assertEquals("S", ca.UsuarioAutenticado());
        assertTrue(ca.Converter(ca.UsuarioAutenticado()));
        assertEquals("ABCD", ca.CapturaUsuario());
        assertEquals("ABCD", ca.UserName());
        assertEquals("SISA", ca.CodigoSistema());
        assertEquals(ca.NomeMaquina(), ca.getNomeMaquina());
        for (Object modulo : new Object[] {ca.getPrincipal(), ca.getPermissao(), ca.getDados(), ca.getCorp(), ca.getCA(), ca.getRepositorio()}) {
            assertNotNull(modulo);
        }

        // Repeated calls return the same id, stored once in SESSAO for SISA and ABCD.
        String sessao = ca.SessaoUsuario();
        assertEquals(sessao, ca.SessaoUsuario());
        assertEquals(1, BancoCA.consultar("SELECT 1 FROM SESSAO WHERE ID = ? AND SISTEMA = 'SISA' AND USUARIO = 'ABCD'", sessao).size());

        // The link carries the profile argument, then the current instance, the environment and
        // the system's region, SUDESTE.
        assertEquals("http://localhost:8080/ControleAcesso/console?sistema=SISA&perfil=ADMIN&instancia=CAD&ambiente=DESENVOLVIMENTO&regiao=SUDESTE",
                ca.LinkCA("ADMIN"));
    }
}
