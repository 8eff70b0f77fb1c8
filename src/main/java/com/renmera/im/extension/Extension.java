/*
 * An empty public class with no fields or methods.
 */
package com.renmera.im.extension;

public class Extension {}
