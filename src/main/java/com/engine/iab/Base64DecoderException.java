/*
 * Checked exception carrying an optional message, with serialVersionUID fixed at 1.
 */
package com.engine.iab;

public class Base64DecoderException extends Exception 
{
    public Base64DecoderException() { super(); }
    public Base64DecoderException(String s) { super(s); }
    public static final long serialVersionUID = 1;
}
