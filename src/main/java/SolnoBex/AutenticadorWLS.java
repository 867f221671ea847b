package SolnoBex;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

/**
 * Autenticação do Usuário no container JEE do servidor de aplicação (Servlet 3.0).
 */
public class AutenticadorWLS {
	
	/**
	 * Efetua o login do Usuário no container; false quando o container recusa chave e senha.
	 */
	public static boolean logon(HttpServletRequest request, String chave, String senha) {
		try {
			request.login(chave, senha);
			return true;
		} catch (ServletException e) {
			return false;
		}
	}
}
