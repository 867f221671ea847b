/*
 * Reversibly scrambles text into an uppercase hexadecimal string and back, using a running 16-bit
 * key. Each pass XORs every character with the high byte of the key, feeds the produced byte back
 * into the key, writes it as two hex digits and reverses the order of the digit pairs. decriptar
 * restores the pair order and rebuilds the same key sequence from the cipher bytes. Both
 * directions run vezes + 1 passes through recursion. Encrypting and decrypting therefore need the
 * same vezes and the same three system strings.
 */
package SolnoBex;

import java.io.Serializable;

/**
 * <p>Classe para encriptar textos.</p>
 */

public class CriptoCA implements Serializable{

   private static final long serialVersionUID = 7433186510557131392L;
   /**
    * Extra passes after the first. Zero means one pass and 2 means three.
    */
   private int vezes = 0;
   /**
    * These defaults are overwritten once a call supplies all three system strings, and the new
    * values remain for later calls on the same instance, including the one-argument ones.
    */
   private int encKey = 121;
   private int encC1  = 123;
   private int encC2  = 547;
   private int encC3  = 123;

   public CriptoCA(int vezes) {
      this.vezes = vezes;
   }
   
   public String encriptar(String text) {
      return encriptar(text, null, null, null, this.vezes);
   }

   public String encriptar(String text, String codigoSistema, String ambienteSistema, String siglaRegional) {
      return encriptar(text, codigoSistema, ambienteSistema, siglaRegional, this.vezes);
   }
   
   /**
    * cont counts the remaining passes: a pass runs, then cont is decremented, and the recursion
    * stops once it drops below zero.
    */
   private String encriptar(String text, String codigoSistema, String ambienteSistema, String siglaRegional, int cont) {
      String tempText = text;
      String tempResult = "";

      // The keys are replaced only when all three strings are non-null and non-empty. Otherwise
      // the current field values are used.
      if (codigoSistema != null && !codigoSistema.equals("") &&
          ambienteSistema != null && !ambienteSistema.equals("") && siglaRegional != null && !siglaRegional.equals("")) {
         encKey = stringToDecimal(ambienteSistema);
         encC1 = stringToDecimal(codigoSistema);
         encC2 = stringToDecimal(siglaRegional);
      }

      // With the defaults this is (121*123 + 547*123) % 65536 = 82164 - 65536 = 16628.
      int tempKey = ((encKey * encC1) + (encC2 * encC3)) % 65536;
      for (int i = 0; i < tempText.length(); i++) {
         // The high byte of 16628 is 64, so 'A' (65) XOR 64 gives 1, written as "01". The % 256
         // keeps every output byte between 0 and 255, so each one always takes exactly two hex
         // digits.
         int tempNum = (charToDecimal(tempText.charAt(i)) ^ auxShr(tempKey, 8)) % 256;
         char tempChar = decimalToChar(tempNum);
         // The key advances from the cipher byte rather than the plain character, which lets
         // decriptar rebuild the same sequence from the ciphertext alone. With the numbers above:
         // ((1 + 16628)*123 + 67281) % 65536 = 15496.
         tempKey = (((charToDecimal(tempChar) + tempKey) * encC1) + (encC2 * encC3)) % 65536;
         tempResult += charToHex(tempChar);
      }
      // Reverses the order of whole byte pairs, so "01AB" becomes "AB01". The digits within each
      // byte keep their order.
      tempResult = reverteHex(tempResult);
      if (--cont < 0)
         return tempResult;
      else
         return encriptar(tempResult, codigoSistema, ambienteSistema, siglaRegional, cont);
   }

   public String decriptar(String text) {
      return decriptar(text, null, null, null, this.vezes);
   }

   public String decriptar(String text, String codigoSistema, String ambienteSistema, String siglaRegional) {
      return decriptar(text, codigoSistema, ambienteSistema, siglaRegional, this.vezes);
   }

