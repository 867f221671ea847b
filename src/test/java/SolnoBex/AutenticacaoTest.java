/*
 * Drives Main through three login paths and checks the results in the tables, read through
 * BancoCA's own connection. SISB has to authenticate itself before any user login. On SISA, key
 * and integrated logins each leave one LOG_AUTENTICA row. External users log in with a CA password
 * and can get a temporary one by e-mail through EMAIL_SAIDA. The two helpers read or change tables
 * directly, outside Main's session.
 */
package SolnoBex;

import static SolnoBex.SessaoTest.recusa;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class AutenticacaoTest {

    /**
     * Loads every row through Util.parse just to count them. The table name is concatenated, not
     * bound, so it must be a literal table name.
     */
    private static int contar(String tabela) throws Exception {
        return BancoCA.consultar("SELECT * FROM " + tabela).size();
    }

    /**
     * Changes the system's password in the table while a Main object for that system is still in
     * use.
     */
    private static void trocarSenhaDoSistema(String sistema, String senha) throws Exception {
        try (Connection conexao = BancoCA.conectar();
                PreparedStatement ps = conexao.prepareStatement("UPDATE SISTEMA SET SENHA = ? WHERE CODIGO = ?")) {
            ps.setString(1, senha);
            ps.setString(2, sistema);
            ps.executeUpdate();
        }
    }

    @Test
    public void sistemaComAutenticacaoObrigatoria() throws Exception {
        Main ca = Main.createObjectSistema("SISB");
        // Until autenticarSistema succeeds, both kinds of user login throw with "é obrigatória".
        recusa(() -> ca.autenticarChave("ABCD"), "é obrigatória");
        recusa(() -> ca.autenticarUsuarioCa("EXTERNO0001", "Ext#2026"), "é obrigatória");
        // The system password is encrypted with CriptoCA(1) and bound to system, environment and
        // regional. A wrong password gives "N", the right one "S", and a second system login is
        // refused.
        assertEquals("N", ca.autenticarSistema(new CriptoCA(1).encriptar("errada", "SISB", "DESENVOLVIMENTO", "RJ")));
        assertEquals("S", ca.autenticarSistema(new CriptoCA(1).encriptar("senhaSisB", "SISB", "DESENVOLVIMENTO", "RJ")));
        recusa(() -> ca.autenticarSistema("qualquer"), "já se encontra Autenticado");

        int sessoesDoSistema = contar("AUTENTICACAO_SISTEMA");
        assertEquals("S", ca.autenticarChave("ABCD"));
        assertEquals(1, ca.getCorp().DadosCorporativosUsuario("ABCD").size());
        // Only requires that the key login and the data query add at least two
        // AUTENTICACAO_SISTEMA rows between them.
        assertTrue(contar("AUTENTICACAO_SISTEMA") >= sessoesDoSistema + 2);

        trocarSenhaDoSistema("SISB", "trocadaPeloCA");
        // The second identical refusal shows that a retry does not clear the error. After the
        // password is restored, the same Main object works again.
        recusa(() -> ca.getCorp().DadosCorporativosUsuario("ABCD"), "Senha do Sistema informada é inválida");
        recusa(() -> ca.getCorp().DadosCorporativosUsuario("ABCD"), "Senha do Sistema informada é inválida");
        trocarSenhaDoSistema("SISB", "senhaSisB");
        assertEquals(1, ca.getCorp().DadosCorporativosUsuario("ABCD").size());
    }

    @Test
    public void chaveEIntegradaComLogDeCadaTentativa() throws Exception {
        Main ca = Main.createObjectSistema("SISA");
        // A 3-letter key and a 21-letter key both give "N" and leave nobody authenticated. The
        // long key is logged cut to its first 14 letters, "CHAVEDEMAISDE1".
        assertEquals("N", ca.autenticarChave("ABC"));
        assertEquals("N", ca.UsuarioAutenticado());
        assertEquals("N", ca.autenticarChave("CHAVEDEMAISDE15LETRAS"));
        // A blank key throws instead of returning "N". With five log rows in total, it writes no
        // row.
        recusa(() -> ca.autenticarChave(" "), "Nenhum usuário logado");
        // CapturaUsuario returns the key upper-cased, while the log keeps "ijkl" as it was typed.
        assertEquals("S", ca.autenticarChave("ijkl"));
        assertEquals("IJKL", ca.CapturaUsuario());

        // autenticarIntegrado takes the key from the user.name property. It logs that key
        // upper-cased: "EFGH" succeeds and "AB" fails.
        System.setProperty("user.name", "efgh");
        assertEquals("S", ca.autenticarIntegrado());
        assertEquals("EFGH", ca.CapturaUsuario());
        System.setProperty("user.name", "ab");
        assertEquals("N", ca.autenticarIntegrado());

        // Ordering by ID gives the attempts in call order.
        Vector log = BancoCA.consultar("SELECT CHAVE, SUCESSO, TIPO, METODO, MAQUINA FROM LOG_AUTENTICA WHERE SISTEMA = 'SISA' ORDER BY ID");
        assertEquals(Arrays.asList("ABC", "N", "USUARIO", "CHAVE", ca.NomeMaquina()), log.get(0));
        assertEquals(Arrays.asList("CHAVEDEMAISDE1", "N"), ((Vector) log.get(1)).subList(0, 2));
        assertEquals(Arrays.asList("ijkl", "S", "USUARIO", "CHAVE"), ((Vector) log.get(2)).subList(0, 4));
        assertEquals(Arrays.asList("EFGH", "S", "USUARIO", "INTEGRADO"), ((Vector) log.get(3)).subList(0, 4));
        assertEquals(Arrays.asList("AB", "N", "USUARIO", "INTEGRADO"), ((Vector) log.get(4)).subList(0, 4));
        assertEquals(5, log.size());
    }

    @Test
    public void usuarioExternoComSenhaDoCAEEsqueciSenha() throws Exception {
        Main ca = Main.createObjectSistema("SISA");
        // Three wrong cases give "N": a wrong password, another external user's password and an
        // internal key with an external password.
        assertEquals("N", ca.autenticarUsuarioCa("EXTERNO0001", "errada"));
        assertEquals("N", ca.autenticarUsuarioCa("EXTERNO0002", "Ext#2025"));
        assertEquals("N", ca.autenticarUsuarioCa("ABCD", "Ext#2026"));
        assertEquals("S", ca.autenticarUsuarioCa("EXTERNO0001", "Ext#2026"));
        assertEquals("EXTERNO0001", ca.CapturaUsuario());
        assertEquals("xavier@fornecedor.example", ca.EmailUsuario("externo0001"));

        // When the address does not match, only a message comes back and no e-mail is queued.
        assertEquals("O e-mail informado não é o do usuário.", ca.EsqueciSenhaEmail("EXTERNO0001", "outro@fornecedor.example"));
        assertEquals(0, contar("EMAIL_SAIDA"));
        assertEquals("Nova senha temporária enviada para xavier@fornecedor.example", ca.EsqueciSenha("EXTERNO0001"));
        Vector email = (Vector) BancoCA.consultar("SELECT DESTINATARIO, CORPO FROM EMAIL_SAIDA").get(0);
        assertEquals("xavier@fornecedor.example", email.get(0));
        // The greedy ".* " strips everything up to the last space, leaving the temporary password
        // as the last word of the body.
        String temporaria = email.get(1).toString().replaceAll(".* ", "");
        // After EsqueciSenha the old password fails and the temporary one works.
        assertEquals("N", ca.autenticarUsuarioCa("EXTERNO0001", "Ext#2026"));
        assertEquals("S", ca.autenticarUsuarioCa("EXTERNO0001", temporaria));
        // The address is compared without regard to case. A new temporary password makes the
        // previous one fail.
        assertEquals("Nova senha temporária enviada para xavier@fornecedor.example",
                ca.EsqueciSenhaEmail("EXTERNO0001", "XAVIER@fornecedor.example"));
        assertEquals("N", ca.autenticarUsuarioCa("EXTERNO0001", temporaria));
    }
}
