/*
 * Declares an empty public class with no fields or methods.
 */
package com.renmera.map.api;

public class ApiMapClient {
}
