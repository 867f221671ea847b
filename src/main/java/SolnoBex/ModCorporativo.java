/*
 * Wraps the stored procedures and functions of the PKG_CORP database package, one Java method
 * each, to look up corporate user data and org units and to send email. Every method takes the
 * connection, system code and logged-in user from the shared Main instance. It binds the system
 * code and user as the first two inputs, then its own arguments, then the fixed literal "INTERFACE
 * JAVA" as the last input, and executes. Procedures return an Oracle ref cursor, which Util.parse
 * turns into a Vector; functions return one string. Errors go to Main.exceptionHandler with a
 * name/description pair, and the public methods ask Main to close the connection in a finally
 * block.
 */
package SolnoBex;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.Vector;

import oracle.jdbc.OracleTypes;

/**
 * The only state is the Main reference, so each method reads the connection, system code and user
 * from Main at call time. Changing those on Main between two calls changes what the next call
 * sends.
 */
public class ModCorporativo implements Serializable {
	
	/**
	 * Fixed version id, so serialized instances stay compatible as long as this class's
	 * serializable shape is unchanged.
	 */
	private static final long serialVersionUID = -3348014269819756407L;
	/**
	 * Shared Main instance that supplies the connection, calling system code, logged-in user,
	 * error handling and connection closing. Every method depends on it being non-null.
	 */
	private Main solnoBex;
	
