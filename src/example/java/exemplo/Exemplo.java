package exemplo;

import java.util.Vector;

import SolnoBex.Main;

/**
 * Exemplo de um sistema cliente da API: abre a sessão do sistema, autentica o usuário pela chave
 * (ou, com senha, como usuário externo) e mostra os seus dados corporativos e o link do console.
 * Argumentos: sistema chave [senha].
 */
public class Exemplo {

    public static void main(String[] args) throws Exception {
        String sistema = args.length > 0 ? args[0] : "SISA";
        String chave = args.length > 1 ? args[1] : "ABCD";
        Main ca = Main.createObjectSistema(sistema);
        String autenticado = args.length > 2 ? ca.autenticarUsuarioCa(chave, args[2]) : ca.autenticarChave(chave);
        System.out.println("Usuário " + chave + " autenticado no sistema " + sistema + ": " + autenticado);
        if (!ca.Converter(autenticado)) {
            return;
        }
        Vector dados = ca.getCorp().DadosCorporativosUsuario(chave);
        System.out.println("Dados corporativos: " + dados);
        System.out.println("Link do Controle de Acesso: " + ca.LinkCA(""));
    }
}