   private String decriptar(String text, String codigoSistema, String ambienteSistema, String siglaRegional, int cont) {
      // Undoes the pair reversal and turns each two-digit pair back into one character before the
      // XOR pass.
      String tempText = reverseHexToString(text);
      String tempResult = "";

      if (codigoSistema != null && !codigoSistema.equals("") &&
          ambienteSistema != null && !ambienteSistema.equals("") && siglaRegional != null && !siglaRegional.equals("")) {
         encKey = stringToDecimal(ambienteSistema);
         encC1 = stringToDecimal(codigoSistema);
         encC2 = stringToDecimal(siglaRegional);
      }

      int tempKey = ((encKey * encC1) + (encC2 * encC3)) % 65536;
      for (int i = 0; i < tempText.length(); i++) {
         int tempNum = (charToDecimal(tempText.charAt(i)) ^ auxShr(tempKey, 8)) % 256;
         char tempChar = decimalToChar(tempNum);
         // Uses the incoming cipher character, matching the update made in encriptar, so both
         // sides derive identical keys.
         tempKey = (((charToDecimal(tempText.charAt(i)) + tempKey) * encC1) + (encC2 * encC3)) % 65536;
         tempResult += tempChar;
      }
      
      if (--cont < 0)
         return tempResult;
      else
         return decriptar(tempResult, codigoSistema, ambienteSistema, siglaRegional, cont);
   }

   /**
    * Returns 1 plus each character code weighted by its 1-based position, so "AB" gives 1 + 65*1 +
    * 66*2 = 198.
    */
   private int stringToDecimal(String text) {
      int dec = 1;
      for (int i = 0; i < text.length(); i++) {
         dec += charToDecimal(text.charAt(i)) * (i + 1);
      }
      return dec;
   }

   /**
    * For the non-negative keys used here this equals shifting right, so auxShr(16628, 8) is 64.
    */
   private int auxShr(int numero, int bshr) {
      return (int)(numero / Math.pow(2, bshr));
   }

   private int charToDecimal(char chr) {
      return chr;
   }

   private char decimalToChar(int dec) {
      return (char)dec;
   }

   private String stringToReverseHex(String texto) {
      String reverseHex = new String();
      for (int iChr = texto.length(); iChr > 0; --iChr) {
         reverseHex += charToHex(texto.charAt(iChr));
      }
      return reverseHex;
   }

   private String reverseHexToString(String reverseHex) {
      // transforma o hex reverso em uma string de caracteres
      String hex = reverteHex(reverseHex);
      String texto = new String();
      for (int iHex = 0; iHex < hex.length(); iHex += 2) {
         String hexAtual = hex.substring(iHex, iHex + 1) + hex.substring(iHex + 1, iHex + 2);
         texto = texto + hexToChar(hexAtual);
      }
      return texto;
   }

   /**
    * Walks from the end two characters at a time and expects an even-length string of hex pairs.
    */
   private String reverteHex(String hex) {
      String reverseHex = new String();
      for (int iHex = hex.length(); iHex > 0; iHex -= 2) {
         String hexAtual = String.valueOf(hex.charAt(iHex - 2)) + String.valueOf(hex.charAt(iHex - 1));
         reverseHex = reverseHex + hexAtual;
      }
      return reverseHex;
   }

   private String charToHex(char chr) {
      return decimalToHex(charToDecimal(chr));
   }

   private char hexToChar(String hex) {
      return decimalToChar(hexToDecimal(hex));
   }

   /**
    * Pads to two digits and uppercases, matching the uppercase-only table in hexToDecimal.
    */
   private String decimalToHex(int decimal) {
      String hex = Integer.toHexString(decimal);
      if (hex.length() == 1)
         hex = "0" + hex;
      return hex.toUpperCase();
   }

   private int hexToDecimal(String hex)
    {
      String hexChars = "0123456789ABCDEF";

      int decimalRetorno = 0;
      int hexDecimalAtual;
      double base;
      double expoente;
      
      for (int i = hex.length(); i >= 1; i--) {
         // valor do caractere hexadecimal (0-F)
         hexDecimalAtual = hexChars.indexOf(hex.substring(i - 1, i));

         // calculo: (base ^ expoente) * valor
         base = 16;
         expoente = hex.length() - i;
         decimalRetorno = decimalRetorno + hexDecimalAtual * (int)Math.pow(base, expoente);
      }

      return decimalRetorno;

   }

}