	/**
	 * Protected, so only code in the SolnoBex package or a subclass can build this wrapper.
	 * Passing null makes every later call throw NullPointerException, because the catch and
	 * finally blocks also call through this reference.
	 */
	protected ModCorporativo(Main objCA) {
		this.solnoBex = objCA;
	}

	
	public Vector DadosCorporativosUsuario(String ChaveUsuario) throws Exception {
		
		ResultSet retornoBanco = null;
		// Stays null if the call fails and exceptionHandler returns instead of throwing, so
		// callers must be ready for a null Vector.
		Vector retorno = null;
		
		// Method name and readable description handed to exceptionHandler so an error can be
		// reported against this method. The array is built before the try so the catch block can
		// use it.
		String[] descricaoMetodo = new String[2];
			   descricaoMetodo[0] = "DadosCorporativosUsuario";
			   descricaoMetodo[1] = "Método que retorna o Dados Corporativos do Usuário";
		
		try {
			// JDBC escape syntax for a procedure call with five placeholders: positions 1 to 4 are
			// inputs and 5 is the output cursor. The set and register calls below must keep this
			// numbering.
			CallableStatement cstmt = solnoBex.getConexao().prepareCall("{call PKG_CORP.SP_USUA_DADOS_CORP(?, ?, ?, ?, ?)}");
					// System code and logged-in user come from Main, not from the caller, and are
					// the first two inputs of every call in this class.
					cstmt.setString(1,solnoBex.getCodigoSistema());
					cstmt.setString(2,solnoBex.getUsuarioLogado());
					cstmt.setString(3,ChaveUsuario);
					// Fixed literal sent as the last input of every call in this class.
					cstmt.setString(4,"INTERFACE JAVA");
					// The OUT parameter must be registered before execute. OracleTypes.CURSOR lets
					// the driver return the procedure's ref cursor as a ResultSet.
					cstmt.registerOutParameter(5,OracleTypes.CURSOR);
					cstmt.execute();
			    
		    // getObject on a cursor OUT parameter yields a ResultSet. It is read while the
		    // statement is still open, because closing a statement closes the result sets it
		    // produced.
		    retornoBanco = (ResultSet)cstmt.getObject(5);
		    // Util.parse copies the rows into the Vector returned to the caller, so the data
		    // outlives the statement and connection closed below.
		    retorno = Util.parse(retornoBanco);
		    
		    // Reached only on success; an exception skips this line and goes straight to the
		    // catch.
		    cstmt.close();
		}
		catch(Exception ex) {
			// The exception is not rethrown here. Whether the caller sees it depends on
			// exceptionHandler; otherwise the method returns null.
			solnoBex.exceptionHandler(descricaoMetodo, ex);
		} finally {
			// Runs after success and failure alike, so Main is asked to close the connection after
			// every call.
			solnoBex.fecharConexaoCA();
		}
		
		return retorno;
    }
	
	
	/**
	 * Calls a stored function, not a procedure. The "? =" return slot takes position 1, so each
	 * input sits one place later than in the cursor methods: the key goes to 4 and the literal to
	 * 5.
	 */
	public String UsuaFuncionario(String ChaveUsuario) throws Exception {
		
		String retorno = null;
		
		String[] descricaoMetodo = new String[2];
			   descricaoMetodo[0] = "UsuaFuncionario";
			   descricaoMetodo[1] = "Método que retorna se o Usuário é Funcionário da Acme Energia.";
		
		
		try {
			CallableStatement cstmt = solnoBex.getConexao().prepareCall("{? = call PKG_CORP.FUN_USUA_FUNCIONARIO(?, ?, ?, ?)}");
					// The result is registered as CHAR and read back with getObject. The unchecked
					// cast to String below would raise ClassCastException inside the try if the
					// driver returned another type.
					cstmt.registerOutParameter(1,Types.CHAR);
					cstmt.setString(2,solnoBex.getCodigoSistema());
					cstmt.setString(3,solnoBex.getUsuarioLogado());
					cstmt.setString(4,ChaveUsuario);
					cstmt.setString(5,"INTERFACE JAVA");
					cstmt.execute();
			
			// The function's value is returned as is. Its meaning is set by the database function,
			// and getObject gives null when the function yields SQL NULL.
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

	
	/**
	 * Same flow as DadosCorporativosUsuario and differs only in the procedure called, which its
	 * description says returns every field from the user source.
	 */
	public Vector DadosCorporativosUsuarioAll(String ChaveUsuario) throws Exception {
		
		ResultSet retornoBanco = null;
		Vector retorno = null;
		
		String[] descricaoMetodo = new String[2];
			   descricaoMetodo[0] = "DadosCorporativosUsuarioAll";
			   descricaoMetodo[1] = "Método que retorna o Dados Corporativos do Usuário, com todos os dados da fonte de Usuários.";
		
		try {
			CallableStatement cstmt = solnoBex.getConexao().prepareCall("{call PKG_CORP.SP_USUA_DADOS_CORP_ALL(?, ?, ?, ?, ?)}");
					cstmt.setString(1,solnoBex.getCodigoSistema());
					cstmt.setString(2,solnoBex.getUsuarioLogado());
					cstmt.setString(3,ChaveUsuario);
					cstmt.setString(4,"INTERFACE JAVA");
					cstmt.registerOutParameter(5,OracleTypes.CURSOR);
					cstmt.execute();
			
			retornoBanco = (ResultSet)cstmt.getObject(5);
			retorno = Util.parse(retornoBanco);
			
			cstmt.close();
		}
		catch(Exception ex) {
			solnoBex.exceptionHandler(descricaoMetodo, ex);
		} finally {
			solnoBex.fecharConexaoCA();
		}
		
		return retorno;
    }

	
	/**
	 * Takes many keys in one string separated by ';', for example "ABC1;DEF2;GHI3", passed through
	 * unchanged. Nothing here splits, trims or counts the keys, so the 510-key limit in the
	 * description is left to the database.
	 */
	public Vector ConjuntoDadosCorporativosUsuarios(String ConjuntoChaves) throws Exception {
		
		ResultSet retornoBanco = null;
		Vector retorno = null;
		
		String[] descricaoMetodo = new String[2];
			     descricaoMetodo[0] = "ConjuntoDadosCorporativosUsuarios";
			     descricaoMetodo[1] = "Método que retorna os Dados Corporativos do Conjunto de Chaves de Usuários informada. "+
			     					  "Cada Chave informada deve ser separada pelo caracter \";\". "+
			     					  "A quantidade máxima de chaves que podem ser informadas não poderá passar de 510 (limitação do tipo VARCHAR2 do Oracle).";
		
		try {
			CallableStatement cstmt = solnoBex.getConexao().prepareCall("{call PKG_CORP.SP_CONJ_USUA_DADOS_CORP(?, ?, ?, ?, ?)}");
					cstmt.setString(1,solnoBex.getCodigoSistema());
					cstmt.setString(2,solnoBex.getUsuarioLogado());
					cstmt.setString(3,ConjuntoChaves);
					cstmt.setString(4,"INTERFACE JAVA");
					cstmt.registerOutParameter(5,OracleTypes.CURSOR);
					cstmt.execute();
			
			retornoBanco = (ResultSet)cstmt.getObject(5);
			retorno = Util.parse(retornoBanco);
			
			cstmt.close();
		}
		catch(Exception ex) {
			solnoBex.exceptionHandler(descricaoMetodo, ex);
		} finally {
			solnoBex.fecharConexaoCA();
		}
		
		return retorno;
    }

	
	/**
	 * Set version of DadosCorporativosUsuarioAll: the ';'-separated key string goes unchanged into
	 * input 3, with the cursor at 5.
	 */
	public Vector ConjuntoDadosCorporativosUsuariosAll(String ConjuntoChavesUsuarios) throws Exception {
		
		ResultSet retornoBanco = null;
		Vector retorno = null;
		
		String[] descricaoMetodo = new String[2];
			     descricaoMetodo[0] = "ConjuntoDadosCorporativosUsuariosAll";
			     descricaoMetodo[1] = "Método que retorna os Dados Corporativos do Conjunto de Chaves de Usuários informada, com todos os dados da fonte de Usuários. "+
			     					  "Cada Chave informada deve ser separada pelo caracter \";\".";
		
		try {
			CallableStatement cstmt = solnoBex.getConexao().prepareCall("{call PKG_CORP.SP_CONJ_USUA_DADOS_CORP_ALL(?, ?, ?, ?, ?)}");
					cstmt.setString(1,solnoBex.getCodigoSistema());
					cstmt.setString(2,solnoBex.getUsuarioLogado());
					cstmt.setString(3,ConjuntoChavesUsuarios);
					cstmt.setString(4,"INTERFACE JAVA");
					cstmt.registerOutParameter(5,OracleTypes.CURSOR);
					cstmt.execute();
			
			retornoBanco = (ResultSet)cstmt.getObject(5);
			retorno = Util.parse(retornoBanco);
			
			cstmt.close();
		}
		catch(Exception ex) {
			solnoBex.exceptionHandler(descricaoMetodo, ex);
		} finally {
			solnoBex.fecharConexaoCA();
		}
		
		return retorno;
    }

	
	/**
	 * Binds the same way as the other single-key cursor methods: key at 3, literal at 4, cursor at
	 * 5. The rows describe the unit the user is assigned to.
	 */
	public Vector AtivoUsuario(String ChaveUsuario) throws Exception {
		
		ResultSet retornoBanco = null;
		Vector retorno = null;
		
		String[] descricaoMetodo = new String[2];
			     descricaoMetodo[0] = "AtivoUsuario";
			     descricaoMetodo[1] = "Método que retorna o Ativo que o Usuário sem encontra lotado.";
		
		try {
			CallableStatement cstmt = solnoBex.getConexao().prepareCall("{call PKG_CORP.SP_ATIVO_USUARIO(?, ?, ?, ?, ?)}");
					cstmt.setString(1,solnoBex.getCodigoSistema());
					cstmt.setString(2,solnoBex.getUsuarioLogado());
					cstmt.setString(3,ChaveUsuario);
					cstmt.setString(4,"INTERFACE JAVA");
					cstmt.registerOutParameter(5,OracleTypes.CURSOR);
					cstmt.execute();
			
			retornoBanco = (ResultSet)cstmt.getObject(5);
			retorno = Util.parse(retornoBanco);
			
			cstmt.close();
		}
		catch(Exception ex) {
			solnoBex.exceptionHandler(descricaoMetodo, ex);
		} finally {
			solnoBex.fecharConexaoCA();
		}
		
		return retorno;
    }

	
	/**
	 * Function call that returns a CHAR answer for the given key. How yes and no are encoded is
	 * set by the database function, and the value is returned unchanged.
	 */
	public String Verifica_Gerente(String ChaveUsuario) throws Exception {
		
		String retorno = null;
		
		String[] descricaoMetodo = new String[2];
			     descricaoMetodo[0] = "Verifica_Gerente";
			     descricaoMetodo[1] = "Método que retorna que se o Usuário é gerente ou não.";
		
		try {
			CallableStatement cstmt = solnoBex.getConexao().prepareCall("{? = call PKG_CORP.FUN_VERIF_USUA_GERENTE(?, ?, ?, ?)}");
					cstmt.registerOutParameter(1,Types.CHAR);
					cstmt.setString(2,solnoBex.getCodigoSistema());
					cstmt.setString(3,solnoBex.getUsuarioLogado());
					cstmt.setString(4,ChaveUsuario);
					cstmt.setString(5,"INTERFACE JAVA");
					cstmt.execute();
					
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

	
	/**
	 * Passes the manager's key as input 3. The cursor rows, parsed into the Vector, list the users
	 * under that manager.
	 */
	public Vector Subordinados_Gerente(String ChaveUsuario) throws Exception {
		
		ResultSet retornoBanco = null;
		Vector retorno = null;
		
		String[] descricaoMetodo = new String[2];
			     descricaoMetodo[0] = "Subordinados_Gerente";
			     descricaoMetodo[1] = "Método que retorna os Usuários subordinados ao gerente informado.";
		
		try {
			CallableStatement cstmt = solnoBex.getConexao().prepareCall("{call PKG_CORP.SP_SUBORDINADOS_GERENTE(?, ?, ?, ?, ?)}");
					cstmt.setString(1,solnoBex.getCodigoSistema());
					cstmt.setString(2,solnoBex.getUsuarioLogado());
					cstmt.setString(3,ChaveUsuario);
					cstmt.setString(4,"INTERFACE JAVA");
					cstmt.registerOutParameter(5,OracleTypes.CURSOR);
					cstmt.execute();
					
			retornoBanco = (ResultSet)cstmt.getObject(5);
			retorno = Util.parse(retornoBanco);
			
			cstmt.close();
		}
		catch(Exception ex) {
			solnoBex.exceptionHandler(descricaoMetodo, ex);
		} finally {
			solnoBex.fecharConexaoCA();
		}
		
		return retorno;
    }
	
	
	/**
	 * Sending is done by the database function. The key list, title and message are passed
	 * verbatim, and the CHAR result is the function's reply string.
	 */
	public String EnviaEmailUsuarios(String ConjuntoChaves, String Titulo, String Mensagem) throws Exception {
		
		String retorno = null;
		
		String[] descricaoMetodo = new String[2];
			     descricaoMetodo[0] = "EnviaEmailUsuarios";
			     descricaoMetodo[1] = "Método que envia emails aos Usuários listados. O Sistema consumidor desse email determina os Usuários, o Título e a Mensagem do email a ser enviado.";
		
		try {
			// Seven placeholders: the return slot plus six inputs. The key list goes to 4, the
			// title to 5, the message to 6 and the literal to 7.
			CallableStatement cstmt = solnoBex.getConexao().prepareCall("{? = call PKG_CORP.FUN_ENVIA_EMAIL_USUARIOS(?, ?, ?, ?, ?, ?)}");
					cstmt.registerOutParameter(1,Types.CHAR);
					cstmt.setString(2,solnoBex.getCodigoSistema());
					cstmt.setString(3,solnoBex.getUsuarioLogado());
					cstmt.setString(4,ConjuntoChaves);
					cstmt.setString(5,Titulo);
					cstmt.setString(6,Mensagem);
					cstmt.setString(7,"INTERFACE JAVA");
					cstmt.execute();
			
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

	
	/**
	 * Same layout as Verifica_Gerente, calling the coordinator function instead. The CHAR answer
	 * is returned unchanged.
	 */
	public String Verifica_Coordenador(String ChaveUsuario) throws Exception {
		
		String retorno = null;
		
		String[] descricaoMetodo = new String[2];
			     descricaoMetodo[0] = "Verifica_Coordenador";
			     descricaoMetodo[1] = "Método que retorna que se o Usuário é Coordenador ou não.";
		
		try {
			CallableStatement cstmt = solnoBex.getConexao().prepareCall("{? = call PKG_CORP.FUN_VERIF_USUA_COORDENADOR(?, ?, ?, ?)}");
					cstmt.registerOutParameter(1,Types.CHAR);
					cstmt.setString(2,solnoBex.getCodigoSistema());
					cstmt.setString(3,solnoBex.getUsuarioLogado());
					cstmt.setString(4,ChaveUsuario);
					cstmt.setString(5,"INTERFACE JAVA");
					cstmt.execute();
			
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

	
	/**
	 * The registration number is an Object bound with setObject, so the driver chooses the SQL
	 * type from the Java type passed, such as a number or a string.
	 */
	public Vector UsuarioMatricula(Object MatriculaUsuario) throws Exception {
		
		ResultSet retornoBanco = null;
		Vector retorno = null;
		
		String[] descricaoMetodo = new String[2];
			     descricaoMetodo[0] = "UsuarioMatricula";
			     descricaoMetodo[1] = "Método que retorna os dados de um usuário interno pela matrícula.";
		
		try {
			CallableStatement cstmt = solnoBex.getConexao().prepareCall("{call PKG_CORP.SP_USUARIO_MATRICULA(?, ?, ?, ?, ?)}");
					cstmt.setString(1,solnoBex.getCodigoSistema());
					cstmt.setString(2,solnoBex.getUsuarioLogado());
					cstmt.setObject(3,MatriculaUsuario);
					cstmt.setString(4,"INTERFACE JAVA");
					cstmt.registerOutParameter(5,OracleTypes.CURSOR);
					cstmt.execute();
			
			retornoBanco = (ResultSet)cstmt.getObject(5);
			retorno = Util.parse(retornoBanco);
			
			cstmt.close();
		}
		catch(Exception ex) {
			solnoBex.exceptionHandler(descricaoMetodo, ex);
		} finally {
			solnoBex.fecharConexaoCA();
		}
		
		return retorno;
    }

	
	/**
	 * Turns an SAP identifier into a user key. The result is registered as VARCHAR, unlike the
	 * CHAR used by the yes/no functions.
	 */
	public String IdentificadorChave(String IdentificadorSAP) throws Exception {
		
		String retorno = null;
		
		String[] descricaoMetodo = new String[2];
			   descricaoMetodo[0] = "IdentificadorChave";
			   descricaoMetodo[1] = "Método que retorna o Chave do Usuário a partir do Identificador do SAP informado.";
		
		try {
			CallableStatement cstmt = solnoBex.getConexao().prepareCall("{? = call PKG_CORP.FUN_IDENTIFICADOR_CHAVE(?, ?, ?, ?)}");
					cstmt.registerOutParameter(1,Types.VARCHAR);
					cstmt.setString(2,solnoBex.getCodigoSistema());
					cstmt.setString(3,solnoBex.getUsuarioLogado());
					cstmt.setString(4,IdentificadorSAP);
					cstmt.setString(5,"INTERFACE JAVA");
					cstmt.execute();
					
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

	
	/**
	 * Two filter inputs raise the placeholder count to six, so the cursor is registered and read
	 * at 6. The filters are passed as given, and any pattern matching is done by the procedure.
	 */
	public Vector LotacaoLike(String CodigoLotacao, String SiglaAtivo) throws Exception {
		
		ResultSet retornoBanco = null;
		Vector retorno = null;
		
		String[] descricaoMetodo = new String[2];
			   descricaoMetodo[0] = "LotacaoLike";
			   descricaoMetodo[1] = "Método que retorna todos os dados das Lotações, podendo ser realizado um filtro por Código e Sigla, por Like.";
		
		try {
			CallableStatement cstmt = solnoBex.getConexao().prepareCall("{call PKG_CORP.SP_LOTACAO_LIKE(?, ?, ?, ?, ?, ?)}");
					cstmt.setString(1,solnoBex.getCodigoSistema());
					cstmt.setString(2,solnoBex.getUsuarioLogado());
					cstmt.setString(3,CodigoLotacao);
					cstmt.setString(4,SiglaAtivo);
					cstmt.setString(5,"INTERFACE JAVA");
					cstmt.registerOutParameter(6,OracleTypes.CURSOR);
					cstmt.execute();
					
			retornoBanco = (ResultSet)cstmt.getObject(6);
			retorno = Util.parse(retornoBanco);
			
			cstmt.close();
		}
		catch(Exception ex) {
			solnoBex.exceptionHandler(descricaoMetodo, ex);
		} finally {
			solnoBex.fecharConexaoCA();
		}
		
		return retorno;
    }

	
	// Retorna alguns Dados Corporativos do Usuário, considerando também Usuários Inativos na Fonte Corporativa de Usuários.
	private Vector DadosCorporativosUsuarioFull(String ChaveUsuario) throws Exception {
		
		ResultSet retornoBanco = null;
		Vector retorno = null;
		
		String[] descricaoMetodo = new String[2];
			   descricaoMetodo[0] = "DadosCorporativosUsuarioFull";
			   descricaoMetodo[1] = "Método que retorna alguns Dados Corporativos do Usuário. Considera Usuários Inativos na Fonte Corporativa de Usuários.";
		
		try {
			// Calls the FULL procedure, which its description says also covers inactive users. The
			// binding is exactly as in DadosCorporativosUsuario.
			CallableStatement cstmt = solnoBex.getConexao().prepareCall("{call PKG_CORP.SP_USUA_DADOS_CORP_FULL(?, ?, ?, ?, ?)}");
					cstmt.setString(1,solnoBex.getCodigoSistema());
					cstmt.setString(2,solnoBex.getUsuarioLogado());
					cstmt.setString(3,ChaveUsuario);
					cstmt.setString(4,"INTERFACE JAVA");
					cstmt.registerOutParameter(5,OracleTypes.CURSOR);
					cstmt.execute();
			
			retornoBanco = (ResultSet)cstmt.getObject(5);
			retorno = Util.parse(retornoBanco);
			
			cstmt.close();
			// Here the connection close is inside the try, not in a finally, so it runs only after
			// a successful call. On an exception the catch runs and this method does not ask Main
			// to close.
			solnoBex.fecharConexaoCA();
		} catch(Exception ex) {
			solnoBex.exceptionHandler(descricaoMetodo, ex);
		}
		
		return retorno;
   }
	
	
	// Retorna todos os Dados Corporativos do Usuário, considerando também Usuários Inativos na Fonte Corporativa de Usuários.
	private Vector DadosCorporativosUsuarioAllFull(String ChaveUsuario) throws Exception {
		
		ResultSet retornoBanco = null;
		Vector retorno = null;
		
		String[] descricaoMetodo = new String[2];
			   descricaoMetodo[0] = "DadosCorporativosUsuarioAllFull";
			   descricaoMetodo[1] = "Método que retorna os Dados Corporativos do Usuário, com todos os dados da fonte de Usuários. Considera Usuários Inativos na Fonte Corporativa de Usuários.";
		
		try {
			// The ALL_FULL procedure combines every field from the user source with inactive
			// users. The binding matches the other single-key cursor methods.
			CallableStatement cstmt = solnoBex.getConexao().prepareCall("{call PKG_CORP.SP_USUA_DADOS_CORP_ALL_FULL(?, ?, ?, ?, ?)}");
					cstmt.setString(1,solnoBex.getCodigoSistema());
					cstmt.setString(2,solnoBex.getUsuarioLogado());
					cstmt.setString(3,ChaveUsuario);
					cstmt.setString(4,"INTERFACE JAVA");
					cstmt.registerOutParameter(5,OracleTypes.CURSOR);
					cstmt.execute();
			
			retornoBanco = (ResultSet)cstmt.getObject(5);
			retorno = Util.parse(retornoBanco);
			
			cstmt.close();
			// As in DadosCorporativosUsuarioFull, the close runs only when every step above
			// succeeds.
			solnoBex.fecharConexaoCA();
		}
		catch(Exception ex) {
			solnoBex.exceptionHandler(descricaoMetodo, ex);
		}
		
		return retorno;
    }
	
	
	// Envia um email customizado com título e corpo da mensagem em formato HTML para os destinatários informados.
	public String EnviaEmailCustomizado(String Destinatarios, String Titulo, String Mensagem) throws Exception {
		
		String retorno = null;
		
		String[] descricaoMetodo = new String[2];
			     descricaoMetodo[0] = "EnviaEmailCustomizado";
			     descricaoMetodo[1] = "Método que envia emails aos Usuários informados. O Sistema consumidor desse método determina os Usuários, o Título e a Mensagem (em formato HTML) do email a ser enviado.";
		
		try {
			CallableStatement cstmt = solnoBex.getConexao().prepareCall("{? = call PKG_CORP.FUN_ENVIA_EMAIL_CUSTOMIZADO(?, ?, ?, ?, ?, ?)}");
					// The reply is registered as VARCHAR at slot 1. Recipients, title and HTML
					// body go to inputs 4 to 6, and the literal to 7.
					cstmt.registerOutParameter(1,Types.VARCHAR);
					cstmt.setString(2,solnoBex.getCodigoSistema());
					cstmt.setString(3,solnoBex.getUsuarioLogado());
					// Recipients travel as one string whose format is whatever the database
					// function parses; nothing is validated here.
					cstmt.setString(4,Destinatarios);
					cstmt.setString(5,Titulo);
					cstmt.setString(6,Mensagem);
					cstmt.setString(7,"INTERFACE JAVA");
					cstmt.execute();
			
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

	
	// Retorna todos os Órgãos Maiores ativos das Unidades
	public Vector LotacaoMaior() throws Exception {
		
		ResultSet retornoBanco = null;
		Vector retorno = null;
		
		String[] descricaoMetodo = new String[2];
			   descricaoMetodo[0] = "LotacaoMaior";
			   descricaoMetodo[1] = "Método que retorna a lista de Órgãos Maiores ativos das Unidades da Acme Energia.";
		
		try {
			// Takes no caller input, so there are only four placeholders: system code, user,
			// literal, and the cursor at 4.
			CallableStatement cstmt = solnoBex.getConexao().prepareCall("{call PKG_CORP.SP_GERENCIA_MAIOR(?, ?, ?, ?)}");
					cstmt.setString(1,solnoBex.getCodigoSistema());
					cstmt.setString(2,solnoBex.getUsuarioLogado());
					cstmt.setString(3,"INTERFACE JAVA");
					cstmt.registerOutParameter(4,OracleTypes.CURSOR);
					cstmt.execute();
					
			// Reads position 4 to match the registration above. This index must change whenever
			// the placeholder count changes.
			retornoBanco = (ResultSet)cstmt.getObject(4);
			retorno = Util.parse(retornoBanco);
			
			cstmt.close();
		}
		catch(Exception ex) {
			solnoBex.exceptionHandler(descricaoMetodo, ex);
		} finally {
			solnoBex.fecharConexaoCA();
		}
		
		return retorno;
    }
	
	
	// Retorna a lista de Lotações filhas do Órgão Maior Informado, podendo ser filtrado pelo Status do Órgão Menor, sendo: (A - Ativo; E - Extinto) ou vazio para todos.
	public Vector LotacaoMenor(String CodigoGerenciaMaior, String StatusGerenciaMenor) throws Exception {
		
		ResultSet retornoBanco = null;
		Vector retorno = null;
		
		String[] descricaoMetodo = new String[2];
			   descricaoMetodo[0] = "LotacaoMenor";
			   descricaoMetodo[1] = "Método que retorna a lista de Lotações filhas do Órgão Maior Informado, podendo ser filtrado pelo Status do Órgão Menor, sendo: (A - Ativo; E - Extinto) ou vazio para todos.";
		
		try {
			CallableStatement cstmt = solnoBex.getConexao().prepareCall("{call PKG_CORP.SP_GERENCIA_MENOR(?, ?, ?, ?, ?, ?)}");
					cstmt.setString(1,solnoBex.getCodigoSistema());
					cstmt.setString(2,solnoBex.getUsuarioLogado());
					cstmt.setString(3,CodigoGerenciaMaior);
					// Status filter per the description: 'A' active, 'E' extinct, or empty for
					// all. The value is not checked here. Oracle treats an empty string as NULL,
					// which is how "all" reaches the procedure.
					cstmt.setString(4,StatusGerenciaMenor);
					cstmt.setString(5,"INTERFACE JAVA");
					cstmt.registerOutParameter(6,OracleTypes.CURSOR);
					cstmt.execute();
					
			retornoBanco = (ResultSet)cstmt.getObject(6);
			retorno = Util.parse(retornoBanco);
			
			cstmt.close();
		}
		catch(Exception ex) {
			solnoBex.exceptionHandler(descricaoMetodo, ex);
		} finally {
			solnoBex.fecharConexaoCA();
		}
		
		return retorno;
    }
	
	
	/**
	 * The group code is bound as a String here, while other methods take group codes as Object.
	 * The procedure receives whatever text is passed.
	 */
	public Vector DadosCorpGrupo(String CodigoGrupo) throws Exception {
		
		ResultSet retornoBanco = null;
		Vector retorno = null;
		
		String[] descricaoMetodo = new String[2];
			   descricaoMetodo[0] = "DadosCorpGrupo";
			   descricaoMetodo[1] = "Método que retorna os Dados Corporativos de Usuários de um determinado Grupo de Usuários.";
		
		try {
			CallableStatement cstmt = solnoBex.getConexao().prepareCall("{call PKG_CORP.SP_DADOS_CORP_GRUPO(?, ?, ?, ?, ?)}");
					cstmt.setString(1,solnoBex.getCodigoSistema());
					cstmt.setString(2,solnoBex.getUsuarioLogado());
					cstmt.setString(3,CodigoGrupo);
					cstmt.setString(4,"INTERFACE JAVA");
					cstmt.registerOutParameter(5,OracleTypes.CURSOR);
					cstmt.execute();
			
			retornoBanco = (ResultSet)cstmt.getObject(5);
			retorno = Util.parse(retornoBanco);
			
			cstmt.close();
		}
		catch(Exception ex) {
			solnoBex.exceptionHandler(descricaoMetodo, ex);
		} finally {
			solnoBex.fecharConexaoCA();
		}
		
		return retorno;
    }
	
	
	/**
	 * Profile and group are Object parameters bound with setObject, so callers may pass numbers or
	 * strings without conversion. Seven placeholders put the cursor at 7.
	 */
	public Vector DadosCorpConjunto(String NomeConjuntoUsuarios, Object CodigoPerfil, Object CodigoGrupo) throws Exception {
		
		ResultSet retornoBanco = null;
		Vector retorno = null;
		
		String[] descricaoMetodo = new String[2];
			   descricaoMetodo[0] = "DadosCorpConjunto";
			   descricaoMetodo[1] = "Método que retorna os Dados Corporativos de Usuários de um determinado Conjunto de Usuários.";
		
		try {
			CallableStatement cstmt = solnoBex.getConexao().prepareCall("{call PKG_CORP.SP_DADOS_CORP_CONJ(?, ?, ?, ?, ?, ?, ?)}");
					cstmt.setString(1,solnoBex.getCodigoSistema());
					cstmt.setString(2,solnoBex.getUsuarioLogado());
					cstmt.setString(3,NomeConjuntoUsuarios);
					cstmt.setObject(4,CodigoPerfil);
					cstmt.setObject(5,CodigoGrupo);
					cstmt.setString(6,"INTERFACE JAVA");
					cstmt.registerOutParameter(7,OracleTypes.CURSOR);
					cstmt.execute();
			
			retornoBanco = (ResultSet)cstmt.getObject(7);
			retorno = Util.parse(retornoBanco);
			
			cstmt.close();
		}
		catch(Exception ex) {
			solnoBex.exceptionHandler(descricaoMetodo, ex);
		} finally {
			solnoBex.fecharConexaoCA();
		}
		
		return retorno;
    }
	
	
	/**
	 * Sends email through a procedure rather than a function, so the outcome comes back as cursor
	 * rows in a Vector instead of a single status string.
	 */
	public Vector EmailGrupoUsuarios(String CodigoGrupo, String TituloMsg, String CorpoMsg) throws Exception {
		
		ResultSet retornoBanco = null;
		Vector retorno = null;
		
		String[] descricaoMetodo = new String[2];
			   descricaoMetodo[0] = "EmailGrupoUsuarios";
			   descricaoMetodo[1] = "Método que envia email aos USuários de um determinado Grupo de Usuários.";
		
		try {
			CallableStatement cstmt = solnoBex.getConexao().prepareCall("{call PKG_CORP.SP_EMAIL_GRUPO_USUARIO(?, ?, ?, ?, ?, ?, ?)}");
					cstmt.setString(1,solnoBex.getCodigoSistema());
					cstmt.setString(2,solnoBex.getUsuarioLogado());
					cstmt.setString(3,CodigoGrupo);
					cstmt.setString(4,TituloMsg);
					cstmt.setString(5,CorpoMsg);
					cstmt.setString(6,"INTERFACE JAVA");
					cstmt.registerOutParameter(7,OracleTypes.CURSOR);
					cstmt.execute();
			
			retornoBanco = (ResultSet)cstmt.getObject(7);
			retorno = Util.parse(retornoBanco);
			
			cstmt.close();
		}
		catch(Exception ex) {
			solnoBex.exceptionHandler(descricaoMetodo, ex);
		} finally {
			solnoBex.fecharConexaoCA();
		}
		
		return retorno;
    }
	
	
	/**
	 * The widest call in the class: ten placeholders, inputs 1 to 9 and the cursor at 10.
	 * Inserting an input means renumbering every later set call and the getObject index.
	 */
	public Vector EmailConjuntoUsuarios(String ConjuntoUsuarios, Object CodigoPerfil, Object CodigoGrupo, Object TipoUsuario, String TituloMsg, String CorpoMsg) throws Exception {
		
		ResultSet retornoBanco = null;
		Vector retorno = null;
		
		String[] descricaoMetodo = new String[2];
			   descricaoMetodo[0] = "EmailConjuntoUsuarios";
			   descricaoMetodo[1] = "Método que envia email aos USuários de um determinado Conjunto de Usuários.";
		
		try {
			CallableStatement cstmt = solnoBex.getConexao().prepareCall("{call PKG_CORP.SP_EMAIL_CONJ_USUARIO(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
					cstmt.setString(1,solnoBex.getCodigoSistema());
					cstmt.setString(2,solnoBex.getUsuarioLogado());
					cstmt.setString(3,ConjuntoUsuarios);
					cstmt.setObject(4,CodigoPerfil);
					cstmt.setObject(5,CodigoGrupo);
					cstmt.setObject(6,TipoUsuario);
					cstmt.setString(7,TituloMsg);
					cstmt.setString(8,CorpoMsg);
					cstmt.setString(9,"INTERFACE JAVA");
					cstmt.registerOutParameter(10,OracleTypes.CURSOR);
					cstmt.execute();
			
			retornoBanco = (ResultSet)cstmt.getObject(10);
			retorno = Util.parse(retornoBanco);
			
			cstmt.close();
		}
		catch(Exception ex) {
			solnoBex.exceptionHandler(descricaoMetodo, ex);
		} finally {
			solnoBex.fecharConexaoCA();
		}
		
		return retorno;
    }
	
	
	/**
	 * Code and acronym are both Object and bound with setObject, so either can be given in its own
	 * Java type. The cursor is read at position 6.
	 */
	public Vector UsuariosGerencia(Object CodigoGerencia, Object SiglaGerencia) throws Exception {
		
		ResultSet retornoBanco = null;
		Vector retorno = null;
		
		String[] descricaoMetodo = new String[2];
			   descricaoMetodo[0] = "UsuariosGerencia";
			   descricaoMetodo[1] = "Método que retorna quais Usuários de uma determinada Gerência ou Sigla, que utilizam o Sistema.";
		try {
			CallableStatement cstmt = solnoBex.getConexao().prepareCall("{call PKG_CORP.SP_USUA_GERENCIA(?, ?, ?, ?, ?, ?)}");
					cstmt.setString(1,solnoBex.getCodigoSistema());
					cstmt.setString(2,solnoBex.getUsuarioLogado());
					cstmt.setObject(3,CodigoGerencia);
					cstmt.setObject(4,SiglaGerencia);
					cstmt.setString(5,"INTERFACE JAVA");
					cstmt.registerOutParameter(6,OracleTypes.CURSOR);
					cstmt.execute();
			
			retornoBanco = (ResultSet)cstmt.getObject(6);
			retorno = Util.parse(retornoBanco);
			
			cstmt.close();
		}
		catch(Exception ex) {
			solnoBex.exceptionHandler(descricaoMetodo, ex);
		} finally {
			solnoBex.fecharConexaoCA();
		}
		
		return retorno;
    }
	
	
	// Método que retorna os Dados Corporativos de Usuários de um determinado Sistema.
	public Vector DadosCorpUsuaSistema() throws Exception {
		
		ResultSet retornoBanco = null;
		Vector retorno = null;
		
		String[] descricaoMetodo = new String[2];
			   descricaoMetodo[0] = "DadosCorpUsuaSistema";
			   descricaoMetodo[1] = "Método que retorna os Dados Corporativos de Usuários de um determinado Sistema.";
		
		try {
			// No caller input: the system whose users are listed is the code Main reports, bound
			// at position 1.
			CallableStatement cstmt = solnoBex.getConexao().prepareCall("{call PKG_CORP.SP_DADOS_CORP_USUA_SISTEMA(?, ?, ?, ?)}");
					cstmt.setString(1,solnoBex.getCodigoSistema());
					cstmt.setString(2,solnoBex.getUsuarioLogado());
					cstmt.setString(3,"INTERFACE JAVA");
					cstmt.registerOutParameter(4,OracleTypes.CURSOR);
					cstmt.execute();
			
			retornoBanco = (ResultSet)cstmt.getObject(4);
			retorno = Util.parse(retornoBanco);
			
			cstmt.close();
		}
		catch(Exception ex) {
			solnoBex.exceptionHandler(descricaoMetodo, ex);
		} finally {
			solnoBex.fecharConexaoCA();
		}
		
		return retorno;
   }
	
	
	// Método que retorna todas as lotações relacionadas aos Usuários do Sistema informado.
	public Vector LotacoesSistema() throws Exception {
	
		ResultSet retornoBanco = null;
		Vector retorno = null;
		
		String[] descricaoMetodo = new String[2];
			   descricaoMetodo[0] = "LotacoesSistema";
			   descricaoMetodo[1] = "Método que retorna todas as lotações relacionadas aos Usuários do Sistema informado.";
		
		try {
			// As in DadosCorpUsuaSistema, the scope comes entirely from Main's system code and
			// user. The cursor at 4 lists the units tied to that system's users.
			CallableStatement cstmt = solnoBex.getConexao().prepareCall("{call PKG_CORP.SP_LOTACOES_SISTEMA(?, ?, ?, ?)}");
					cstmt.setString(1,solnoBex.getCodigoSistema());
					cstmt.setString(2,solnoBex.getUsuarioLogado());
					cstmt.setString(3,"INTERFACE JAVA");
					cstmt.registerOutParameter(4,OracleTypes.CURSOR);
					cstmt.execute();
			
			retornoBanco = (ResultSet)cstmt.getObject(4);
			retorno = Util.parse(retornoBanco);
			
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
