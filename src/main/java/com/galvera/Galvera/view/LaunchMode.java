/*
 * How Galvera.launch should open a page; one mode is defined.
 */
package com.galvera.Galvera.view;

public enum LaunchMode {
	OLD_OR_NEW_ACTIVITY
}
