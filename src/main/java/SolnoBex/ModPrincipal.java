/*
 * Runs SP_AMBIENTE_SIST_INST for the current system, the logged user and a given Instância, and
 * turns the returned REF CURSOR into a Vector of rows. The caller identity comes from the shared
 * Main object, and errors go to its exceptionHandler.
 */
package SolnoBex;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.util.Vector;

import oracle.jdbc.OracleTypes;

/**
 * Procedimentos de PKG_PRINC_01 usados pela API.
 */
public class ModPrincipal implements Serializable {
	
	private static final long serialVersionUID = 2211936017545913416L;
	private Main solnoBex;
	
	protected ModPrincipal(Main objCA) {
		this.solnoBex = objCA;
	}
	
	
	/**
	 * Retorna o Ambiente do Sistema na Instância informada; a primeira coluna é o Ambiente.
	 */
	public Vector AmbienteSistInst(String Instancia) throws Exception {
		
		ResultSet retornoBanco = null;
		Vector retorno = null;
		
		String[] descricaoMetodo = new String[2];
			   descricaoMetodo[0] = "AmbienteSistInst";
			   descricaoMetodo[1] = "Método que retorna o Ambiente do Sistema na Instância informada.";
		
		try {
			CallableStatement cstmt = solnoBex.getConexao().prepareCall("{call PKG_PRINC_01.SP_AMBIENTE_SIST_INST(?, ?, ?, ?, ?)}");
					cstmt.setString(1,solnoBex.getCodigoSistema());
					cstmt.setString(2,solnoBex.getUsuarioLogado());
					cstmt.setString(3,Instancia);
					cstmt.setString(4,"INTERFACE JAVA");
					// Output 5 is an Oracle REF CURSOR, read back as a ResultSet after execute.
					cstmt.registerOutParameter(5,OracleTypes.CURSOR);
					cstmt.execute();
			
			retornoBanco = (ResultSet)cstmt.getObject(5);
			// Util.parse makes one Vector of column values per row and closes the cursor, so an
			// instance with no match gives an empty Vector.
			retorno = Util.parse(retornoBanco);
			
			cstmt.close();
		}
		catch(Exception ex) {
			solnoBex.exceptionHandler(descricaoMetodo, ex);
		} finally {
			solnoBex.fecharConexaoCA();
		}
		
		// This is null only if the call failed and exceptionHandler returned without throwing.
		return retorno;
    }
}
