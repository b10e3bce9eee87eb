/*
 * Defines the binding property ids; only _all, with id 0, exists.
 */
package com.jalnomex.videoeditor;

public class BR {
  public static final int _all = 0;
}
