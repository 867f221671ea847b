package SolnoBex;

import java.io.Serializable;

/**
 * Módulo criado pelo getter de Main; não há método deste módulo chamado pela API.
 */
public class ModSolnoBex implements Serializable {
	
	private static final long serialVersionUID = 13643244303770L;
	private Main solnoBex;
	
	protected ModSolnoBex(Main objCA) {
		this.solnoBex = objCA;
	}
}
