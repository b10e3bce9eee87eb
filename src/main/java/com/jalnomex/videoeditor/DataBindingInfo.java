/*
 * Empty class with no members in this package.
 */
package com.jalnomex.videoeditor;

public class DataBindingInfo {
}
