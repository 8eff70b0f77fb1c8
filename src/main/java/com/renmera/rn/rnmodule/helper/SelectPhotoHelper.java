/*
 * Declares a helper class that has no members of its own.
 */
package com.renmera.rn.rnmodule.helper;

public class SelectPhotoHelper  {

}
