/*
 * Starts an in-memory LDAP directory once for the class through ad.ServidorAD. It checks AD login
 * through Main, with its log and domain, and also calls AutenticadorAD directly.
 */
package SolnoBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import ad.ServidorAD;

public class AutenticadorADTest {

    private static InMemoryDirectoryServer ad;

    @BeforeClass
    public static void iniciarAD() throws Exception {
        ad = ServidorAD.iniciar();
    }

    @AfterClass
    public static void pararAD() {
        // Passing true also closes any client connections still open to the directory.
        ad.shutDown(true);
    }

    @Test
    public void autenticarADComLogEDominioDoUsuario() throws Exception {
        Main ca = Main.createObjectSistema("SISA");
        // A wrong password and an unknown key both give "N" and leave nobody authenticated.
        assertEquals("N", ca.autenticarAD("ABCD", "errada"));
        assertEquals("N", ca.autenticarAD("ZZZZ", "SenhaAD#1"));
        assertEquals("N", ca.UsuarioAutenticado());
        // A lower-case key is accepted. CapturaUsuario returns it upper-cased, and Dominio reports
        // the domain where each user was found.
        assertEquals("S", ca.autenticarAD("abcd", "SenhaAD#1"));
        assertEquals("ABCD", ca.CapturaUsuario());
        assertEquals("empresa.example", ca.Dominio());
        assertEquals("S", ca.autenticarAD("IJKL", "SenhaAD#3"));
        assertEquals("refinaria.example", ca.Dominio());

        // The AD log keeps each key as typed, "abcd", with METODO "AD" for every attempt.
        assertEquals(Arrays.asList(Arrays.asList("ABCD", "N", "AD"), Arrays.asList("ZZZZ", "N", "AD"),
                Arrays.asList("abcd", "S", "AD"), Arrays.asList("IJKL", "S", "AD")),
                BancoCA.consultar("SELECT CHAVE, SUCESSO, METODO FROM LOG_AUTENTICA ORDER BY ID"));
    }

    @Test
    public void autenticarUsuarioEValidarNoAD() throws Exception {
        Main ca = Main.createObjectSistema("SISA");
        AutenticadorAD autenticador = ca.getAutenticadorAD();
        // autenticarUsuario ignores the key's case but rejects another user's password.
        assertTrue(autenticador.autenticarUsuario("efgh", "SenhaAD#2"));
        assertFalse(autenticador.autenticarUsuario("EFGH", "SenhaAD#1"));
        assertFalse(autenticador.autenticarUsuario("ZZZZ", "SenhaAD#2"));
        assertTrue(autenticador.validar("ABCD", "SenhaAD#1"));
        assertFalse(autenticador.validar("ABCD", "errada"));
        // validar rejects a blank password. pegarDominio returns null for a key that is in no
        // domain.
        assertFalse(autenticador.validar("ABCD", " "));
        assertNull(AutenticadorAD.pegarDominio("ZZZZ"));
    }
}
