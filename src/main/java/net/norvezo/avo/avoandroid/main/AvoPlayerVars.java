/*
 * Empty class marked deprecated, declaring no fields, constructors or methods.
 */
package net.norvezo.avo.avoandroid.main;

@Deprecated
public class AvoPlayerVars {

}
