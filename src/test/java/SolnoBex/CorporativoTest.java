/*
 * Checks the corporate, e-mail and configuration queries of ModCorporativo and ModApoio against
 * known rows. One Main object, authenticated as ABCD in @BeforeClass, is shared by all tests,
 * together with its corp module. Results are Vectors of rows, so coluna reduces them to their
 * first column.
 */
package SolnoBex;

import static SolnoBex.BancoCA.coluna;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class CorporativoTest {

    private static Main ca;
    private static ModCorporativo corp;

    @BeforeClass
    public static void sessao() throws Exception {
        ca = Main.createObjectSistema("SISA");
        // corp is taken after authentication, because getCorp throws for an unauthenticated
        // session.
        ca.autenticarChave("ABCD");
        corp = ca.getCorp();
    }

    @Test
    public void dadosCorporativosDosUsuarios() throws Exception {
        // The key's case does not matter. The single row has five columns: key, name, e-mail,
        // registration number and unit path.
        assertEquals(Arrays.asList(Arrays.asList("EFGH", "Eduardo Fernandes", "eduardo.fernandes@empresa.example", "1002", "TIC/INFRA")),
                corp.DadosCorporativosUsuario("efgh"));
        // A key with no corporate data gives an empty Vector, not null.
        assertEquals(0, corp.DadosCorporativosUsuario("MNOP").size());
        Vector todos = (Vector) corp.DadosCorporativosUsuarioAll("EFGH").get(0);
        // The "All" variant adds columns after the first five. Here columns 5 to 9 run from a type
        // code to the manager's key and role.
        assertEquals(Arrays.asList("I", "SAP1002", "110", "ABCD", "COORDENADOR"), todos.subList(5, 10));
        // Keys are split on ';' and keys without data are dropped. Rows come ordered by key:
        // "EFGH;MNOP;ABCD;ZZZZ" gives ABCD, EFGH.
        assertEquals(Arrays.asList("ABCD", "EFGH"), coluna(corp.ConjuntoDadosCorporativosUsuarios("EFGH;MNOP;ABCD;ZZZZ")));
        // A space after ';' is tolerated, and each "All" row has 13 columns.
        assertEquals(13, ((Vector) corp.ConjuntoDadosCorporativosUsuariosAll("ABCD; QRST").get(1)).size());
        assertEquals(Arrays.asList("REDUC", "Refinaria Duque de Caxias"), corp.AtivoUsuario("QRST").get(0));
        assertEquals("S", corp.UsuaFuncionario("ABCD"));
        assertEquals("N", corp.UsuaFuncionario("IJKL"));
        assertEquals("S", corp.Verifica_Gerente("ABCD"));
        assertEquals("N", corp.Verifica_Gerente("EFGH"));
        assertEquals("S", corp.Verifica_Coordenador("EFGH"));
        assertEquals("N", corp.Verifica_Coordenador("ABCD"));
        assertEquals(Arrays.asList("EFGH", "IJKL"), coluna(corp.Subordinados_Gerente("ABCD")));
        // UsuarioMatricula accepts the number as an int or as a String.
        assertEquals(Arrays.asList("IJKL"), coluna(corp.UsuarioMatricula(1003)));
        assertEquals(Arrays.asList("QRST"), coluna(corp.UsuarioMatricula("1005")));
        assertEquals("QRST", corp.IdentificadorChave("SAP1005"));
    }

    @Test
    public void lotacoes() throws Exception {
        assertEquals(Arrays.asList("100", "200"), coluna(corp.LotacaoMaior()));
        // The second argument filters the child units of 100: "A" gives 110, "E" gives 120 and ""
        // gives both.
        assertEquals(Arrays.asList("110"), coluna(corp.LotacaoMenor("100", "A")));
        assertEquals(Arrays.asList("120"), coluna(corp.LotacaoMenor("100", "E")));
        assertEquals(Arrays.asList("110", "120"), coluna(corp.LotacaoMenor("100", "")));
        assertEquals(Arrays.asList("200", "210"), coluna(corp.LotacaoLike(null, "RH")));
        assertEquals(Arrays.asList("110"), coluna(corp.LotacaoLike("11", "TIC")));
        // With both arguments null, all six units are returned.
        assertEquals(6, corp.LotacaoLike(null, null).size());
        assertEquals(Arrays.asList("100", "110", "210"), coluna(corp.LotacoesSistema()));
        // UsuariosGerencia filters either by unit number or by unit path, with the other left
        // null.
        assertEquals(Arrays.asList("EXTERNO0001", "EXTERNO0002", "QRST"), coluna(corp.UsuariosGerencia(210, null)));
        assertEquals(Arrays.asList("EFGH"), coluna(corp.UsuariosGerencia(null, "TIC/INFRA")));
    }

    @Test
    public void gruposEConjuntos() throws Exception {
        assertEquals(Arrays.asList("ABCD", "QRST"), coluna(corp.DadosCorpGrupo("GESTORES")));
        // Each extra argument narrows the set: three members, then two, then one.
        assertEquals(Arrays.asList("ABCD", "EXTERNO0001", "QRST"), coluna(corp.DadosCorpConjunto("APROVADORES", null, null)));
        assertEquals(Arrays.asList("EXTERNO0001", "QRST"), coluna(corp.DadosCorpConjunto("APROVADORES", "CONSULTA", null)));
        assertEquals(Arrays.asList("QRST"), coluna(corp.DadosCorpConjunto("APROVADORES", "CONSULTA", "GESTORES")));
        assertEquals(Arrays.asList("ABCD", "EFGH", "EXTERNO0001", "EXTERNO0002", "QRST"), coluna(corp.DadosCorpUsuaSistema()));
    }

    @Test
    public void emailsVaoParaASaidaDoBanco() throws Exception {
        String saida = "SELECT DESTINATARIO, TITULO FROM EMAIL_SAIDA WHERE TITULO = ? ORDER BY DESTINATARIO";
        // Gives "S" and queues one e-mail for each key that has an address, here two of the three.
        // Gives "N" and queues nothing when no key matches.
        assertEquals("S", corp.EnviaEmailUsuarios("ABCD;MNOP;QRST", "Aviso", "Mensagem"));
        assertEquals(Arrays.asList("ana.costa@empresa.example", "quiteria.rocha@empresa.example"), coluna(BancoCA.consultar(saida, "Aviso")));
        assertEquals("N", corp.EnviaEmailUsuarios("ZZZZ", "Nada", "Mensagem"));
        assertEquals(0, BancoCA.consultar(saida, "Nada").size());
        // Two addresses in one call queue a single EMAIL_SAIDA row.
        assertEquals("E-mail enviado para a@x.example;b@x.example", corp.EnviaEmailCustomizado("a@x.example;b@x.example", "Html", "<b>oi</b>"));
        assertEquals(1, BancoCA.consultar(saida, "Html").size());
        // Returns the group members' keys and queues one e-mail per member.
        assertEquals(Arrays.asList("ABCD", "QRST"), coluna(corp.EmailGrupoUsuarios("GESTORES", "Grupo", "Corpo")));
        assertEquals(2, BancoCA.consultar(saida, "Grupo").size());
        // With "E", only one of the three APROVADORES members is mailed, and that row is returned
        // as key and e-mail.
        assertEquals(Arrays.asList(Arrays.asList("EXTERNO0001", "xavier@fornecedor.example")),
                corp.EmailConjuntoUsuarios("APROVADORES", null, null, "E", "Conjunto", "Corpo"));
        assertEquals(1, BancoCA.consultar(saida, "Conjunto").size());
    }

    @Test
    public void configuracoesDoBanco() throws Exception {
        // These settings come from the database through the session's ModApoio. The domain list
        // keeps its stored order. An unknown system throws with its name in quotes.
        ModApoio apoio = ca.getApoio();
        assertArrayEquals(new String[] {"localhost"}, apoio.getServidoresAD());
        assertArrayEquals(new String[] {"refinaria.example", "empresa.example"}, apoio.getDominiosAD());
        assertEquals("ldap://localhost:389", apoio.getUrlLDAP());
        assertEquals("CN=SVCCA,OU=Servicos,DC=empresa,DC=example", apoio.getJavaLoginAD());
        assertEquals("EMPRESA", apoio.getDominioLoginAD());
        assertEquals("SVCCA", apoio.getChaveLoginAD());
        assertEquals("SenhaServico#1", apoio.getSenhaLoginAD());
        assertEquals("SUDESTE", apoio.getRegiaoSistema("SISA"));
        SessaoTest.recusa(() -> apoio.getRegiaoSistema("NAOEXISTE"), "\"NAOEXISTE\" não foi encontrada");
    }
}
