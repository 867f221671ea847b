/*
 * Records one authentication attempt by calling the stored procedure SP_INCLUIR_LOG_AUTENTICA on
 * the connection from the shared Main object. The system code and machine name also come from
 * Main, and any failure goes to its exceptionHandler.
 */
package SolnoBex;

import java.io.Serializable;
import java.sql.CallableStatement;

/**
 * Procedimentos de PKG_ESTATISTICA usados pela API.
 */
public class ModEstatistica implements Serializable {
	
	private static final long serialVersionUID = 6069287351403366721L;
	private Main solnoBex;
	
	protected ModEstatistica(Main objCA) {
		this.solnoBex = objCA;
	}
	
	
	/**
	 * Registra no Controle de Acesso uma tentativa de autenticação, com sucesso ("S") ou falha ("N").
	 */
	public void IncluirLogAutentica(String ChaveUsuario, String Sucesso, String TipoAutenticacao, String MetodoAutenticacao, String Mensagem) throws Exception {
		
		// Passed with the exception to exceptionHandler: element 0 is the method name and element
		// 1 its description.
		String[] descricaoMetodo = new String[2];
			   descricaoMetodo[0] = "IncluirLogAutentica";
			   descricaoMetodo[1] = "Método que registra o Log de Autenticação no Controle de Acesso.";
		
		try {
			// The eight placeholders are bound in order: system code, key, success flag, type,
			// method, message, machine name and a fixed caller label.
			CallableStatement cstmt = solnoBex.getConexao().prepareCall("{call PKG_ESTATISTICA.SP_INCLUIR_LOG_AUTENTICA(?, ?, ?, ?, ?, ?, ?, ?)}");
					cstmt.setString(1,solnoBex.getCodigoSistema());
					cstmt.setString(2,ChaveUsuario);
					cstmt.setString(3,Sucesso);
					cstmt.setString(4,TipoAutenticacao);
					cstmt.setString(5,MetodoAutenticacao);
					cstmt.setString(6,Mensagem);
					cstmt.setString(7,solnoBex.getNomeMaquina());
					cstmt.setString(8,"INTERFACE JAVA");
					cstmt.execute();
			
			cstmt.close();
		}
		catch(Exception ex) {
			solnoBex.exceptionHandler(descricaoMetodo, ex);
		} finally {
			// Runs after success and after failure alike, so every call ends with fecharConexaoCA.
			solnoBex.fecharConexaoCA();
		}
    }
}
