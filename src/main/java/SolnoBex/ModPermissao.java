/*
 * Asks the database function FUN_VALOR_SESSAO for a session identifier. The system code and logged
 * user come from the shared Main object, and failures go to its exceptionHandler.
 */
package SolnoBex;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Types;

/**
 * Funções de PKG_PERMISSAO usadas pela API.
 */
public class ModPermissao implements Serializable {
	
	private static final long serialVersionUID = -5170355786437617384L;
	private Main solnoBex;
	
	protected ModPermissao(Main objCA) {
		this.solnoBex = objCA;
	}
	
	
	/**
	 * Retorna um novo identificador de Sessão para o Usuário logado no Sistema.
	 */
	public String Valor_Sessao() throws Exception {
		
		String retorno = null;
		
		String[] descricaoMetodo = new String[2];
			   descricaoMetodo[0] = "Valor_Sessao";
			   descricaoMetodo[1] = "Método que retorna o valor da Sessão do Usuário no Controle de Acesso.";
		
		try {
			// In the "? = call" form, placeholder 1 is the function's return value and 2 to 4 are
			// its inputs.
			CallableStatement cstmt = solnoBex.getConexao().prepareCall("{? = call PKG_PERMISSAO.FUN_VALOR_SESSAO(?, ?, ?)}");
					cstmt.registerOutParameter(1,Types.VARCHAR);
					cstmt.setString(2,solnoBex.getCodigoSistema());
					cstmt.setString(3,solnoBex.getUsuarioLogado());
					cstmt.setString(4,"INTERFACE JAVA");
					cstmt.execute();
			
			// Read back as VARCHAR. retorno stays null if the call failed and exceptionHandler
			// returned without throwing.
			retorno = (String)cstmt.getObject(1);
			
			cstmt.close();
		}
		catch(Exception ex) {
			solnoBex.exceptionHandler(descricaoMetodo, ex);
		} finally {
			solnoBex.fecharConexaoCA();
		}
		
		return retorno;
    }
}
