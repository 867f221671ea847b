/*
 * Encrypts a password with CriptoCA(1), with and without the system, environment and regional, and
 * checks the round trip. Decrypting with a different regional, "SP" instead of "RJ", must not give
 * the password back.
 */
package SolnoBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class CriptoCATest {

    @Test
    public void idaEVoltaComESemChaveDoSistema() {
        String cifrado = new CriptoCA(1).encriptar("Senha#1");
        assertNotEquals("Senha#1", cifrado);
        assertEquals("Senha#1", new CriptoCA(1).decriptar(cifrado));

        String cifradoSistema = new CriptoCA(1).encriptar("Senha#1", "SISA", "DESENVOLVIMENTO", "RJ");
        assertNotEquals(cifrado, cifradoSistema);
        assertEquals("Senha#1", new CriptoCA(1).decriptar(cifradoSistema, "SISA", "DESENVOLVIMENTO", "RJ"));
        assertNotEquals("Senha#1", new CriptoCA(1).decriptar(cifradoSistema, "SISA", "DESENVOLVIMENTO", "SP"));
    }
}
