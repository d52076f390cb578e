package com.ez.codingrules.internal;

/**
 * The coding rules plug-in; its class loader loads the rule classes named in a rules file.
 */
public class Activator {
}
