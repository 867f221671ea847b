package SolnoBex;

import java.sql.ResultSet;
import java.util.Vector;

/**
 * Rotinas de apoio usadas pelos módulos da API.
 */
public class Util {
	
	/**
	 * Lê o cursor inteiro: um Vector por linha com os valores das colunas na ordem do cursor, sem
	 * linha de cabeçalho. O cursor é fechado ao final.
	 */
	public static Vector parse(ResultSet cursor) throws Exception {
		
		Vector linhas = new Vector();
		int colunas = cursor.getMetaData().getColumnCount();
		while (cursor.next()) {
			Vector linha = new Vector();
			for (int i = 1; i <= colunas; i++) {
				linha.add(cursor.getObject(i));
			}
			linhas.add(linha);
		}
		cursor.close();
		return linhas;
	}
	
	/**
	 * Retorna a Instância (SID ou service name) da parte da URL JDBC após o "@":
	 * "localhost:1521:CAD" e "//localhost:1521/CAD" dão "CAD".
	 */
	public static String getInstanciaDaURL(String url) {
		return url.substring(Math.max(url.lastIndexOf(':'), url.lastIndexOf('/')) + 1).trim();
	}
}
